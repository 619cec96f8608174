/*
 * Builds styled text by appending plain, clickable or image runs to one SpannableStringBuilder.
 * Each method returns the builder, so calls chain. result returns that same builder, not a copy,
 * so later appends also change text already read.
 */
package com.velvera.base.util

import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View

class SpannableBuilder private constructor() {
    private val builder = SpannableStringBuilder()

    val result: CharSequence
        get() = builder

    fun appendText(text: String): SpannableBuilder {
        builder.append(text)
        return this
    }

    /**
     * Text in the given size and colour that calls listener when tapped (the TextView needs
     * LinkMovementMethod).
     */
    fun appendClickable(dimenRes: Int, colorRes: Int, text: String, listener: () -> Unit): SpannableBuilder {
        // Each span covers exactly the text just appended, from the old length to the new one. For
        // example, appending "abc" after 5 characters spans 5 to 8.
        val start = builder.length
        builder.append(text)
        // EXCLUSIVE_EXCLUSIVE keeps the span from spreading onto text appended later.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = listener()

            override fun updateDrawState(ds: TextPaint) {
                // Only the colour is set and super is not called, so no link underline is added.
                ds.color = getColor(colorRes)
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The dimension is read as pixels, and this AbsoluteSizeSpan constructor also treats its
        // size as pixels.
        builder.setSpan(AbsoluteSizeSpan(getDimen(dimenRes)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * The bitmap shown in place of text.
     */
    fun appendBitmap(text: String, bitmap: Bitmap): SpannableBuilder {
        val start = builder.length
        builder.append(text)
        // The image span takes the application context for its resources.
        builder.setSpan(ImageSpan(App.app, bitmap), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    companion object {
        @JvmStatic
        fun newInstance() = SpannableBuilder()
    }
}
