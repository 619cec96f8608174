/*
 * Shows a maintenance screen whose only content is an animated GIF that Glide loads from the app's
 * assets into a ratio-sized image view.
 */
package com.velvera.live.main

import android.os.Bundle
import com.bumptech.glide.Glide
import com.velvera.base.activity.BaseActivity
import com.velvera.base.widget.RatioImageView
import com.velvera.live.R

class MaintainActivity : BaseActivity<MainViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintain)
        Glide.with(this)
                .asGif()
                .load("file:///android_asset/机器人.gif")
                .into(findViewById<RatioImageView>(R.id.ivImage))
    }

}
