/*
 * Connects to a frame server's socket by name on its own thread, reads length-delimited
 * ProtoVideoFrame messages in a loop and rebuilds each one as a VideoFrame for the listener. The
 * width and height given at construction shape every frame. On a failed connect, end of stream or
 * read error it calls release() and sets its own interrupt flag, which ends the loop. release()
 * can also be called from another thread to stop delivery and close the socket.
 */
package com.selvelio.dnrtc;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.webrtc.VideoFrame;

public class VideoFrameServerSocketClient extends Thread {
    private static final String TAG = VideoFrameServerSocketClient.class.getSimpleName();
    private String localServerPath;
    private LocalSocket localSocket;
    private InputStream inputStream;
    private IListener listener;
    private int width, height;
    /**
     * Width and height come from here rather than from the message, so they must match the size
     * the server captures at.
     */
    public VideoFrameServerSocketClient(String localServerPath, IListener listener, int width, int height) {
        this.localServerPath = localServerPath;
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        super.run();

        localSocket = new LocalSocket();
        try {
            localSocket.connect(new LocalSocketAddress(localServerPath));
            inputStream = localSocket.getInputStream();
        } catch (IOException e) {
            Log.e(TAG, "Cannot connect to the socket with path: " + localServerPath);
            release();
            // The interrupt flag set here makes the read loop below skip entirely.
            Thread.currentThread().interrupt();
        }

        while (!Thread.currentThread().isInterrupted()) {
            try {
                ProtoVideoFrame protoVideoFrame = ProtoVideoFrame.parseDelimitedFrom(inputStream);
                // End of stream: the server has closed the socket
                if (protoVideoFrame == null) {
                    release();
                    Thread.currentThread().interrupt();
                    continue;
                }
                // The bytes, rotation and timestamp from the message are combined with the fixed
                // width and height.
                VideoFrame videoFrame = ProtoVideoFrameUtils.createVideoFrameFromBytes(protoVideoFrame.getData().toByteArray(), width, height, protoVideoFrame.getRotation(), protoVideoFrame.getTimestamp());

                IListener listener = this.listener; // release() may clear the field meanwhile
                if(listener != null)
                    listener.onVideoFrame(videoFrame);

            } catch (IOException e) {
                // A read error ends the loop the same way end of stream does.
                release();
                Thread.currentThread().interrupt();
            }

        }
    }

    public void release(){
        try {
            // The listener is cleared first, so a frame still in flight when release() runs is not
            // delivered.
            listener = null;
            if(localSocket != null) {
                localSocket.close();
            }
            if(inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Trying to close an already closed socket");
        }

    }

    public interface IListener {
        void onVideoFrame(VideoFrame videoFrame);
    }
}
