/*
 * Stores a fetched ShareConfig in GlobalViewModel.shareConfig for its observers. A failure changes
 * nothing, so the previous value stays.
 */
package com.velvera.live.api

import com.velvera.base.net.RequestListener
import com.velvera.live.entity.ShareConfig

class ShareConfigListener : RequestListener<ShareConfig>() {
    override fun onSuccess(result: ShareConfig) {
        GlobalViewModel.shareConfig.value = result
    }

    override fun onFail(e: Throwable) {
    }
}
