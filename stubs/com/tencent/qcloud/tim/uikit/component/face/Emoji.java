// Stands in for TUIKit (com.tencent.qcloud.tim.uikit, not served here), over the in-memory IM SDK stand-in.
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;

public class Emoji {
    /** The text that stands for the emoji, e.g. "[微笑]". */
    public String filter;
    public Bitmap icon;
}
