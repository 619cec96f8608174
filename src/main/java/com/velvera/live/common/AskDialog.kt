/*
 * Shows a two-button confirmation dialog whose four texts are string resource ids. The companion
 * show() builds the dialog, puts the ids in its arguments bundle and hands the callback straight
 * to the instance. onViewCreated reads the ids back and makes each button dismiss the dialog and
 * then notify the callback. The ask* helpers only pick preset ids.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.live.R

class AskDialog : BaseDialog() {
    /**
     * Each id is read once, on first access; a missing arguments bundle or key yields 0.
     */
    private val title by lazy { arguments?.getInt("title") ?: 0 }
    private val content by lazy { arguments?.getInt("content") ?: 0 }
    private val negative by lazy { arguments?.getInt("negative") ?: 0 }
    private val positive by lazy { arguments?.getInt("positive") ?: 0 }

    interface Callback {
        fun onNegative()
        fun onPositive()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_ask
    }

    override fun getMargin() = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).setText(title)
        requireView().findViewById<TextView>(R.id.tvContent).setText(content)
        requireView().findViewById<TextView>(R.id.tvNegative).setText(negative)
        // Whichever button is tapped, dismiss() runs before the callback, and the callback is
        // skipped when none was set.
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            dismiss()
            callback?.onNegative()
        }

        requireView().findViewById<TextView>(R.id.tvPositive).setText(positive)
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            dismiss()
            callback?.onPositive()
        }
    }

    /**
     * Set only by show() on the instance and never saved in arguments, so a dialog recreated by
     * the fragment manager has a null callback and its buttons just dismiss.
     */
    private var callback: Callback? = null

    companion object {
        fun show(context: Context, title: Int, content: Int, negative: Int, positive: Int, callback: Callback) {
            // A context that is not a FragmentActivity, such as an application context, shows
            // nothing and never calls back.
            val activity = if (context is FragmentActivity) context else null
            if (activity != null) {
                val dialog = AskDialog()
                dialog.callback = callback
                val args = Bundle()
                args.putInt("title", title)
                args.putInt("content", content)
                args.putInt("negative", negative)
                args.putInt("positive", positive)
                dialog.arguments = args
                // The tag comes from this instance's hash code, so each call adds its own dialog
                // under a distinct tag.
                dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
            }
        }

        /**
         * These presets differ only in the string ids passed to show(); askDeleteFriend and
         * askExitGroup share the generic cancel and confirm labels.
         */
        fun askUnsubscribeAnchor(context: Context, callback: Callback) {
            this.show(context,
                R.string.ask_title_unsubscribe_anchor,
                R.string.ask_content_unsubscribe_anchor,
                R.string.ask_negative_unsubscribe_anchor,
                R.string.ask_positive_unsubscribe_anchor, callback)
        }

        fun askLogout(context: Context, callback: Callback) {
            this.show(context,
                R.string.ask_title_logout,
                R.string.ask_content_logout,
                R.string.ask_negative_logout,
                R.string.ask_positive_logout, callback)
        }

        fun askDeleteFriend(context: Context, callback: Callback) {
            this.show(context,
                R.string.profile_del,
                R.string.ask_content_delete_friend,
                R.string.cancel,
                R.string.confirm, callback)
        }

        fun askExitGroup(context: Context, callback: Callback) {
            this.show(context,
                R.string.exit_group,
                R.string.ask_content_exit_group,
                R.string.cancel,
                R.string.confirm, callback)
        }
    }
}
