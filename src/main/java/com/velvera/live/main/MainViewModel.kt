/*
 * Keeps a repeating heartbeat. Each round waits the given minutes, picks who to report and sends
 * it through the model. Whatever the outcome, it schedules the next round three minutes later. The
 * two heartBeat overloads call each other to form this loop, so once started it never stops inside
 * this class.
 */
package com.velvera.live.main

import com.velvera.base.net.RequestListener
import com.velvera.live.entity.User
import com.velvera.live.main.mine.message.MessageViewModel
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainViewModel : MessageViewModel() {

    fun heartBeat(delay: Long = 0) {
        Observable.just("").delay(delay, TimeUnit.MINUTES)
                .map {
                    // Logged-in users report type 2 with their id, and guests report type 1 with
                    // guestId. With neither, null skips the request, but the loop still goes on.
                    if (User.isLogin()) {
                        Pair(2, User.id)
                    } else {
                        if (guestId.isNullOrEmpty()) {
                            null
                        } else {
                            Pair(1, guestId)
                        }
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Pair<Int, String?>?> {

                    override fun onNext(t: Pair<Int, String?>?) {
                        if (t != null) {
                            heartBeat(t.first, t.second)
                        } else {
                            // heartBeat(3) resolves to the one-argument overload, so 3 is a delay
                            // of 3 minutes, not a user type.
                            heartBeat(3)
                        }
                    }

                    override fun onError(e: Throwable) {
                        heartBeat(3)
                    }

                    override fun onCompleted() {
                    }
                })
    }

    fun heartBeat(userType: Int, userId: String?) {
        model.heartBeat(userType, userId)
                .subscribe(object : RequestListener<Boolean>() {

                    override fun onFail(e: Throwable) {
                        heartBeat(3)
                    }

                    override fun onSuccess(result: Boolean) {
                        heartBeat(3)
                    }
                })
    }

}
