// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    public long nextSeq;
    public boolean finished = true;
    public List<V2TIMConversation> conversationList;
}
