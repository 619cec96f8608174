/*
 * Stores the fetched banned-word list in GlobalViewModel.bannedWords; a failure leaves the
 * previous value unchanged.
 */
package com.velvera.live.api

import com.velvera.base.net.RequestListener

class BannedWordsListener : RequestListener<List<String>>() {
    override fun onSuccess(result: List<String>) {
        GlobalViewModel.bannedWords = result
    }

    override fun onFail(e: Throwable) {
    }
}
