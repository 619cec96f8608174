// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** An image message: the same picture under the three size types (no upload, the url is the path). */
public class V2TIMImageElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    public final List<V2TIMImage> imageList = new ArrayList<>();

    public static class V2TIMImage {
        public int type;
        public String url;
    }
}
