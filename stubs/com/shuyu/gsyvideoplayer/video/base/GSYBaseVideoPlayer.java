// Stand-in for GSYVideoPlayer's base player view (com.shuyu.gsyvideoplayer.video.base
// .GSYBaseVideoPlayer, 7.x-8.1.x; not served here). GSY is a renderer: this stand-in decodes
// nothing. It inflates getLayoutId(), finds the standard controls by their GSY id names (start,
// surface_container, current, total, progress, fullscreen, back, title, layout_top, layout_bottom,
// lock_screen), keeps the play state (normal, playing, paused, error) with a clock for the play
// position, and turns touches on the surface into the seek, volume and brightness gestures that
// subclasses define.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYBaseVideoPlayer extends FrameLayout
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Only four of GSYVideoPlayer's states exist here; its preparing, buffering and auto-complete
     * states never occur, so play begins at once and never ends on its own.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;

    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;

    protected AudioManager mAudioManager;
    protected int mScreenWidth;
    protected int mScreenHeight;
    // Touch and seek state of the current gesture on the surface.
    protected int mThreshold = 80;
    protected int mSeekEndOffset;
    protected int mSeekTimePosition;
    protected int mDownPosition;
    protected int mGestureDownVolume;
    protected float mSeekRatio = 1f;
    protected float mDownX;
    protected float mDownY;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mShowVKey;
    protected boolean mFirstTouch;

    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    protected VideoAllCallBack mVideoAllCallBack;

    // Play position (ms) at mPlayStartTime (uptime ms) while playing; the position itself otherwise.
    private int mPosition;
    private long mPlayStartTime;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
            mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
            if (duration > 0) mProgressBar.setProgress((int) (position * 100L / duration));
            postDelayed(this, 1000);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = Boolean.TRUE.equals(fullFlag);
        init(context);
    }

    public abstract int getLayoutId();

    protected abstract void updateStartImage();

    protected abstract void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration);

    protected abstract void dismissProgressDialog();

    protected abstract void showVolumeDialog(float deltaY, int volumePercent);

    protected abstract void dismissVolumeDialog();

    protected abstract void showBrightnessDialog(float percent);

    protected abstract void dismissBrightnessDialog();

    protected abstract void changeUiToError();

    // Picks the gesture once a move passes mThreshold (sets mChangePosition, mChangeVolume or mBrightness).
    protected abstract void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY);

    // Follows the picked gesture while the finger moves.
    protected abstract void touchSurfaceMove(float deltaX, float deltaY, float y);

    protected void init(Context context) {
        inflate(context, getLayoutId(), this);
        mStartButton = findById("start");
        mBackButton = findById("back");
        mFullscreenButton = findById("fullscreen");
        mLockScreen = findById("lock_screen");
        mTitleTextView = findById("title");
        mCurrentTimeTextView = findById("current");
        mTotalTimeTextView = findById("total");
        mProgressBar = findById("progress");
        mTextureViewContainer = findById("surface_container");
        mTopContainer = findById("layout_top");
        mBottomContainer = findById("layout_bottom");
        mStartButton.setOnClickListener(this);
        mLockScreen.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        mTextureViewContainer.setOnTouchListener(this);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mScreenWidth = CommonUtil.getScreenWidth(context);
        mScreenHeight = CommonUtil.getScreenHeight(context);
        mSeekEndOffset = (int) (50 * getResources().getDisplayMetrics().density);
        updateStartImage();
    }

    // The controls belong to the app's layout, so they are looked up by name in its resources.
    @SuppressWarnings("unchecked")
    protected <T extends View> T findById(String name) {
        return (T) findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    /**
     * cacheWithPlay is ignored here, while GSYVideoPlayer uses it to cache the stream as it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitleTextView.setText(title);
        mPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        mPosition = 0;
        mPlayStartTime = SystemClock.uptimeMillis();
        setStateAndUi(mUrl == null || mUrl.isEmpty() ? CURRENT_STATE_ERROR : CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mPosition = getCurrentPositionWhenPlaying();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        mPlayStartTime = SystemClock.uptimeMillis();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /**
     * Only the clock and state are reset, while GSYVideoPlayer also releases its media player.
     */
    public void release() {
        mPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Only the playing state counts here; GSYVideoPlayer also counts a paused video (any state but
     * normal, auto-complete and error), so callers see false during a pause.
     */
    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING) startProgressTimer(); else cancelProgressTimer();
        if (state == CURRENT_STATE_ERROR) changeUiToError();
        updateStartImage();
    }

    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return mPosition;
        return mPosition + (int) (SystemClock.uptimeMillis() - mPlayStartTime);
    }

    // Without a decoder the length of a stream is unknown.
    public int getDuration() {
        // GSYVideoPlayer returns the media's length; the fixed 0 leaves the total at "00:00",
        // leaves the progress bar unmoved and makes every seek-bar release seek to 0.
        return 0;
    }

    protected void seekTo(int position) {
        mPosition = position;
        mPlayStartTime = SystemClock.uptimeMillis();
    }

    protected void startProgressTimer() {
        removeCallbacks(progressTask);
        post(progressTask);
    }

    protected void cancelProgressTimer() {
        removeCallbacks(progressTask);
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
            else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume();
            else startPlayLogic();
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
            setControlsVisible(!mLockCurScreen);
        }
    }

    private void setControlsVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        mTopContainer.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
        mStartButton.setVisibility(visibility);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mLockCurScreen) return true;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                mShowVKey = false;
                mFirstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY, y);
                break;
            case MotionEvent.ACTION_UP:
                boolean gesture = mChangePosition || mChangeVolume || mBrightness;
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                touchSurfaceUp();
                if (mCurrentState == CURRENT_STATE_PLAYING) startProgressTimer();
                // A tap without a gesture shows or hides the controls.
                if (!gesture) setControlsVisible(mBottomContainer.getVisibility() != VISIBLE);
                break;
        }
        return true;
    }

    // Ends a gesture: a position drag seeks to mSeekTimePosition.
    protected void touchSurfaceUp() {
        if (mChangePosition) seekTo(mSeekTimePosition);
    }

    // Changes the activity window's brightness by percent (of the full range).
    protected void onBrightnessSlide(float percent) {
        Activity activity = (Activity) getActivityContext();
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float current = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        lp.screenBrightness = Math.min(1f, Math.max(0.01f, current + percent));
        activity.getWindow().setAttributes(lp);
        showBrightnessDialog(lp.screenBrightness);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    // The seek bar runs 0..100 over the duration.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTo((int) ((long) seekBar.getProgress() * getDuration() / 100));
        if (mCurrentState == CURRENT_STATE_PLAYING) startProgressTimer();
    }

    public Context getActivityContext() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : null;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
        int image = ifCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (image != 0) mFullscreenButton.setImageResource(image);
        if (!ifCurrentIsFullscreen && mLockCurScreen) onClick(mLockScreen);
        mLockScreen.setVisibility(mNeedLockFull && ifCurrentIsFullscreen ? VISIBLE : GONE);
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /**
     * The callback is only stored and nothing here calls it, whereas GSYVideoPlayer reports start,
     * prepare, completion and error events to it.
     */
    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
    }
}
