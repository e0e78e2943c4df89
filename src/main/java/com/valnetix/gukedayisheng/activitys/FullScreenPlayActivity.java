/*
 * Runs two chains on one Handler: a one-second progress refresh started when the video is
 * prepared, and a delayed hide of the top and bottom bars. The hide is set again whenever the bars
 * are shown or the seek bar is released. The position passes through three fields: startTime from
 * the intent is sought to once prepared; pausedTime is saved in onPause and sought to again in
 * onResume; and leave() reports the current position, falling back to pausedTime. The leaving flag
 * makes leave() run once and keeps onPause from overwriting pausedTime while the activity
 * finishes.
 */
package com.valnetix.gukedayisheng.activitys;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassDetailFragment;
import com.valnetix.gukedayisheng.util.StringUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.FullScreenVideoView;

/**
 * Plays a health-class video full screen, from the position the detail screen was at. On leaving it
 * tells the detail screen (by broadcast) where playback stopped, so the detail goes on from there.
 * Extras: "URL" (video), "VIDEONAME" (title), "currentTime" (start position in ms).
 */
public class FullScreenPlayActivity extends BaseActivity implements View.OnClickListener {

    /** Milliseconds before the bars hide themselves. */
    private static final int HIDE_TIME = 5000;

    private FullScreenVideoView mVideo;
    private View mTopView, mBottomView;
    private ImageView mPlay;
    private SeekBar mSeekBar;

    /**
     * Start position in ms from the intent; it is sought to only when above 0.
     */
    private int startTime;
    /** Position to go on from after the activity was paused. */
    private int pausedTime = -1;
    /**
     * Set by leave(). The buttons and the back key all lead there, so this stops a second
     * broadcast and result.
     */
    private boolean leaving;

    private final Handler mHandler = new Handler();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // This only hides, so a late run never shows bars the user already hid.
            if (mTopView.getVisibility() == View.VISIBLE) {
                showOrHide();
            }
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int duration = mVideo.getDuration();
            // The duration is not positive until the media is prepared, which also keeps the
            // division below from dividing by zero.
            if (duration > 0) {
                // Progress is the played percentage, computed in long so large positions do not
                // overflow int: 30000 ms of 120000 ms gives 25.
                mSeekBar.setProgress((int) (mVideo.getCurrentPosition() * 100L / duration));
                mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
            }
            // Re-posts itself, so the refresh runs every second until onDestroy removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_full_screen_play);

        Intent intent = getIntent();
        startTime = intent.getIntExtra("currentTime", 0);
        String url = intent.getStringExtra("URL");
        String name = intent.getStringExtra("VIDEONAME");

        mVideo = (FullScreenVideoView) findViewById(R.id.videoView);
        mTopView = findViewById(R.id.rl_full_screen_play_rv);
        mBottomView = findViewById(R.id.rl_full_screen_play_bv);
        TextView title = (TextView) findViewById(R.id.rl_full_screen_play_title);
        mPlay = (ImageView) findViewById(R.id.iv_full_screen_play_play);
        mSeekBar = (SeekBar) findViewById(R.id.sb_full_screen_play_seekbar);
        title.setText(name);
        mPlay.setOnClickListener(this);
        findViewById(R.id.iv_full_screen_play_back).setOnClickListener(this);
        findViewById(R.id.iv_full_screen_play_shrink).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // Without a path the video is never prepared, so neither playback nor the progress chain
        // starts; the back and shrink buttons still work.
        if (StringUtil.isEmpty(url)) {
            ToastUtil.show("当前视频不可播放，请稍后重试!");
            return;
        }
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideo.setVideoWidth(mp.getVideoWidth());
                mVideo.setVideoHeight(mp.getVideoHeight());
                mVideo.start();
                // Playback starts first, then jumps to the position handed over by the detail
                // screen; 0 means play from the start.
                if (startTime > 0) {
                    mVideo.seekTo(startTime);
                }
                mPlay.setImageResource(R.drawable.vedio_stop_btn);
                // Removing before posting keeps a single chain if onPrepared runs more than once.
                mHandler.removeCallbacks(progressRunnable);
                mHandler.post(progressRunnable);
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlay.setImageResource(R.drawable.vedio_play_btn);
                mSeekBar.setProgress(0);
            }
        });
        mVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showOrHide();
                }
                // Consumes every touch on the video; the bars toggle only when the finger lifts.
                return true;
            }
        });
        mVideo.setVideoPath(url);
        mVideo.requestFocus();
    }

    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int duration = mVideo.getDuration();
            // fromUser keeps the once-a-second setProgress calls from seeking. Progress is read as
            // a percent, so 25 on a 120000 ms video seeks to 30000 ms.
            if (fromUser && duration > 0) {
                mVideo.seekTo((int) (duration * (long) progress / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The bars stay up while the thumb is held.
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_full_screen_play_play:
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                } else {
                    mVideo.start();
                    mPlay.setImageResource(R.drawable.vedio_stop_btn);
                }
                break;
            case R.id.iv_full_screen_play_back:
            case R.id.iv_full_screen_play_shrink:
                leave();
                break;
            default:
                break;
        }
    }

    /** Shows the bars (hiding them again after HIDE_TIME) or hides them. */
    private void showOrHide() {
        // Any bar animation still running is stopped before the next one starts.
        mTopView.clearAnimation();
        mBottomView.clearAnimation();
        if (mTopView.getVisibility() == View.VISIBLE) {
            mHandler.removeCallbacks(hideRunnable);
            mTopView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top));
            mBottomView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom));
            mTopView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
            Animation top = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
            mTopView.startAnimation(top);
            mBottomView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom));
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /** Hands the position back to the detail screen, then closes. */
    private void leave() {
        if (leaving) {
            return;
        }
        leaving = true;
        int position = mVideo.getCurrentPosition();
        // A position of 0 or less falls back to the one saved at the last onPause, when there is
        // one.
        if (position <= 0 && pausedTime > 0) {
            position = pausedTime;
        }
        mVideo.pause();
        // The broadcast reaches the detail fragment's receiver, and the same position also goes
        // back as the activity result for a caller that used startActivityForResult.
        Intent back = new Intent(HealthClassDetailFragment.HealthClassDetailFragmentBroadcastReceiver.Name);
        back.putExtra("currentTime", position);
        sendBroadcast(back);
        setResult(RESULT_OK, new Intent().putExtra("currentTime", position));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through leave(), so the position is reported instead of the activity just
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // finish() in leave() also leads to onPause, and skipping here then keeps pausedTime from
        // changing after the position was sent.
        if (!leaving) {
            // Saved even when the video is not playing, so a paused video also comes back at its
            // spot.
            pausedTime = mVideo.getCurrentPosition();
            if (mVideo.isPlaying()) {
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to the saved spot without restarting playback; the user resumes with the play
        // button.
        if (pausedTime > 0) {
            mVideo.seekTo(pausedTime);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both runnable chains before stopping the player, so neither runs against a
        // stopped video.
        mHandler.removeCallbacksAndMessages(null);
        mVideo.stopPlayback();
        super.onDestroy();
    }
}
