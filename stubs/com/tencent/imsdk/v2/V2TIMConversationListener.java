// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    /** A conversation got a message, a member or was read. */
    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
