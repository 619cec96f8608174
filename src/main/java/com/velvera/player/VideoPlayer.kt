/*
 * Customizes the GSY standard player with its own layout, play, pause and full-screen icons, and
 * one shared overlay that shows volume or brightness as 0–100. Seek-bar drags and horizontal swipe
 * gestures both show a progress preview. A swipe seek can be turned off through
 * supportDragProgress, and touchSurfaceUp then skips the library's release handling. Vertical
 * swipes on the left third change brightness and on the right third change volume. Error display
 * can be suppressed with showErrorView, and a QR-code panel is resized whenever the view's size
 * changes.
 */
package com.velvera.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.velvera.base.util.gone
import com.velvera.base.util.setSize
import com.velvera.base.util.visible
import kotlin.math.abs
import kotlin.math.min

class VideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context?) : super(context) {
        // Every constructor sets the same full-screen and shrink icons.
        enlargeImageRes = R.mipmap.ic_player_fullscreen
        shrinkImageRes = R.mipmap.ic_player_small
    }

    constructor(context: Context?, attr: AttributeSet?) : super(context, attr) {
        enlargeImageRes = R.mipmap.ic_player_fullscreen
        shrinkImageRes = R.mipmap.ic_player_small
    }


    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag) {
        enlargeImageRes = R.mipmap.ic_player_fullscreen
        shrinkImageRes = R.mipmap.ic_player_small
    }

    override fun init(context: Context?) {
        super.init(context)
        // Turns on the library's full-screen lock, whose state isLock reports. An mSeekEndOffset
        // of 0 lets a horizontal swipe start a seek almost anywhere, as the edge check in
        // touchSurfaceMoveFullLogic shows.
        setNeedLockFull(true)
        mSeekEndOffset = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_video_player
    }

    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val iv = mStartButton as ImageView
            when (mCurrentState) {
                CURRENT_STATE_PLAYING -> {
                    iv.setImageResource(R.mipmap.ic_player_pause)
                }
                CURRENT_STATE_ERROR -> {
                    // Resource 0 clears the image, so the error state shows no start icon.
                    iv.setImageResource(0)
                }
                else -> {
                    iv.setImageResource(R.mipmap.ic_player_play)
                }
            }
        }
    }

    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        // Volume and brightness share one overlay, only switching its icon and value, so
        // dismissing either one hides it for both.
        val lay = findViewById<LinearLayout>(R.id.changeValueLayout)
        lay.visibility = View.VISIBLE
        val img = findViewById<ImageView>(R.id.ivValueType)
        img.setImageResource(R.mipmap.ic_player_volume)
        val tv = findViewById<TextView>(R.id.tvValue)
        // Clamped to 0–100, so −5 shows 0 and 130 shows 100.
        tv.text = volumePercent.coerceAtLeast(0).coerceAtMost(100).toString()
    }

    override fun dismissVolumeDialog() {
        val lay = findViewById<LinearLayout>(R.id.changeValueLayout)
        lay.visibility = View.GONE
    }

    override fun showBrightnessDialog(percent: Float) {
        val lay = findViewById<LinearLayout>(R.id.changeValueLayout)
        lay.visibility = View.VISIBLE
        val img = findViewById<ImageView>(R.id.ivValueType)
        img.setImageResource(R.mipmap.ic_player_brightness)
        val tv = findViewById<TextView>(R.id.tvValue)
        // The percent value is a fraction: 0.456 becomes 45 after truncation.
        tv.text = (percent * 100).toInt().coerceAtLeast(0).coerceAtMost(100).toString()
    }

    override fun dismissBrightnessDialog() {
        val lay = findViewById<LinearLayout>(R.id.changeValueLayout)
        lay.visibility = View.GONE
    }

    fun isLock() = mLockCurScreen

    /**
     * Each view is looked up on first access, so these ids must exist in layout_video_player.
     */
    val errorRetryButton: View by lazy { findViewById<View>(R.id.btnRetry) }
    val errorBackButton: View by lazy { findViewById<View>(R.id.btnBack) }
    val reportButton: View by lazy { findViewById<View>(R.id.ivReport) }
    val shareButton: View by lazy { findViewById<View>(R.id.ivShare) }
    val remotePlayButton: View by lazy { findViewById<View>(R.id.ivRemotePlay) }
    val danmuSwitch: ImageView by lazy { findViewById<ImageView>(R.id.ivDanmuSwitch) }
    val copyButton: View by lazy { findViewById<View>(R.id.tvCopy) }
    val ivQRCode: ImageView by lazy { findViewById<ImageView>(R.id.ivQRCode) }
    val qrCodeView: View by lazy { findViewById<View>(R.id.qrCodeView) }

    /**
     * When this flag is false, showError and hideError both leave errorView untouched.
     */
    var showErrorView: Boolean = true

    var supportDragProgress: Boolean = true

    override fun changeUiToError() {
        super.changeUiToError()
        showError()
    }

    fun showError() {
        if (showErrorView) findViewById<RelativeLayout>(R.id.errorView).visible()
    }

    fun hideError() {
        if (showErrorView) findViewById<RelativeLayout>(R.id.errorView).gone()
    }

    // 记录上一次进度
    private var lastTouchProgress = 0

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // 非用户操作
        if (!fromUser) return
        seekBar?.let {
            val duration = getDuration()
            // The progress value is treated as a percentage. For example, progress 25 with a
            // duration of 200000 gives 50000, which is then capped at the duration.
            mSeekTimePosition = (progress * 1.0f / 100 * duration).toInt()
            if (mSeekTimePosition > duration) {
                mSeekTimePosition = duration
            }
            val seekTime = CommonUtil.stringForTime(mSeekTimePosition)
            val totalTime = CommonUtil.stringForTime(duration)
            // The first argument is the change since the previous callback. onStartTrackingTouch
            // seeds that base value, so the first delta of a drag is measured from where the thumb
            // was grabbed.
            showProgressDialog(
                (progress - lastTouchProgress).toFloat(),
                seekTime, mSeekTimePosition, totalTime, duration
            )
            mCurrentTimeTextView.text = seekTime
            lastTouchProgress = progress
            // The start button is hidden while the user drags the seek bar.
            startButton.gone()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        lastTouchProgress = seekBar?.progress ?: 0
    }


    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        // Only the preview is dismissed here; the actual seek on release is left to super.
        dismissProgressDialog()
    }


    /**
     * 手势触摸移动中
     */
    override fun touchSurfaceMove(deltaX: Float, deltaY: Float, y: Float) {
        var curWidth = 0
        var curHeight = 0
        // In landscape the screen's stored height serves as the current width and its stored width
        // as the current height, so the drag ratios follow the rotated screen.
        if (activityContext != null) {
            curWidth = if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) {
                mScreenHeight
            } else {
                mScreenWidth
            }
            curHeight = if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) {
                mScreenWidth
            } else {
                mScreenHeight
            }
        }

        if (mChangePosition && supportDragProgress) {
            val totalTimeDuration = getDuration()
            mSeekTimePosition =
                (mDownPosition + totalTimeDuration * deltaX / curWidth / mSeekRatio).toInt()
            if (mSeekTimePosition > totalTimeDuration) mSeekTimePosition = totalTimeDuration
            val seekTime = CommonUtil.stringForTime(mSeekTimePosition)
            val totalTime = CommonUtil.stringForTime(totalTimeDuration)
            showProgressDialog(
                deltaX,
                seekTime,
                mSeekTimePosition,
                totalTime,
                totalTimeDuration
            )
        } else if (mChangeVolume) {
            val dy = -deltaY
            val max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // A drag of one third of the height covers the whole volume range. With max 15, dy 600
            // and curHeight 1800, the result is 15 × 600 × 3 / 1800 = 15 steps.
            val deltaV = (max * dy * 3 / curHeight).toInt()
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0)
            // dialog中显示百分比
            val volumePercent: Int = (mGestureDownVolume * 100 / max + dy * 3 * 100 / curHeight).toInt()
            showVolumeDialog(-dy, volumePercent)
        } else if (mBrightness) {
            onBrightnessSlide(-deltaY / curHeight)
            mDownY = y
        }

    }

    override fun touchSurfaceUp() {
        if (mChangePosition) {
            // While a horizontal seek gesture is active and dragging is disallowed, super is
            // skipped, so no seek is applied on release. Every other gesture still reaches super.
            if (supportDragProgress) super.touchSurfaceUp()
        } else super.touchSurfaceUp()
    }

    /**
     * 处理全屏的逻辑
     */
    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        var curWidth = 0
        if (activityContext != null) {
            curWidth = if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) {
                mScreenHeight
            } else {
                mScreenWidth
            }
        }
        // A horizontal move of at least mThreshold wins even when the vertical move is larger.
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            cancelProgressTimer()
            if (absDeltaX >= mThreshold) {
                // 防止全屏虚拟按键
                val screenWidth = CommonUtil.getScreenWidth(context)
                // A touch that starts within mSeekEndOffset of the screen's right edge only sets
                // mShowVKey and does not seek.
                if (abs(screenWidth - mDownX) > mSeekEndOffset) {
                    mChangePosition = true
                    mDownPosition = currentPositionWhenPlaying
                } else {
                    mShowVKey = true
                }
            } else {

                // noEnd is false only within mSeekEndOffset of the bottom edge.
                val screenHeight = CommonUtil.getScreenHeight(context)
                val noEnd = abs(screenHeight - mDownY) > mSeekEndOffset
                if (mFirstTouch) {
                    mFirstTouch = false
                    // Only the first qualifying move decides the gesture: the left third of the
                    // width means brightness, the right third means volume, and the middle means
                    // neither. The current stream volume is captured as the base for later volume
                    // deltas.
                    mBrightness = mDownX < (curWidth * 0.33f) && noEnd
                    if (!mBrightness) {
                        mChangeVolume = mDownX > (curWidth * 0.67f) && noEnd
                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }

                if (noEnd) {
                    mShowVKey = false
                } else {
                    mShowVKey = true
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The QR image is a quarter of the shorter side, so a 1920×1080 view gives 270.
        ivQRCode.setSize(min(w, h) / 4)
        val layoutParams = qrCodeView.layoutParams
        // The panel width is 16:9 of the view's height, so a height of 1080 gives 1920.
        layoutParams.width = (h / 9f * 16f).toInt()
        qrCodeView.layoutParams = layoutParams
    }

    fun setRoomInfo(title: String?, room: String?) {
        // A null title or room is passed straight to TextView.setText, which shows empty text.
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvRoom).text = room
    }

    interface PlayerListener {
        fun requestPlay()
    }
}
