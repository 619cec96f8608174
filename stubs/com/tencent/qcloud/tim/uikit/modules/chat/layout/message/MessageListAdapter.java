// Stands in for TUIKit (com.tencent.qcloud.tim.uikit, not served here), over the in-memory IM SDK stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageHeaderHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Collections;
import java.util.List;

/** A header row (view type -99), then one row per message of the provider's list. */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MSG_TYPE_HEADER_VIEW = -99;
    /** notifyDataSourceChanged types: the whole list reloaded; messages added at the end. */
    public static final int TYPE_REFRESH = 0, TYPE_ADD_BACK = 3;

    private IChatProvider provider;

    public void setDataSource(IChatProvider provider) {
        this.provider = provider;
        notifyDataSetChanged();
    }

    /** value: how many messages were added at the end, for TYPE_ADD_BACK. */
    public void notifyDataSourceChanged(int type, int value) {
        if (type == TYPE_ADD_BACK) notifyItemRangeInserted(getItemCount() - value, value);
        else notifyDataSetChanged();
    }

    public void showLoading() {
        notifyItemChanged(0);
    }

    private List<MessageInfo> data() {
        return provider == null ? Collections.emptyList() : provider.getDataSource();
    }

    @Override
    public int getItemCount() {
        return data().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? MSG_TYPE_HEADER_VIEW : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MSG_TYPE_HEADER_VIEW) return new MessageHeaderHolder(new ProgressBar(parent.getContext()));
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setPadding(24, 12, 24, 12);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) return;
        MessageInfo m = data().get(position - 1);
        TextView text = (TextView) holder.itemView;
        text.setGravity(m.self ? Gravity.END : Gravity.START);
        FaceManager.handlerEmojiText(text, m.self ? m.extra : m.fromUser + ": " + m.extra, false);
    }
}
