// Stands in for TUIKit (com.tencent.qcloud.tim.uikit, not served here), over the in-memory IM SDK stand-in.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    /** Seconds. */
    public long msgTime;
    public String fromUser;
    public boolean self;
    /** The text to show. */
    public String extra;
}
