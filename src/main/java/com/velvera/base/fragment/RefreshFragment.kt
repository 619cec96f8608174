package com.velvera.base.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvera.base.model.BaseModel
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R

/**
 * A BaseStatefulFragment that can cover its content with a tip and a button (failure, no data).
 */
abstract class RefreshFragment<VM : BaseViewModel<out BaseModel>> : BaseStatefulFragment<VM>() {
    private var tipView: View? = null

    /**
     * Starts over: the tip is hidden. Subclasses load their data after calling super.
     */
    open fun refresh(view: View?) {
        tipView?.gone()
    }

    fun onFail(msgRes: Int) {
        setNoData(true, msgRes, R.string.try_refresh) { refresh(it) }
    }

    fun setNoData(noData: Boolean, tipRes: Int, btnRes: Int, onClick: View.OnClickListener) {
        if (!noData) {
            tipView?.gone()
            return
        }
        val root = view as? ViewGroup ?: return
        val tip = tipView ?: LayoutInflater.from(root.context).inflate(R.layout.base_refresh_tip, root, false).also {
            root.addView(it)
            tipView = it
        }
        tip.findViewById<TextView>(R.id.baseTip).setText(tipRes)
        tip.findViewById<TextView>(R.id.baseRetry).apply {
            setText(btnRes)
            setOnClickListener(onClick)
        }
        tip.visible()
    }

    override fun onDestroyView() {
        tipView = null
        super.onDestroyView()
    }
}
