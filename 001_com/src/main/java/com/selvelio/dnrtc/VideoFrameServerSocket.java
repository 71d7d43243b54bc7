package com.selvelio.dnrtc;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.webrtc.VideoFrame;

public class VideoFrameServerSocket extends Thread {
    private static final String TAG = VideoFrameServerSocket.class.getSimpleName();
    private List<LocalSocket> clientSockets;
    private LocalServerSocket localServerSocket;
    private String localServerSocketPath;
    private Semaphore semaphore;
    private IListener listener;

    public VideoFrameServerSocket(IListener listener) {
        clientSockets = new ArrayList<>();
        this.listener = listener;
        semaphore = new Semaphore(1);
    }

    @Override
    public void run() {
        super.run();
        try {
            localServerSocketPath = UUID.randomUUID().toString();
            localServerSocket = new LocalServerSocket(localServerSocketPath);
        } catch (IOException e) {
            Log.e(TAG, "We cannot create a new LocalServerSocket in path: " + localServerSocketPath);
        }

        while (!Thread.currentThread().isInterrupted()) {
            try {
                LocalSocket clientSocket = localServerSocket.accept();
                semaphore.acquire();
                clientSockets.add(clientSocket);
                semaphore.release();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                Log.e(TAG, "Semaphore blocking and thread has been interrupted");
            }
        }
    }

    public void sendToAll(VideoFrame videoFrame) {
        try {
            semaphore.acquire();
            ProtoVideoFrame protoVideoFrame = ProtoVideoFrameUtils.createProtoVideoFrame(videoFrame);
            Iterator<LocalSocket> iterator = clientSockets.iterator();
            while(iterator.hasNext()) {
                LocalSocket clientSocket = iterator.next();
                try {
                    protoVideoFrame.writeDelimitedTo(clientSocket.getOutputStream());
                } catch (IOException e) {
                    Log.w(TAG, "Cannot connect to client socket, socket has been closed");
                    iterator.remove(); // Remove the element using the iterator
                    removedClient();
                }
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Semaphore blocking and thread has been interrupted");
        } finally {
            semaphore.release();
        }
    }

    private void removedClient() {
        if(clientSockets.isEmpty() && listener != null)
            listener.onEmptyClients();
    }

    public String getLocalServerSocketPath() {
        return localServerSocketPath;
    }

    public interface IListener {
        void onEmptyClients();
    }
}
