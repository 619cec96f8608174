// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public String msgID;
    public String sender;
    /** The receiver of a one-to-one message. */
    public String userID;
    public String groupID;
    public String nickName;
    public String faceUrl;
    /** Seconds. */
    public long timestamp;
    public int elemType;
    public int status = V2TIM_MSG_STATUS_SENDING;
    public V2TIMTextElem textElem;
    public V2TIMImageElem imageElem;
    public V2TIMCustomElem customElem;
}
