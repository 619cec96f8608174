/*
 * Adds a centred ProgressBar to the fragment's root view the first time loading is shown and
 * reuses it afterwards. The reference is dropped with the view, so a new view gets a new bar.
 */
package com.velvera.base.fragment

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.velvera.base.model.BaseModel
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.BaseViewModel

/**
 * A BaseFragment with a loading indicator over its content and a refresh() for subclasses.
 */
abstract class BaseStatefulFragment<VM : BaseViewModel<out BaseModel>> : BaseFragment<VM>() {
    private var loadingView: View? = null

    open fun showLoading() {
        // With no view yet, or a root that is not a ViewGroup, showing is skipped.
        val root = view as? ViewGroup ?: return
        val loading = loadingView ?: ProgressBar(root.context).also {
            root.addView(it, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            loadingView = it
        }
        loading.visible()
    }

    open fun hideLoading() {
        loadingView?.gone()
    }

    open fun refresh() {
    }

    override fun onDestroyView() {
        // Cleared so that the bar of a destroyed view is not reused or kept alive after the
        // fragment gets a new view.
        loadingView = null
        super.onDestroyView()
    }
}
