/*
 * Plays one local audio file at a time through a single MediaPlayer, driven by a small status
 * state machine. playVoice moves STOP to PLAYING, pause and resume switch between PLAYING and
 * PAUSE, stop returns PLAYING, PAUSE or ERROR to STOP and releases the player, and the completion
 * listener returns to STOP when a file ends. After stop, the private play rebuilds the player and
 * reattaches both listeners. setSpeakerOn restarts the current file at the same position on the
 * other audio stream. The constructor is public, so instances made outside getInstance have their
 * own player and status.
 */
package com.valnetix.gukedayisheng.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.hisun.phone.core.voice.util.Log4Util;

import java.io.File;

/**
 * 功能描述：播放器工具类
 */
public class MediaPlayTools {

    /* 停止状态 */
    private static final int STATUS_STOP = 0;
    /* 播放状态 */
    private static final int STATUS_PLAYING = 1;
    /* 暂停状态 */
    private static final int STATUS_PAUSE = 2;
    /** 播放错误状态 */
    private static final int STATUS_ERROR = -1;

    private static final String TAG = "MediaPlayTools";
    /* 单例对象 */
    private static MediaPlayTools mInstance = null;
    /** 播放器 */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /** 播放URI或地址 */
    private String urlPath = "";
    /** 播放状态 */
    private int status = STATUS_STOP;
    /** 通话状态 */
    private boolean calling = false;

    /**
     * 功能描述：返回当前类的实例
     */
    public static synchronized MediaPlayTools getInstance() {
        // The static method is synchronized, so concurrent first calls create only one shared
        // instance.
        if (mInstance == null) {
            mInstance = new MediaPlayTools();
        }
        return mInstance;
    }

    /**
     * 功能描述：构造函数
     */
    public MediaPlayTools() {

        // Listeners belong to a specific MediaPlayer, so they must be attached again whenever a
        // new player replaces this one.
        setOnCompletionListener();
        setOnErrorListener();
    }

