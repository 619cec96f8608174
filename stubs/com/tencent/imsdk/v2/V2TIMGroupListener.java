// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

public abstract class V2TIMGroupListener {
    /** Custom data that the backend sent to a group through the REST API (IMStore.sendGroupCustomData). */
    public void onReceiveRESTCustomData(String groupID, byte[] customData) {
    }
}
