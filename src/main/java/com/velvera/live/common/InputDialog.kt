package com.velvera.live.common

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.velvera.live.R

/**
 * Asks for one line of text (the new group's name) and hands it to the callback.
 */
object InputDialog {

    interface Callback {
        fun onPositive(text: String)
        fun onNegative()
    }

    fun show(context: Context, callback: Callback) {
        val editText = EditText(context)
        editText.setSingleLine()
        editText.setHint(R.string.msg_input_group_name)
        AlertDialog.Builder(context)
            .setTitle(R.string.msg_group_name)
            .setView(editText)
            .setNegativeButton(R.string.cancel) { _, _ -> callback.onNegative() }
            .setPositiveButton(R.string.confirm) { _, _ -> callback.onPositive(editText.text.toString()) }
            .show()
    }
}
