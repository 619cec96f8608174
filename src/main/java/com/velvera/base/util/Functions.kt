package com.velvera.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

// Plain forms (see Extensions.kt) and the other top-level helpers.

fun gone(v: View) = v.gone()

fun visible(v: View) = v.visible()

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun inflate(parent: ViewGroup, layoutRes: Int): View =
    LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

fun getColor(id: Int): Int = ContextCompat.getColor(App.app, id)

fun getDimen(id: Int): Int = App.app.resources.getDimensionPixelSize(id)

fun getString(id: Int): String = App.app.getString(id)

fun debugLog(msg: String, tag: String = "velvera") {
    Log.d(tag, msg)
}

/**
 * The last path segment of url, e.g. "a.png" for "http://host/img/a.png?x=1".
 */
fun fileName(url: String): String = url.substringBefore('?').substringAfterLast('/')

fun startActivity(context: Context, cls: Class<*>) {
    val intent = Intent(context, cls)
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}

/**
 * Runs mapper on input on an IO thread and hands its result to observer on the main thread.
 */
fun <T, R> rx(input: T, mapper: (T) -> R, observer: Observer<in R>) {
    Observable.just(input)
        .map { mapper(it) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)
}
