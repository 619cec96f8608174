/*
 * Shows and hides whichever view has id baseLoading in the current content. If no such view
 * exists, both methods do nothing.
 */
package com.velvera.base.activity

import android.view.View
import com.velvera.base.model.BaseModel
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R

/**
 * A title-bar activity with a loading indicator over its content.
 */
abstract class BaseStatefulActivity<VM : BaseViewModel<out BaseModel>> : BaseTitleBarActivity<VM>() {

    open fun showLoading() {
        findViewById<View>(R.id.baseLoading)?.visible()
    }

    open fun hideLoading() {
        findViewById<View>(R.id.baseLoading)?.gone()
    }
}
