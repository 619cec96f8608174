// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.VideoAllCallBack: the app only
// clears the player's callback (setVideoAllCallBack(null)), so the stand-in reports nothing
// through it.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
