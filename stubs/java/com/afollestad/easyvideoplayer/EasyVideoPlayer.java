// Stand-in for the video player widget: it hands the work to the platform's VideoView and reports
// its events to the callback.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private EasyVideoCallback callback;
    private boolean autoPlay;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared(EasyVideoPlayer.this);
                if (autoPlay) {
                    start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(EasyVideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(EasyVideoPlayer.this, new Exception("Media error " + what + ", " + extra));
                return true;
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * This stub ignores the flag and never goes full screen, whereas the library's player uses it
     * to switch to full screen by itself while playing.
     */
    public void setAutoFullscreen(boolean autoFullscreen) {
    }

    public void start() {
        videoView.start();
        callback.onStarted(this);
    }

    public void pause() {
        videoView.pause();
        callback.onPaused(this);
    }
}
