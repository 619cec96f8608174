/*
 * Subclasses the JPush message receiver without overrides, so every callback keeps the base class
 * behaviour.
 */
package com.velvera.push

import cn.jpush.android.service.JPushMessageReceiver

class PushReceiver : JPushMessageReceiver() {

}
