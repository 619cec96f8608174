// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (7.x-8.1.x;
// not served here): the standard player UI over GSYBaseVideoPlayer. The seek "dialog" is the
// layout's overlay text view progress_dialog; the error UI hides the bottom bar. The start image,
// the volume and brightness dialogs and the touch gestures are the subclass's.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        TextView dialog = findById("progress_dialog");
        dialog.setText((deltaX >= 0 ? "⏩ " : "⏪ ") + seekTime + " / " + totalTime);
        dialog.setVisibility(VISIBLE);
        if (totalTimeDuration > 0) mProgressBar.setProgress((int) (seekTimePosition * 100L / totalTimeDuration));
    }

    @Override
    protected void dismissProgressDialog() {
        findById("progress_dialog").setVisibility(GONE);
    }

    @Override
    protected void changeUiToError() {
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(VISIBLE);
    }
}
