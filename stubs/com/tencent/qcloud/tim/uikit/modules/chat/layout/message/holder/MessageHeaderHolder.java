// Stands in for TUIKit (com.tencent.qcloud.tim.uikit, not served here), over the in-memory IM SDK stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/** The list's first row: a spinner while older messages load. */
public class MessageHeaderHolder extends RecyclerView.ViewHolder {
    public MessageHeaderHolder(ProgressBar itemView) {
        super(itemView);
    }

    public void setLoadingStatus(boolean loading) {
        itemView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
