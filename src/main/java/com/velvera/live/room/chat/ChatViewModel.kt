/*
 * Runs the chat room's network steps, all through the shared Model. It gets credentials, either a
 * user signature for the logged-in user or a guest identity, and passes them to login from
 * IMViewModel. It also resolves a room id into chatRoomId and registers a nickname with a room.
 * saveToGallery downloads an image into the public Pictures folder and has it media-scanned. Every
 * onFail body is empty, so request failures have no visible effect here.
 */
package com.velvera.live.room.chat

import android.media.MediaScannerConnection
import android.os.Environment

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.velvera.base.net.RequestListener
import com.velvera.base.util.fileName
import com.velvera.im.IM
import com.velvera.im.IMViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.GuestInfo
import com.velvera.live.entity.User

import java.io.File

class ChatViewModel : IMViewModel<Model>() {

    /**
     * Receives the result of getMatchChatRoomId, including null if the server returns none.
     */
    val chatRoomId by lazy { MutableLiveData<String>() }

    override fun createModel() = Model

    fun getUserSig() {
        model.userSig.subscribe(object : RequestListener<String>(this) {
            override fun onSuccess(result: String?) {
                // The IM account id is derived from User.id, and login runs even when the
                // signature is null.
                login(IM.getChatId(User.id), result)
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    fun guestLogin() {
        model.guestLogin().subscribe(object : RequestListener<GuestInfo>(this) {
            override fun onSuccess(result: GuestInfo?) {
                // A null guest result skips login.
                result?.let {
                    login(it.identifier, it.userSig)
                }
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    fun getMatchChatRoomId(type: Int?, id: String?) {
        model.getMatchChatRoomId(type, id)
            .subscribe(object : RequestListener<String>(this) {
                override fun onSuccess(result: String?) {
                    chatRoomId.value = result
                }

                override fun onFail(e: Throwable?) {

                }
            })
    }

    fun enterChatRoom(nickname: String?, groupId: String?) {
        // Without a nickname no request is sent.
        if (nickname.isNullOrEmpty()) {
            return
        }
        model.enterRoom(nickname, groupId)
            .subscribe(object : RequestListener<Boolean>(this) {
                override fun onFail(e: Throwable?) {

                }

                override fun onSuccess(result: Boolean?) {

                }
            })
    }

    fun saveToGallery(image: String) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // If the folder is missing and cannot be created, nothing is downloaded and no error is
        // reported.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return
            }
        }
        // The file is saved in that folder under the name that fileName derives from the URL.
        OkGo.get<File>(image).execute(object : FileCallback(dir.path, fileName(image)) {
            override fun onSuccess(response: Response<File>?) {
                val file = response?.body() ?: return
                // Scanning makes the new file visible to gallery apps; a null body skips it.
                MediaScannerConnection.scanFile(
                    Utils.getApp(),
                    arrayOf(file.absolutePath),
                    null,
                    null
                )
            }

            override fun onError(response: Response<File>?) {
                // The superclass handling is kept, then the exception is printed.
                super.onError(response)
                response?.exception?.printStackTrace()
            }
        })
    }
}
