package com.velvera.player

/**
 * Chooses GSYVideoPlayer's Exo2 player manager. GSYVideoPlayer is a stand-in here (stubs/com/shuyu)
 * that decodes nothing, so there is no manager to choose and this has no effect.
 */
fun useExoPlayer() {
}
