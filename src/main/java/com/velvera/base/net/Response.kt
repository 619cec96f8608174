package com.velvera.base.net

/**
 * The server's answer: {"code":200,"msg":"ok","data":...}.
 */
class Response<out T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
