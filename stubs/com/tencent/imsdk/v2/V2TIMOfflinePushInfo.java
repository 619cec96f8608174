// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

/** Offline push settings; there is no push here. */
public class V2TIMOfflinePushInfo {
}