    /**
     * 功能描述：播放实现 <br>
     * 
     * @param isEarpiece是否在听筒播放
     * @param seek播放开始位置
     */
    private void play(boolean isEarpiece, int seek) {
        // Plays only when urlPath is non-empty and names an existing local file; otherwise it does
        // nothing. Player errors are logged here and rethrown.
        if (!TextUtils.isEmpty(urlPath)) {
            File file = new File(urlPath);
            if (file.exists()) {

                // The music stream plays through the speaker, and the voice-call stream routes to
                // the earpiece.
                int playMode = AudioManager.STREAM_MUSIC;
                if (isEarpiece) {
                    playMode = AudioManager.STREAM_VOICE_CALL;
                }

                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    setOnCompletionListener();
                    setOnErrorListener();
                }

                try {
                    // reset() returns the player to the idle state from any earlier state, which
                    // setDataSource requires. prepare() is synchronous and blocks the calling
                    // thread until the file is ready. A seek of 0, as playVoice passes, starts
                    // from the beginning.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(playMode);
                    mediaPlayer.setDataSource(urlPath);
                    mediaPlayer.prepare();
                    if (seek > 0) {
                        mediaPlayer.seekTo(seek);
                    }
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log4Util
                            .v(TAG,
                                    "[MediaPlayTools - play ] playImp : fail, exception = "
                                            + e.getMessage());
                    // The exception is wrapped so the caller can catch it and retry on the other
                    // stream.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * 功能描述：开始播放 <br>
     * 
     * @param urlPath文件绝对路径，不能为Null
     * @param isEarpiece是否需要听筒播放
     * @param seek开始播放位置
     */
    private boolean play(String urlPath, boolean isEarpiece, int seek) {
        // Only allowed from STATUS_STOP. STATUS_ERROR also blocks it until stop() or onCompletion
        // returns the state to STATUS_STOP.
        if (status != STATUS_STOP) {
            Log4Util.e(TAG, "[MediaPlayTools - play ] "
                    + "startPlay error status:" + status);
            return false;
        }
        // The path is stored before it is validated, so even a rejected call replaces the path
        // that logging and setSpeakerOn use later.
        this.urlPath = urlPath;
        if (TextUtils.isEmpty(urlPath) || !new File(urlPath).exists()) {
            Log4Util.v(TAG, "[MediaPlayTools - play ] " + "startPlay File["
                    + this.urlPath + "] failed");
            return false;
        }
        try {
            play(isEarpiece, seek);
            status = STATUS_PLAYING;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // If this second attempt also throws, the method returns false and status stays
            // STATUS_STOP.
            try {
                // 扬声器播放失败后通过听筒播放
                play(true, seek);
                status = STATUS_PLAYING;
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        Log4Util.v(TAG, "[MediaPlayTools - play ] " + "startPlay File["
                + this.urlPath + "] failed");
        return false;
    }

    /**
     * 功能描述： 开始播放 <br>
     * 
     * @param filePath文件绝对路径，不能为Null
     * @param isEarpiece是否需要听筒播放
     * 
     */
    public boolean playVoice(String filePath, boolean isEarpiece) {
        return play(filePath, isEarpiece, 0);
    }

    /**
     * 功能描述： 恢复播放 <br>
     * 
     */
    public boolean resume() {
        boolean result = false;
        // Only a paused player can resume. A start failure sets STATUS_ERROR, which only stop()
        // clears, because play refuses any status other than STATUS_STOP.
        if (status != STATUS_PAUSE) {
            Log4Util.e(TAG, "[MediaPlayTools - resume ] "
                    + "resume not STATUS_PAUSE error status:" + status);
            return result;
        }
        try {
            mediaPlayer.start();
            result = true;
            status = STATUS_PLAYING;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log4Util.e(TAG, "[MediaPlayTools - resume ] " + "resume File["
                    + this.urlPath + "] ErrMsg[" + e.getStackTrace() + "]");
            status = STATUS_ERROR;
        }
        return result;
    }

    /**
     * 功能描述：停止播放 <br>
     * 
     */
    public boolean stop() {
        boolean result = false;
        // Only from playing, paused or error. Afterwards the player is gone until the next play() builds
        // a new one.
        if (status != STATUS_PLAYING && status != STATUS_PAUSE && status != STATUS_ERROR) {
            Log4Util.e(TAG, "[MediaPlayTools - stop] "
                    + "stop not STATUS_PLAYING or STATUS_PAUSE error status:"
                    + status);
            return result;
        }
        try {
            // A released player can't be reused, so the field is cleared. If stop() throws, status
            // still becomes STATUS_STOP but the player is kept, and the next play resets it.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            status = STATUS_STOP;
            result = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log4Util.v(TAG, "[MediaPlayTools - stop]" + "stop File["
                    + this.urlPath + "] ErrMsg[" + e.getStackTrace() + "]");
            status = STATUS_STOP;
        }
        return result;
    }

    /**
     * 功能描述：切换扬声器或听筒播放 <br>
     * 
     */
    public void setSpeakerOn(boolean setSpeakerOn) {
        Log4Util.v(TAG, "[MediaPlayTools - setSpeakerOn] setSpeakerOn="
                + setSpeakerOn);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (calling) {
            // 正在通话,设置状态，不执行后续操作
        } else if (status == STATUS_PLAYING) {
            // The position is read before stop() releases the player. Turning the speaker off
            // replays on the earpiece stream: at 12000 ms, playback stops and restarts on
            // STREAM_VOICE_CALL seeking to 12000.
            int seek = mediaPlayer.getCurrentPosition();
            stop();
            // stop() 会释放播放器，需重新创建后再设置监听
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            setOnCompletionListener();
            setOnErrorListener();
            play(urlPath, !setSpeakerOn, seek);
        }
    }

    /**
     * 功能描述：暂停播放 <br>
     * 
     */
    public boolean pause() {
        // Only a playing player can pause. A failed pause() sets STATUS_ERROR, so stop() is then
        // needed before playing again.
        if (status != STATUS_PLAYING) {
            Log4Util
                    .e(TAG, "[MediaPlayTools - pause]"
                            + "pause not STATUS_PLAYING error status:"
                            + status);
            return false;
        }
        try {
            mediaPlayer.pause();
            status = STATUS_PAUSE;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log4Util.v(TAG, "[MediaPlayTools - pause] " + "pause File["
                    + this.urlPath + "] ErrMsg[" + e.getStackTrace() + "]");
        }
        status = STATUS_ERROR;
        return false;
    }

    /**
     * 功能描述：获取播放状态 <br>
     * 
     * @return 播放状态，STATUS_STOP，STATUS_PLAYING，STATUS_PAUSE
     */
    public int getStatus() {
        // Besides the three values the doc lists, this can also return STATUS_ERROR (-1).
        return status;
    }

    /**
     * 功能描述：是否播放中 <br>
     * 
     * @return
     */
    public boolean isPlaying() {
        if (status == STATUS_PLAYING) {
            return true;
        }
        return false;
    }

    /**
     * 功能描述：设置播放完成监听类 <br>
     * 
     */
    private void setOnCompletionListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log4Util.d(TAG, "[MediaPlayTools - setOnCompletionListener]"
                        + " Play file[" + urlPath + "] com");
                // Completion marks the state as stopped without releasing the player. The next
                // play resets and reuses the same instance.
                status = STATUS_STOP;
            }
        });
    }

    /**
     * 功能描述：设置播放错误监听类 <br>
     * 
     */
    private void setOnErrorListener() {
        // 这里不做操作
        mediaPlayer.setOnErrorListener(null);

    }

}
