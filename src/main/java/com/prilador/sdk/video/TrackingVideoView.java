package com.prilador.sdk.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.prilador.sdk.utils.SDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Similar to VideoView, but also supports muting the player, and using different volumes for
 * when in started versus paused.
 * <p/>
 * Also sends video progress data to the registered callbacks through a progress thread while
 * the video is playing.
 */
public class TrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private AudioManager audioManager;
    private Player mPlayer;
    private VideoProgressThread progressThread;
    private int sysAudio = 0;//记录系统音量
    private int defAudio = 0;//记录默认音量
    // Track playback state ourselves, so that we can distinguish between the playback STOPPED state
    // and the PAUSED state.
    enum PlaybackState {
        STOPPED, PAUSED, PLAYING
    }

    private boolean openAudioManager = false;
    private final List<VideoPlayerListener> callbacks = new ArrayList<VideoPlayerListener>(1);
    private PlaybackState state = PlaybackState.STOPPED;

    public TrackingVideoView(Context context) {
        super(context);
        init(null);
    }
    public TrackingVideoView(Context context, Player player) {
        super(context);
        init(player);
    }
    /**
     * 使用系统音量
     */
    public void setSysMute(){
    	defAudio = sysAudio;
    	setAudio(defAudio);
    }
    /**
     * 开启音量管理
     */
    public void setOpenAudioManager(){
    	openAudioManager = true;
    }
    /**
     * Registers this view as completion and error listener through super, reads the STREAM_MUSIC
     * volume once as both the system and default level, and installs the prepared listener.
     */
    private void init(Player player) {
        // We must use the super version to register this TrackingVideoView to the MediaPlayer
        // callbacks, so that we can process them as well before internal subscribers.
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        mPlayer = player;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        //获取系统音量
        sysAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //默认音量
        defAudio = sysAudio;
			// Every onPrepared reports onVideoPlay to all callbacks; the info listener is attached
			// here because the MediaPlayer only exists once prepared.
			this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(final MediaPlayer mp) {
					for (VideoPlayerListener callback : callbacks) {
		                callback.onVideoPlay(mPlayer);
		            }
					// Throwable is caught so a failure attaching the info listener does not break
					// the prepared callback.
					try{
						mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
							
							@Override
							public boolean onInfo(MediaPlayer mp, int what, int extra) {
								// 判断MediaPlayer是否已经开始播放。如果已经开始了，将背景设为透明。
								if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
									TrackingVideoView.this.setBackgroundColor(Color.TRANSPARENT);
									SDKLog.e("info", "mp.setoninfo-true:");
									return true;
								} else {
									SDKLog.e("info", "mp.setoninfo-false:");
									return false;
								}
							}
						});
					}catch(Throwable e){
						SDKLog.e("info","mp.setoninfo-err:"+e.getMessage());
					}
							
				}
			});
        

    }

    /** 设置音量 */
    private void setAudio(int volume){
    	// Off by default; until setOpenAudioManager is called, setMute, setSysMute, pause and
    	// resume change no device volume.
    	if(openAudioManager){//是否开启系统音量控制 默认关闭
    		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    	}
    }
    /** 静音 */
    public void setMute() {
    	defAudio = 0;
    	setAudio(defAudio);
    }

    @Override
    public void start() {
        super.start();
        // The old state picks the action: STOPPED starts a new progress thread, PAUSED reports a
        // resume, PLAYING does nothing, so repeated start calls never create a second thread.
        PlaybackState oldState = state;
        state = PlaybackState.PLAYING;
        switch (oldState) {
            case STOPPED:
                progressThread = new VideoProgressThread(mPlayer,callbacks);
                progressThread.start();
                break;
            case PAUSED:
                for (VideoPlayerListener callback : callbacks) {
                    callback.onVideoResume(mPlayer);
                }
                break;
            case PLAYING:
                // No-op
        }
    }
    @Override
    public void pause() {
        super.pause();
        state = PlaybackState.PAUSED;
        // 设置为系统默认音量
        setAudio(sysAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoPause(mPlayer);
        }
        // Pausing also stops playback, so state ends as STOPPED and the next start creates a fresh
        // progress thread instead of reporting a resume.
        stopPlayback();
    }

    @Override
    public void resume() {
        super.resume();
        // 设置为默认音量
        setAudio(defAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoResume(mPlayer);
        }
    }
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        onStop(null);
    }
    /**
     * Restores the system volume even when already stopped; the state check then keeps a second
     * stop from touching a thread that has already been cleared.
     */
    private void onStop(MediaPlayer mp) {
        // 设置为系统默认音量
        setAudio(sysAudio);
        if (state == PlaybackState.STOPPED) {
            return;
        }
        state = PlaybackState.STOPPED;
        if (progressThread != null) {
            progressThread.quit();
            try {
                // Waits for the progress thread to finish before clearing it, so no progress
                // callback comes after onStop returns.
                progressThread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            progressThread = null;
        }
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stop before reporting completion, so listeners see a stopped view with no progress
        // thread running.
        onStop(mp);
        // 设置为系统默认音量
        setAudio(sysAudio);
        // 发送视频结束
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoComplete(mPlayer);
        }
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 发送视频error
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoError(mPlayer);
        }
        // Returning true reports the error as handled, so onCompletion is not called as well and
        // onVideoComplete is not sent after onVideoError.
        onStop(mp);
        // True if the method handled the error, false if it didn't. Returning
        // false, or not having an OnErrorListener at all, will cause the OnCompletionListener
        // to be called.
        return true;
    }


    /**
     * Adds a callback to this player.
     */
    public void addCallback(VideoPlayerListener listener) {
        // The contains check runs outside the lock, so two threads adding the same listener at
        // once could both add it.
        if (callbacks.contains(listener)) {
            return;
        }
        synchronized (callbacks) {
            callbacks.add(listener);
        }
    }

    /**
     * Removes a callback from this player.
     */
    public void removeCallback(VideoPlayerListener listener) {
        synchronized (callbacks) {
            callbacks.remove(listener);
        }
    }
    /**
     * Not supported: this class registers itself as the completion listener and reports
     * completion through the VideoPlayerListener callbacks instead.
     *
     * @param onCompletionListener ignored
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        throw new UnsupportedOperationException();
    }

}
