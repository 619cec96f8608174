/*
 * Chat view from the chat UI kit that keeps the parent's constructors and swaps in
 * SingleChatMessageAdapter as its message adapter.
 */
package com.velvera.live.room.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatLayout extends com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout {
    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDefault() {
        super.initDefault();
        // Assigned after super.initDefault so this adapter replaces the default one on the message
        // layout.
        mAdapter=new SingleChatMessageAdapter();
        getMessageLayout().setAdapter(mAdapter);

    }
}
