/*
 * Wraps each layout that is set by resource id in a frame holding a title bar, a shadow and a
 * content container. It keeps the bar's text in step with the activity title. onTitleBarCreated
 * runs once the bar is set.
 */
package com.velvera.base.activity

import android.view.View
import android.view.ViewGroup
import com.velvera.base.model.BaseModel
import com.velvera.base.util.gone
import com.velvera.base.vm.BaseViewModel
import com.velvera.base.widget.TitleBar
import com.velvera.live.R

/**
 * setContentView(layout) puts the layout below a title bar, which shows the activity's title.
 */
abstract class BaseTitleBarActivity<VM : BaseViewModel<out BaseModel>> : BaseActivity<VM>() {

    lateinit var titleBar: TitleBar

    /**
     * Only the resource-id overload is wrapped. setContentView(View) gets no title bar and leaves
     * titleBar unset.
     */
    override fun setContentView(layoutResID: Int) {
        val root = layoutInflater.inflate(R.layout.base_activity_title_bar, null)
        val content = root.findViewById<ViewGroup>(R.id.baseContent)
        // Inflated with content as parent but not attached, so the layout's own layout params are
        // kept. Index 0 puts it before any children baseContent already has.
        content.addView(layoutInflater.inflate(layoutResID, content, false), 0)
        super.setContentView(root)
        titleBar = root.findViewById(R.id.baseTitleBar)
        titleBar.setTitle(title)
        onTitleBarCreated(titleBar)
    }

    open fun onTitleBarCreated(titleBar: View) {
    }

    fun hideShadow() {
        findViewById<View>(R.id.baseShadow)?.gone()
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // A title can change before setContentView has run, while titleBar is still unset. In that
        // case the bar picks up title when setContentView creates it.
        if (::titleBar.isInitialized) {
            titleBar.setTitle(title)
        }
    }
}
