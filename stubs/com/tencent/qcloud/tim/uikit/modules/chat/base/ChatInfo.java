// Stands in for TUIKit (com.tencent.qcloud.tim.uikit, not served here), over the in-memory IM SDK stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class ChatInfo {
    /** The peer's user id, or the group id. */
    public String id;
    /** V2TIMConversation.V2TIM_C2C or V2TIM_GROUP. */
    public int type;
    public String chatName;
}
