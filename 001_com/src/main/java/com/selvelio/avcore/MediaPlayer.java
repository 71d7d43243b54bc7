/*
 * Plays a media URI through an ExoPlayer that lives on a private HandlerThread. Each control
 * method posts its work to that thread, so calls run in the order they were made. play(mediaPath,
 * position) builds a fresh player each time, attaches the stored surface, and adds a listener that
 * forwards size, error and state changes to the MediaPlayerListener and toggles
 * mNotifyPlaybackInfo. While that flag is set, a runnable on the main looper reports playback info
 * every POST_DELAY ms. Queries complete a CompletableFuture from the worker thread, falling back
 * to 0 or false when no player can answer, and the blocking variants wait on that future.
 */
package com.selvelio.avcore;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.NextRenderersFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class MediaPlayer {
    private static final String TAG = "MediaPlayer";
    private static final long POST_DELAY = 500; // period in milliseconds to update playback info

    private MediaPlayerListener mListener;
    private int mWidth, mHeight;

    private HandlerThread mHandlerThread;
    /**
     * mHandler runs tasks on ExoplayerThread, where the player is created and used; mMainHandler
     * runs the periodic updater on the main looper.
     */
    private Handler mHandler;
    private Handler mMainHandler;
    private ExoPlayer mExoPlayer;
    private Surface mSurface = null;
    private WeakReference<Context> mWeakContext;
    private boolean mForceSoftware;
    private boolean mNotifyPlaybackInfo; // flag to update playback info periodically
    private volatile int mUpdaterGeneration; // only the newest periodic updater keeps reposting
    /**
     * Cached copy of the last state callback. 0 lies outside Player's states 1 to 4 (idle to
     * ended) and means no state has been reported since the player was built or stopped.
     */
    private int playbackState;

    /**
     * Leaves context, thread and handlers unset; the future-based getters still complete at once
     * with 0 or false because mExoPlayer is null.
     */
    public MediaPlayer() {

    }

    public MediaPlayer(Context context, boolean forceSoftware) {
        mWeakContext = new WeakReference<>(context.getApplicationContext());

        // The thread must be started before getLooper, which otherwise returns null.
        mHandlerThread = new HandlerThread("ExoplayerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mMainHandler = new Handler(mWeakContext.get().getMainLooper());

        mForceSoftware = forceSoftware;
    }

    private void createNewPlayer() {
        // If the weak context has been cleared, returns without building a player and leaves
        // mExoPlayer unchanged.
        Context context = mWeakContext.get();
        if (context == null) {
            return;
        }

        // Releasing first keeps one player alive at a time; the listener on the old player goes
        // with it, and playbackState drops to 0 until the new player reports.
        if (mExoPlayer != null) {
            // Release the previous player and its resources first.
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
            playbackState = 0;
        }

        NextRenderersFactory renderersFactory = new NextRenderersFactory(context);

        if (mForceSoftware) {
            Log.i(TAG, "Forcing software rendering");
            // An empty decoder list means no MediaCodec decoder is ever offered, so only the
            // extension decoders supplied by NextRenderersFactory can play the stream.
            renderersFactory.setMediaCodecSelector((mimeType, requiresSecureDecoder, requiresTunnelingDecoder) ->
                    new ArrayList<>());
        }

        // ON adds the extension renderers but ranks the MediaCodec ones first; with an empty
        // selector, the extension ones are what remain.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        renderersFactory.setEnableDecoderFallback(true);
        renderersFactory.forceEnableMediaCodecAsynchronousQueueing();

        var exoBuilder = new ExoPlayer.Builder(context)
                .setRenderersFactory(renderersFactory);

        // Built on this worker thread, so ExoPlayer takes its looper as the application looper and
        // delivers listener callbacks here.
        mExoPlayer = exoBuilder.build();

        mExoPlayer.setTrackSelectionParameters(mExoPlayer.getTrackSelectionParameters()
                .buildUpon()
                .setPreferredVideoMimeType(MimeTypes.VIDEO_H264)
                .setMaxVideoSize(1920, 1080)
                .build());
    }


    private void setListeners() {
        if (mExoPlayer == null) {
            return;
        }
        // One anonymous listener per player instance; because each play(mediaPath, ...) rebuilds
        // the player, listeners do not pile up across plays.
        mExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
                Log.i(TAG, "Player videoSize: " + videoSize.width + " x " + videoSize.height);
                mWidth = videoSize.width;
                mHeight = videoSize.height;
                if (mListener != null) {
                    mListener.onVideoSizeChanged(mWidth, mHeight);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);

                Log.w(TAG, "Player error: " + error.errorCode + " -> " + error.getErrorCodeName());
                if (mListener != null) {
                    mListener.onPlayerError(error.errorCode);
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);

                // Stored before notifying the listener, so getPlaybackState called from inside
                // that callback already returns the new state.
                MediaPlayer.this.playbackState = playbackState;

                if (mListener != null) {
                    mListener.onPlaybackStateChanged(MediaPlayer.this.playbackState);
                }

                // Buffering and ready keep the periodic updater going; idle and ended make its
                // next run return without reposting.
                switch (MediaPlayer.this.playbackState) {
                    case Player.STATE_IDLE:
                        mNotifyPlaybackInfo = false;
                        Log.i(TAG, "Player state:1");
                        break;

                    case Player.STATE_BUFFERING:
                        mNotifyPlaybackInfo = true;
                        Log.i(TAG, "Player state:2");
                        break;

                    case Player.STATE_READY:
                        mNotifyPlaybackInfo = true;
                        Log.i(TAG, "Player state:3");
                        break;

                    case Player.STATE_ENDED:
                        mNotifyPlaybackInfo = false;
                        Log.i(TAG, "Player state:4");
                        break;

                    default:
                        Log.i(TAG, "Player state:" + MediaPlayer.this.playbackState);
                        break;
                }
            }
        });
    }

    /**
     * Runs on the main looper and reposts itself every POST_DELAY until mNotifyPlaybackInfo is
     * false or a newer updater has been started.
     */
    private void setParamsPeriodicUpdater() {
        // Example: play(path) starts generation 1, a later play() starts 2, and on its next tick
        // runnable 1 sees 2 != 1 and stops. Both callers run on the worker thread, so the
        // increments never race each other.
        int generation = ++mUpdaterGeneration;
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                // Both checks happen before each report; if the flag is still false on the first
                // run, the loop ends and restarts only with the next play call.
                if (!mNotifyPlaybackInfo || generation != mUpdaterGeneration) {
                    return;
                }
                if (mListener != null) {
                    mListener.onPlaybackInfoUpdated();
                }

                // this is the anonymous runnable itself, so each run schedules the next one
                // POST_DELAY ms later, about two reports per second.
                mMainHandler.postDelayed(this, POST_DELAY);
            }
        };
        mMainHandler.post(updater);
    }

    public void setSurface(Surface surface) {
        // The previous surface is released on the worker thread before being replaced. A running
        // player keeps its old surface, since mSurface reaches the player only in the next
        // play(mediaPath, ...) call.
        mHandler.post(() -> {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            mSurface = surface;
        });
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    public void play(String mediaPath, long playBackPosition) {
        mHandler.post(() -> {
            Log.d(TAG, "Playing: " + mediaPath);

            createNewPlayer();
            setListeners();

            // After stop(), mSurface stays null until setSurface is called again, so the new
            // player gets no video output.
            mExoPlayer.setVideoSurface(mSurface);
            MediaItem mediaItem = MediaItem.fromUri(mediaPath);

            mExoPlayer.setMediaItem(mediaItem, playBackPosition);
            mExoPlayer.prepare();
            mExoPlayer.play();

            setParamsPeriodicUpdater();
        });
    }

    public void play() {
        mHandler.post(() -> {
            if (mExoPlayer == null) {
                return;
            }

            // A player that reached the end is sent back to 0 and prepared again, so play()
            // restarts from the beginning instead of staying ended.
            if (mExoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                mExoPlayer.seekTo(0);
                mExoPlayer.prepare();
            }

            setParamsPeriodicUpdater();
            mExoPlayer.play();
        });
    }

    public void setVolume(float volume) {
        mHandler.post(() -> {
            Log.d(TAG, "Setting volume: " + volume);
            if (mExoPlayer == null) {
                return;
            }

            mExoPlayer.setVolume(volume);
        });
    }

    public void setSpeed(float speed) {
        mHandler.post(() -> {
            Log.d(TAG, "Setting speed: " + speed);
            if (mExoPlayer == null) {
                return;
            }
            if (!mExoPlayer.isCommandAvailable(Player.COMMAND_SET_SPEED_AND_PITCH)) {
                Log.w(TAG, "Speed and pitch command not available");
            } else{
                // Keeps pitch at 1; PlaybackParameters rejects a speed of zero or below with an
                // exception thrown on the worker thread.
                var playerParameters = new PlaybackParameters(speed);
                mExoPlayer.setPlaybackParameters(playerParameters);
            }
        });
    }

    public void stop() {
        mHandler.post(() -> {
            Log.d(TAG, "Stop and release");
            if (mExoPlayer != null) {
                mExoPlayer.stop();
                mExoPlayer.release();
                mExoPlayer = null;
            }

            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }

            playbackState = 0;
        });
    }

    public void mute(boolean mute) {
        mHandler.post(() -> {
            Log.d(TAG, "Mute: " + mute);
            if (mExoPlayer == null) {
                return;
            }

            // Unmuting sets 1.0 rather than restoring a volume given earlier to setVolume.
            mExoPlayer.setVolume(mute ? 0.0f : 1.0f);
        });
    }

    public void pause() {
        mHandler.post(() -> {
            Log.d(TAG, "Pause");
            if (mExoPlayer == null) {
                return;
            }

            mExoPlayer.pause();
        });
    }

    public void seek(long seekToPosition) {
        mHandler.post(() -> {
            Log.d(TAG, "Seek Exoplayer to: " + seekToPosition);
            if (mExoPlayer == null) {
                return;
            }
            mExoPlayer.seekTo(seekToPosition);
        });
    }

    public CompletableFuture<Long> getCurrentPositionAsync(){
        CompletableFuture<Long> future = new CompletableFuture<>();
        // Checked on the caller's thread to skip the post when no player exists, and checked again
        // inside the task because an earlier queued stop() may have released the player by then.
        if (mExoPlayer == null || mHandler == null){
            future.complete(0L);
            return future;
        }

        mHandler.post(() -> {
            if (mExoPlayer == null){
                future.complete(0L);
                return;
            }

            if (!mExoPlayer.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
                future.complete(0L);
                return;
            }

            // Idle means nothing is prepared, so 0 is returned instead of the player's position.
            if (mExoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                future.complete(0L);
                return;
            }

            future.complete(mExoPlayer.getCurrentPosition());
        });
        return future;
    }

    public long getCurrentPosition() {
        long position;
        try {
            // Blocks until the worker thread runs the task. It must not be called on
            // ExoplayerThread itself, such as from a listener callback, because the task would
            // queue behind this call and get() would never return.
            position = getCurrentPositionAsync().get();
        }catch (ExecutionException | InterruptedException e){
            Log.e(TAG, "Cannot get current position because error e:" + e.getMessage());
            position = 0;
        }

        return position;
    }

    public int getPlaybackState() {
        // Returns the cached value without posting to the worker thread, so it never blocks.
        return playbackState;
    }

    public CompletableFuture<Long> getDurationAsync(){
        CompletableFuture<Long> future = new CompletableFuture<>();

        if (mExoPlayer == null || mHandler == null){
            future.complete(0L);
            return future;
        }

        mHandler.post(() -> {
            if (mExoPlayer == null){
                future.complete(0L);
                return;
            }
            if (!mExoPlayer.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
                future.complete(0L);
                return;
            }
            if (mExoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                future.complete(0L);
                return;
            }
            // C.TIME_UNSET marks an unknown duration and becomes 0 here, so callers cannot tell an
            // unknown length from a zero one.
            if (mExoPlayer.getDuration() == C.TIME_UNSET) {
                future.complete(0L);
                return;
            }

            future.complete(mExoPlayer.getDuration());
        });
        return future;
    }

    public long getDuration() {
        long duration;
        try{
            duration = getDurationAsync().get();
        }catch (ExecutionException | InterruptedException e){
            Log.e(TAG, "Cannot get duration because error e:" + e.getMessage());
            duration = 0;
        }
        return duration;
    }

    public CompletableFuture<Boolean> isPlayingAsync(){
        CompletableFuture<Boolean> future = new CompletableFuture<>();

        if (mExoPlayer == null || mHandler == null){
            future.complete(false);
            return future;
        }

        mHandler.post(() -> {
            if (mExoPlayer == null){
                future.complete(false);
                return;
            }

            if (!mExoPlayer.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
                future.complete(false);
                return;
            }

            future.complete(mExoPlayer.isPlaying());
        });
        return future;
    }

    public boolean isPlaying() {
        boolean isPlaying;
        try {
            isPlaying = isPlayingAsync().get();
        }catch (ExecutionException | InterruptedException e){
            Log.e(TAG, "Cannot get playing state because error e:" + e.getMessage());
            isPlaying = false;
        }
        return isPlaying;
    }
}
