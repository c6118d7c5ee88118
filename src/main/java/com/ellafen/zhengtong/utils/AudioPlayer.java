/*
 * Wraps one Android MediaPlayer so that one recording plays at a time, and reports progress
 * through PlayStateListener codes. loadAndPlay releases any earlier player, sets the source and
 * prepares it asynchronously. When preparation finishes it records the path and duration, reports
 * 3 and calls startPlayback. startPlayback starts the player, reports 1, applies the stored speed
 * and installs a completion listener that reports 0. The seek, speed and query methods act on the
 * current player field, so they expect a load to have happened; getCurrentPosition, isPlaying,
 * pause and release also work with no player. Two static helpers turn second counts into
 * colon-separated clock strings.
 */
package com.ellafen.zhengtong.utils;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.ellafen.common.widget.ToastUtils;

import java.io.IOException;

public class AudioPlayer {

    public  interface PlayStateListener{

        // PlayState : 0表示完成 1 表示正在播放 2表示正在暂停 3表示加载完成 -1表示播放失败
        void onPlayStateChanged(String path,int playState);
    }
    /**
     * Set only when preparation succeeds, so the failure callbacks pass "-1" instead of a path.
     */
    private  String currentPath;
    private PlayStateListener listener;
    private MediaPlayer player;
    private int seekPosition;

    /**
     * Whole seconds from integer division: a clip of 61500 ms gives 61. It holds a real value only
     * after the prepared callback has run.
     */
    public  int durationSeconds;

    private int playState = 3; //是否结束

    public AudioPlayer(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * startPlayback applies this on each start, so setSpeed alone does not change a player that is
     * already running.
     */
    private float speed = 1.0f;

    public void setSpeed(float speed) {
        this.speed = speed;
    }


    public void play(String filePath){
        playFromStart(filePath);
    }

    public void playFromStart(String path)  {
        loadAndPlay(path,0);
    }

    public void loadAndPlay(String path,int stateCode)  {
        // Releasing the earlier player first keeps only one MediaPlayer alive, so calling this
        // during playback stops the old clip.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            // The source could not be set, so no preparation starts. The listener gets path "-1"
            // with state -1, and a new unprepared player stays in the field.
            listener.onPlayStateChanged("-1",-1);
            ToastUtils.showToast("会议录音音频不存在");
            e.printStackTrace();
            return;
        }
        player.prepareAsync();

        //设置播放监听
        player.setOnPreparedListener(mp -> {
            // Runs when the asynchronous prepare finishes. The path and duration are only known at
            // this point, so they are stored before the listener hears 3 and playback begins.
            this.currentPath=path;
            this.durationSeconds=getDuration()/1000;
            listener.onPlayStateChanged(path,3); //3表示加载完成
            startPlayback();
        });

        player.setOnErrorListener((mp, what, extra) -> {
            ToastUtils.showToast("会议录音音频不存在");
            listener.onPlayStateChanged("-1",-1); // 表示播放失败
            // Returning false tells MediaPlayer the error was not handled, which also leads it to
            // call an OnCompletionListener if one is set.
            return false;});
    }

    public void startPlayback() {
        player.start();
        // 播放开始
        listener.onPlayStateChanged(currentPath,1);

        // Speed goes through PlaybackParams after start(). A value of 1.0f keeps the normal rate
        // and 1.5f plays half again as fast.
        PlaybackParams pp = player.getPlaybackParams();
        pp.setSpeed(speed);
        player.setPlaybackParams(pp);
        // This replaces any listener set earlier through setOnCompletionListener, so a custom
        // completion handler has to be installed after playback starts. Completion reports 0 only
        // while playState is 3.
        player.setOnCompletionListener(mp -> {
            if(playState==3)
            listener.onPlayStateChanged(currentPath,0);
        });
    }

    public void rewind(int interval) {
        // The interval is in seconds and positions are in milliseconds. At 3000 ms with interval 5
        // the 5000 ms step would go below zero, so it seeks to 0; at 12000 ms it seeks to 7000.
        if (getCurrentPosition() <= interval*1000) {
            player.seekTo(0);
        }else{
            player.seekTo(getCurrentPosition() - interval*1000);
        }
    }

    public void fastForward(int interval) {
        // Clamps at the end: with duration 60000, position 58000 and interval 5, only 2000 ms
        // remain, so it seeks to 60000 instead of 63000.
        if (getDuration() - getCurrentPosition() <= interval*1000) {
            player.seekTo(getDuration());
        }else{
            player.seekTo(getCurrentPosition() + interval*1000);
        }
    }


