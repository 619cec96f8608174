/*
 * Builds a dialog fragment from a layout resource. On each start it widens the dialog window to
 * the screen width minus both margins, with the height wrapping the content.
 */
package com.velvera.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog showing getLayout(), as wide as the screen less getMargin() on each side.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayout(): Int

    open fun getMargin(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The transparent window background lets only the layout's own background show.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The margin is in pixels. For example, a 1080 px wide screen with getMargin() = 40
            // gives a 1000 px wide window.
            setLayout(resources.displayMetrics.widthPixels - 2 * getMargin(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
