package com.velvera.base.util

import android.app.Application

/**
 * Keeps the application, whose context the base utilities use.
 */
object App {
    lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }
}
