// Stand-in for EasyVideoPlayer (afollestad): a FrameLayout holding a plain android.widget.VideoView
// that does the playing, with no controls of its own. setSource reports onPreparing and gives the
// VideoView the Uri; when the VideoView is prepared it reports onPrepared (and starts when
// auto-play is on); start/pause report onStarted/onPaused only when the playing state changes;
// buffering updates, completion and errors are passed on. Theme colour and auto-fullscreen are
// only kept.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private EasyVideoCallback callback;
    private Uri source;
    private boolean autoPlay;
    private boolean autoFullscreen;
    private int themeColor;
    private boolean playing;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // Unlike the library, which drives a MediaPlayer on a TextureView, this stub leaves
        // preparing, completion and errors to Android's VideoView.
        addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            if (callback != null) callback.onBuffering(percent);
                        }
                    });
                }
                if (callback != null) callback.onPrepared(EasyVideoPlayer.this);
                if (autoPlay) start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                if (callback != null) callback.onCompletion(EasyVideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playing = false;
                if (callback != null) {
                    callback.onError(EasyVideoPlayer.this,
                            new Exception("Video error " + what + " (" + extra + ") for " + source));
                }
                return true;
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoFullscreen(boolean autoFullscreen) {
        this.autoFullscreen = autoFullscreen;
    }

    public void setThemeColor(int color) {
        this.themeColor = color;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        this.source = source;
        playing = false;
        if (callback != null) callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public void start() {
        if (playing) return;
        playing = true;
        videoView.start();
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        videoView.pause();
        if (callback != null) callback.onPaused(this);
    }
}
