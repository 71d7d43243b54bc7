/*
 * Each on... method passes its arguments, preceded by the stored handle, to a matching native
 * method. MediaPlayer calls these from its worker thread and, for onPlaybackInfoUpdated, from the
 * main thread.
 */
package com.selvelio.avcore;

// Forwards player callbacks to native code through the stored callback handle.
public class MediaPlayerListener {
    /**
     * The handle given to every native call; it stays 0 with the no-argument constructor and is
     * not checked here before use.
     */
    private long m_callback = 0;

    public MediaPlayerListener() {

    }

    public MediaPlayerListener(long callback) {
        m_callback = callback;
    }

    public void onVideoSizeChanged(int width, int height) {
        videoSizeChanged(m_callback, width, height);
    }

    public void onPlaybackStateChanged(int playbackState) {
        playbackStateChanged(m_callback, playbackState);
    }

    public void onPlayerError(int errorCode) {
        playbackError(m_callback, errorCode);
    }

    public void onPlaybackInfoUpdated(){
        playbackInfoUpdated(m_callback);
    }

    private native void videoSizeChanged(long callback, int width, int height);

    private native void playbackStateChanged(long callback, int playbackState);

    private native void playbackError(long callback, int playbackError);

    private native void playbackInfoUpdated(long callback);

}
