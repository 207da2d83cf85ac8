/*
 * Plays one video, whose path comes in the "videouri" argument, on a TextureView, with play/pause,
 * a position seek bar and a volume seek bar. The MediaPlayer is only built once the TextureView
 * reports its surface is available; it then prepares synchronously, starts muted and playing, and
 * sets up both seek bars from the duration. Each rendered frame refreshes the position bar and
 * elapsed time while playing. Done, or a file that cannot be opened, releases the player and
 * leaves the screen, and onDestroy releases it if it is still held.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;

import java.io.IOException;

public class VideoPlayerFragment extends BaseFragment implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    TextureView videoView;
    MediaPlayer mMediaPlayer;
    TextView startTime, endTime, done;
    SeekBar video, sound;
    String uri;
    long startMillis;
    ImageView play, backward, forward;
    /**
     * True only between start and pause, stop or completion; frame updates use it to decide
     * whether to refresh the position display.
     */
    boolean playing;
    boolean stopVideo = false;
    /**
     * Last value reported by the position bar, read when the user lets go of the thumb.
     */
    int progress;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videoplayerlayout, container, false);
        setVisiblityHeader(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If no argument or key is present, uri stays null and that value reaches
            // setDataSource.
            uri = bundle.getString("videouri", null);
        }
        initViews(view);
        return view;
    }

    private void showInterstitial() {
    }

    public void initViews(View mView) {
        done = (TextView) mView.findViewById(R.id.done);
        videoView = (TextureView) mView.findViewById(R.id.videotexture);
        videoView.setSurfaceTextureListener(this);
        play = (ImageView) mView.findViewById(R.id.play);
        backward = (ImageView) mView.findViewById(R.id.backward);
        forward = (ImageView) mView.findViewById(R.id.forward);
        startTime = (TextView) mView.findViewById(R.id.starttime);
        endTime = (TextView) mView.findViewById(R.id.totalduration);
        video = (SeekBar) mView.findViewById(R.id.videoprogress);
        sound = (SeekBar) mView.findViewById(R.id.sound);
        play.setOnClickListener(this);
        done.setOnClickListener(this);

        video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Only stores the value; seeking waits for onStopTrackingTouch so dragging does
                // not seek on every step. Frame updates that set the bar also change this value.
                progress = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMediaPlayer.seekTo(progress);
                startTime.setText(formatTime(mMediaPlayer.getCurrentPosition()));
            }
        });

        sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int level, boolean fromUser) {
                // The bar runs 0 to 10 and is cast to float before dividing, so level 5 gives
                // volume 0.5 rather than the 0 that integer division would give.
                mMediaPlayer.setVolume((float)level/10,(float)level/10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player needs a surface, so it is created here rather than in onCreateView.
        initMediaPlayer(surface, uri);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (playing) {
            // Position bar units are milliseconds, since its max is set to the duration in
            // initMediaPlayer.
            video.setProgress(mMediaPlayer.getCurrentPosition());
            startTime.setText(formatTime(mMediaPlayer.getCurrentPosition()));
        }
    }

    public void initMediaPlayer(SurfaceTexture surface, String path) {
        // The null check keeps a second surface callback from creating another player while one
        // already exists.
        if (mMediaPlayer == null) {
            Surface playerSurface = new Surface(surface);
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setSurface(playerSurface);
                // prepare() blocks until the source is ready, so getDuration below is valid and
                // the empty onPrepared is not needed to start playback.
                mMediaPlayer.prepare();
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Playback starts silent; sound is heard only once the user moves the volume bar.
                mMediaPlayer.setVolume(0,0);
                playVideo();
                int duration = mMediaPlayer.getDuration();
                setEndText(duration);
                video.setMax(duration);
                // Ten volume steps, matching the division by 10 in the volume listener.
                sound.setMax(10);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Scaling mode is set only on API 16 and later.
                    mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A video that cannot be opened leaves nothing to play, so the screen closes as
                // with Done.
                stopVideo();
                onBackPressed();
            }
        }
    }

    public void pauseVideo() {
        mMediaPlayer.pause();
        playing = false;
        play.setImageResource(R.mipmap.icon_play);
    }

    public void playVideo() {
        mMediaPlayer.start();
        // Resets the shown elapsed time to 00 : 00 : 00 on each start, including a resume; the
        // next frame update writes the real position.
        startMillis = System.currentTimeMillis();
        startTime.setText(formatTime(0));
        playing = true;
        play.setImageResource(R.mipmap.icon_pause);
    }

    public void stopVideo() {
        mMediaPlayer.release();
        playing = false;
        play.setImageResource(R.mipmap.icon_play);
        // Cleared after release so onDestroy does not release the player a second time.
        mMediaPlayer = null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only resets the flag and icon; pressing play again calls start on the completed player,
        // which plays it again from the beginning.
        playing = false;
        play.setImageResource(R.mipmap.icon_play);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }


    private String formatTime(int millis) {
        // Example: 3725000 ms gives 3725 s, 62 min, 1 h, then 5 s and 2 min after the modulo,
        // shown as "01 : 02 : 05".
        int sec = millis / 1000;
        int min = sec / 60;
        int hour = min / 60;
        sec = sec % 60;
        min = min % 60;
        // Hours wrap at 60, so 60 hours or more display as fewer.
        hour = hour % 60;
        String secText = String.valueOf(sec), minText = String.valueOf(min), hourText = String.valueOf(hour);
        if (sec < 10)
            secText = "0" + sec;
        if (min < 10)
            minText = "0" + min;
        if (hour < 10)
            hourText = "0" + hour;
        return hourText + " : " + minText + " : " + secText;
    }

    public void setEndText(int millis) {
        endTime.setText(formatTime(millis));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                // Releasing before going back stops sound at once instead of waiting for
                // onDestroy.
                stopVideo();
                onBackPressed();
                break;
            case R.id.play:
                if (playing)
                    pauseVideo();
                else
                    playVideo();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when Done or a failed open has already released and cleared the player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
