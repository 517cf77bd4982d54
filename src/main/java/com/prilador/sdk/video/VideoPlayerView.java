/*
 * Builds a frame around a TrackingVideoView and overlays a countdown label that a registered
 * progress callback keeps up to date. Playback calls go straight to the video view. pause and
 * resume keep their own flag and saved position, so resume can reopen the video, seek back and
 * start again. playAd and stopAd clear that flag, so a resume after either of them does nothing.
 */
package com.prilador.sdk.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The ad's video player: a TrackingVideoView filling the frame, with a countdown of the seconds
 * left (the TextView tagged "countdowntextview") at the bottom left.
 */
public class VideoPlayerView extends FrameLayout implements Player {
    private TrackingVideoView videoView;
    private TextView countdown;
    /**
     * True from a pause until the next resume, playAd or stopAd; it keeps a second pause from
     * overwriting the saved position.
     */
    private boolean paused;
    /**
     * Holds the value of VideoView.getCurrentPosition, and is read only while paused is true.
     */
    private int pausedPosition;

    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        videoView = new TrackingVideoView(getContext(), this);
        // The mute toggle sets the music volume, restored when the video stops.
        videoView.setOpenAudioManager();
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        countdown = new TextView(getContext());
        // The tag is how code outside this class can reach the label, through findViewWithTag.
        countdown.setTag("countdowntextview");
        countdown.setTextColor(Color.WHITE);
        countdown.setBackgroundColor(Color.parseColor("#79000000"));
        countdown.setPadding(10, 2, 10, 2);
        // Stays hidden until the first progress callback with a positive duration.
        countdown.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
        lp.setMargins(15, 0, 0, 15);
        addView(countdown, lp);

        videoView.addCallback(new VideoPlayerListener() {
            @Override
            public void onVideoProgress(Player player, int currentPosition, int duration) {
                // Skips a duration of 0 or less, and positions past the end, which would show a
                // negative count; duration 15 and position 4 show 11秒.
                if (duration > 0 && duration >= currentPosition) {
                    countdown.setText((duration - currentPosition) + "秒");
                    countdown.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVideoComplete(Player player) {
                countdown.setVisibility(View.GONE);
            }

            @Override
            public void onVideoPlay(Player player) {
            }

            @Override
            public void onVideoPause(Player player) {
            }

            @Override
            public void onVideoResume(Player player) {
            }

            @Override
            public void onVideoError(Player player) {
            }

            @Override
            public void onVideoClick(Player player) {
            }

            @Override
            public void onVideoVolumeChanged(Player player, int volume) {
            }
        });
    }

    /** The children take the frame's size also where a subclass measures only itself. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        measureChildren(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        super.onLayout(changed, left, top, right, bottom);
    }

    /** Plays a local file path or a video URL from its start. */
    @Override
    public void playAd(String data) {
        paused = false;
        // VideoView holds back a start requested before the new source is prepared and begins
        // playing once it is ready.
        videoView.setVideoPath(data);
        videoView.start();
    }

    @Override
    public void stopAd() {
        paused = false;
        // Clearing paused keeps a later resume from seeking into a stopped video.
        videoView.stopPlayback();
    }

    @Override
    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    public void addCallback(VideoPlayerListener callback) {
        videoView.addCallback(callback);
    }

    @Override
    public void removeCallback(VideoPlayerListener callback) {
        videoView.removeCallback(callback);
    }

    /** Plays again, from the start once the video has completed. */
    public void start() {
        videoView.start();
    }

    /** Pauses (the view releases its player); resume() goes on from the same position. */
    public void pause() {
        if (!paused) {
            // Only the first pause of a run saves the position; further pauses leave it as it is.
            pausedPosition = videoView.getCurrentPosition();
            paused = true;
        }
        videoView.pause();
    }

    public void resume() {
        if (!paused) {
            // Without an earlier pause there is no saved position, so resume does nothing.
            return;
        }
        paused = false;
        // resume reopens the video. VideoView keeps a seek asked for before preparation and
        // applies it once the video is prepared, so playback starts at the saved position.
        videoView.resume();
        videoView.seekTo(pausedPosition);
        videoView.start();
    }

    public void setMute() {
        videoView.setMute();
    }

    public void setSysMute() {
        // setMute and setSysMute only forward to TrackingVideoView, and its code decides what each
        // one mutes.
        videoView.setSysMute();
    }
}