    public void stop() {
        // The listener hears 0 before the player is stopped.
        listener.onPlayStateChanged(currentPath,0);
        player.stop();
    }


    public void pause() {
        listener.onPlayStateChanged(currentPath,2);
        if (player != null) {
            player.pause();
        }
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(int currentPosition) {
        player.seekTo(currentPosition);
    }


    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }


    public boolean isLooping() {
        return player.isLooping();
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    /**
     * A blocking alternative to the prepareAsync used by loadAndPlay. An IOException is only
     * logged and shown as a toast.
     */
    public void prepareSync() {
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("播放失败");
        }
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void release() {
        if (player != null) {
            // stop is called only while playing. release then frees the player, and the field is
            // nulled so the null-tolerant getters return 0 and false.
            if (isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Unlike setSpeed, this changes the running player at once. With no player it does nothing,
     * and it does not even keep the speed for later.
     */
    public void applySpeed(float speed) {
        if (player != null) {
            PlaybackParams pp = player.getPlaybackParams();
            pp.setSpeed(speed);
            player.setPlaybackParams(pp);
            this.speed = speed;
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }


    /**
     * @param time 单位为秒格式化时间
     */
    public static String formatTime(long time) {
        String format = "";
        // Under a minute the result is "00:ss": 7 gives "00:07" and 42 gives "00:42".
        if (time < 60) {
            if (time < 10) {
                format = "00:0" + time;
            } else {
                format = "00:" + time;
            }
        } else if (time >= 60 && time < 60 * 60) {
            // 75 splits into 1 minute and 15 seconds, giving "01:15".
            long minute = time / 60;
            long second = time % 60;
            format = minute < 10 ? (("0" + minute + ":")) : (minute + ":");
            format += second < 10 ? ("0" + second) : (second + "");
        } else if (time >= 60 * 60 && time < 60 * 60 * 24) {
            // 3725 splits into 1 hour, 2 minutes and 5 seconds, giving "01:02:05".
            long hour = time / (60 * 60);
            long minute = (time % (60 * 60)) / 60;
            long second = ((time % (60 * 60)) % 60);
            format = hour < 10 ? ("0" + hour + ":") : (hour + ":");
            format += minute < 10 ? ("0" + minute + ":") : (minute + ":");
            format += second < 10 ? ("0" + second) : (second + "");
        } else if (time >= 60 * 60 * 24) {
            // A day or more adds a leading day field: 90061 gives "01:01:01:01". Counts of 10 or
            // more in any field print without padding.
            long day = time / (60 * 60 * 24);
            long hour = (time % (60 * 60 * 24)) / (60 * 60);
            long minute = ((time % (60 * 60 * 24)) % (60 * 60)) / 60;
            long second = ((time % (60 * 60 * 24)) % (60 * 60)) % 60;
            format = day < 10 ? ("0" + day + ":") : (day + ":");
            format += hour < 10 ? ("0" + hour + ":") : (hour + ":");
            format += minute < 10 ? ("0" + minute + ":") : (minute + ":");
            format += second < 10 ? ("0" + second) : (second + "");
        }
        return format;
    }

    /**
     * @param time      单位为秒格式化时间
     * @param needCheck 为 false 时超过 99 小时显示 99:59:59
     */
    public static String formatTimeCapped(long time, boolean needCheck) {
        String format = "";
        if (time < 60) {
            if (time < 10) {
                format = "00:0" + time;
            } else {
                format = "00:" + time;
            }
        } else if (time >= 60 && time < 60 * 60) {
            long minute = time / 60;
            long second = time % 60;
            format = minute < 10 ? (("0" + minute + ":")) : (minute + ":");
            format += second < 10 ? ("0" + second) : (second + "");
        } else {
            // There is no day field here, so hours keep growing: 360000 gives "100:00:00" when
            // needCheck is true.
            long hour = time / (60 * 60);
            long minute = (time % (60 * 60)) / 60;
            long second = ((time % (60 * 60)) % 60);
            if (hour < 10) {
                format = "0" + hour + ":";
            } else if (hour >= 100 && !needCheck) {
                return "99:59:59";
            } else {
                format = hour + ":";
            }
            format += minute < 10 ? ("0" + minute + ":") : (minute + ":");
            format += second < 10 ? ("0" + second) : (second + "");
        }

        return format;
    }

}
