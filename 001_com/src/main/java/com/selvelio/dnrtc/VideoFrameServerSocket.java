/*
 * Runs a local-socket frame server on its own thread: it opens a server socket under a random UUID
 * name, and run() blocks on accept and adds each connection to a shared list. sendToAll serializes
 * each frame once into a ProtoVideoFrame and writes it length-delimited to every client, and drops
 * a client whose write fails. When such a drop empties the list, the listener is told. A
 * one-permit semaphore guards the list across the accept thread, the frame sender and interrupt(),
 * which wakes the pending accept and closes every socket.
 */
package com.selvelio.dnrtc;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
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
        // One permit makes this a mutex over clientSockets.
        semaphore = new Semaphore(1);
        // Made before the thread starts, so the path can be read (and connected to) at once.
        try {
            // A random name, so each server instance gets its own socket.
            localServerSocketPath = UUID.randomUUID().toString();
            localServerSocket = new LocalServerSocket(localServerSocketPath);
        } catch (IOException e) {
            // On failure localServerSocket stays null, so run() exits at once while the name is
            // still reported.
            Log.e(TAG, "We cannot create a new LocalServerSocket in path: " + localServerSocketPath);
        }
    }

    @Override
    public void run() {
        super.run();
        while (localServerSocket != null && !Thread.currentThread().isInterrupted()) {
            try {
                // Blocks until a client connects; an interrupt alone does not end the wait.
                LocalSocket clientSocket = localServerSocket.accept();
                semaphore.acquire();
                clientSockets.add(clientSocket);
                semaphore.release();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                Log.e(TAG, "Semaphore blocking and thread has been interrupted");
                super.interrupt(); // keeps the stop request (interrupt() below has closed the sockets)
            }
        }
    }

    /**
     * Stops the server: accept() does not return on an interrupt, so a last connection wakes it;
     * the server socket and the clients' sockets are closed.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        if (localServerSocket == null)
            return;
        try (LocalSocket wakeUp = new LocalSocket()) {
            wakeUp.connect(new LocalSocketAddress(localServerSocketPath));
        } catch (IOException e) {
            Log.w(TAG, "The server socket no longer accepts");
        }
        // Uninterruptible, so the sockets are closed even if this thread is already interrupted.
        semaphore.acquireUninterruptibly();
        try {
            localServerSocket.close();
            for (LocalSocket clientSocket : clientSockets)
                clientSocket.close();
        } catch (IOException e) {
            Log.w(TAG, "Trying to close an already closed socket");
        } finally {
            semaphore.release();
        }
    }

    public void sendToAll(VideoFrame videoFrame) {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            // Serialized once per frame and reused for every client.
            ProtoVideoFrame protoVideoFrame = ProtoVideoFrameUtils.createProtoVideoFrame(videoFrame);
            Iterator<LocalSocket> iterator = clientSockets.iterator();
            while(iterator.hasNext()) {
                LocalSocket clientSocket = iterator.next();
                try {
                    // Length-delimited, matching parseDelimitedFrom on the client side.
                    protoVideoFrame.writeDelimitedTo(clientSocket.getOutputStream());
                } catch (IOException e) {
                    Log.w(TAG, "Cannot connect to client socket, socket has been closed");
                    // Removing through the iterator keeps the loop valid while it walks the list.
                    iterator.remove(); // Remove the element using the iterator
                    try {
                        clientSocket.close();
                    } catch (IOException closed) {
                        Log.w(TAG, "Trying to close an already closed socket");
                    }
                    // The listener is only notified from this failure path, so a list that was
                    // empty from the start never triggers it.
                    removedClient();
                }
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Semaphore blocking and thread has been interrupted");
        } finally {
            if (acquired)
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
