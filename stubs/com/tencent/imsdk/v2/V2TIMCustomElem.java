// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    public byte[] data;
}
