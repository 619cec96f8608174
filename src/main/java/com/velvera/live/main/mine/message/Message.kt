package com.velvera.live.main.mine.message

/**
 * 消息类
 *
 * @param type 类型
 * @param portrait 头像
 * @param title 标题
 * @param time 时间
 * @param content 内容
 */
class Message(val type:String,val portrait:String,val title:String,val time:Long,val content:String ) {

}
