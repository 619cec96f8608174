/*
 * Hosts a child MessageFragment in a container and rebuilds it when the server config reports a
 * different customTab value. The created flag ties rebuilding to the view's lifetime. Changes that
 * arrive while there is no view are stored but not applied.
 */
package com.velvera.live.main

import android.view.View
import androidx.lifecycle.Observer
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.mine.message.MessageFragment

class CustomTabFragment : BaseFragment<DefaultViewModel>() {

    var created = false

    override fun getContentLayout(): Int {
        return R.layout.fragment_container
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        GlobalViewModel.serverConfig.observe(this, Observer<ServerConfig> {
            customTab = it?.customTab ?: 1
        })
        created = true
        update()
    }

    override fun onDestroyView() {
        created = false
        super.onDestroyView()
    }

    /**
     * Starts from the current config value, or 1 if there is none. The setter only rebuilds on a
     * real change, so repeated equal values do nothing.
     */
    var customTab: Int = GlobalViewModel.serverConfig.value?.customTab ?: 1
        set(value) {
            if (field != value) {
                field = value
                update()
            }
        }

    private fun update() {
        if (!created) {
            return
        }
        val fragment = MessageFragment()
        // Each call installs a fresh MessageFragment. It commits immediately, allowing state loss,
        // so it still runs after state is saved.
        childFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitNowAllowingStateLoss()
    }

}
