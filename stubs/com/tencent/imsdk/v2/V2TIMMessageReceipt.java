// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

/** A C2C read receipt; the service sends none. */
public class V2TIMMessageReceipt {
}
