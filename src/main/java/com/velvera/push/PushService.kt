/*
 * Subclasses the JPush common service with no overrides, leaving all inherited behaviour
 * unchanged.
 */
package com.velvera.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService(){

}
