// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    /** Sent to me. */
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;
    /** Sent by me. */
    public static final int V2TIM_FRIEND_APPLICATION_SEND_OUT = 2;

    /** The other user. */
    public String userID;
    public String nickname;
    public String faceUrl = "";
    public String addWording;
    /** Seconds. */
    public long addTime;
    public int type;
}
