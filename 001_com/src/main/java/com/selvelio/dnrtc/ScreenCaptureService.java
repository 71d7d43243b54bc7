/*
 * Runs a foreground service that records the screen through MediaProjection into a virtual display
 * whose output surface is a WebRTC SurfaceTextureHelper texture, and passes each captured frame to
 * a VideoFrameServerSocket that writes it to local socket clients. The static start() puts the
 * service in the foreground, after which onStartCommand posts the required notification. Bound
 * clients drive it with Messenger messages handled on the main thread: start with a consent
 * intent, query status, change format and stop. Status replies carry the socket name that clients
 * connect to. Frames reach onFrame on the helper's thread, where a rate limit driven by fps drops
 * some of them. An idle thread forces frames every 300 ms so an unchanged screen still sends
 * frames, and recording stops when the last socket client fails.
 */
package com.selvelio.dnrtc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Captures the screen through a MediaProjection virtual display and
 * delegates the VideoFrame processing to a VideoFrameServerSocket,
 * which sends the frames to the connected clients.
 */
public class ScreenCaptureService extends Service implements VideoSink, VideoFrameServerSocket.IListener {

    private static final String TAG = ScreenCaptureService.class.getSimpleName();

    static {
        // Loaded once when the class initializes, so the native code is in place before onCreate
        // uses the org.webrtc classes.
        System.loadLibrary("jingle_peerconnection_so");
    }

    //Intent Actions
    private static final String ACTION_START = "com_selvelio_dnrtc_ScreenCaptureService.ACTION_START";

    //Intent Extras
    private static final String NOTIFICATION_TITLE_BINDER_INTENT = "com_selvelio_dnrtc_ScreenCaptureService_notification_title";
    /**
     * With the title key above, these extras carry the notification text and icon from start() to
     * createNotification().
     */
    private static final String NOTIFICATION_DESCRIPTION_BINDER_INTENT = "com_selvelio_dnrtc_ScreenCaptureService_notification_description";
    private static final String NOTIFICATION_ICON_BINDER_INTENT = "com_selvelio_dnrtc_ScreenCaptureService_notification_icon";

    //IPC Messages
    public static final int MSG_START_SCREEN_RECORDING = 1;
    /**
     * These are the Message.what codes handled in onCreate's handler; MSG_RECORDING_STATUS is only
     * sent back to clients, in replies built by sendRecordingStatus.
     */
    public static final int MSG_CHECK_IS_RECORDING = 2;
    public static final int MSG_RECORDING_STATUS = 3;
    public static final int MSG_STOP_SCREEN_RECORDING = 4;
    public static final int MSG_CHANGE_CAPTURE_FORMAT = 5;

    //Message Keys
    public static final String MSG_KEY_SCREEN_PERMISSION_INTENT = "screenPermissionIntent";
    /**
     * Bundle keys read from incoming message data; an absent int key reads as 0, so a message
     * without width, height, fps or dpi passes zeros on.
     */
    public static final String MSG_KEY_WIDTH = "width";
    public static final String MSG_KEY_HEIGHT = "height";
    public static final String MSG_KEY_FPS = "fps";
    public static final String MSG_KEY_DISPLAY_DPI = "displayDpi";
    /**
     * Written by sendRecordingStatus: whether a virtual display exists, and the name of the local
     * server socket.
     */
    public static final String MSG_KEY_IS_RECORDING = "isRecording";
    public static final String MSG_KEY_SCREEN_VIDEOFRAME_SERVER = "videoFrameServer";
    public static final String MSG_KEY_SCREEN_VIDEOFRAME_PARCEL = "videoFrameParcel";

    //Notification
    private static final String CHANNEL_ID = "dnscs_channel";
    private static final String CHANNEL_NAME = "dnscreencaptureservice_channel";
    /**
     * Passed to startForeground, so each ACTION_START replaces the same ongoing notification.
     */
    private static final int NOTIFICATION_ID = 2;

    //Framerate
    long elapsed;
    /**
     * Inputs of shouldDropFrame: a requested fps below 30 is paced at 1.2 times the request, and
     * any other value is paced at 60.
     */
    public static final int MAX_FPS = 60;
    public static final int LIMIT_FPS_TO_APPLY_OFFSET = 30;
    /**
     * Sleep between the frames forced by the idle thread; the constructor sets it to 300 ms.
     */
    private final int FORCED_FRAME_INTERVAL_MS;

    //WebRTC
    private MediaProjection mediaProjection;
    /**
     * A non-null virtualDisplay is the recording flag: the start guard, the status reply and the
     * idle thread's loop all test it.
     */
    private VirtualDisplay virtualDisplay;
    private SurfaceTextureHelper surfaceTextureHelper;
    private EglBase eglBase;
    private MediaProjectionManager projectionManager;

    //Internal Service Utils
    private Messenger messenger;
    /**
     * Rate from the last start or format change; shouldDropFrame reads it on the frame thread.
     */
    private int fps;
    private Thread threadIdleHack;
    /**
     * The last frame sent; onFrame compares its timestamp to spot a repeated frame.
     */
    private VideoFrame lastFrameCaptured;

    //Threading
    private VideoFrameServerSocket videoFrameServerSocket;

    public ScreenCaptureService() {
        // elapsed holds System.nanoTime() of the last frame sent and starts at construction, so
        // the first frame is measured against service creation.
        elapsed = System.nanoTime();
        FORCED_FRAME_INTERVAL_MS = 300;
        // Default before any start message; 30 is not below 30, so shouldDropFrame paces it at 60.
        fps = 30;
    }

    /**
     * Starts the service with ACTION_START through startForegroundService, which requires
     * startForeground to follow; onStartCommand meets that through createNotification.
     */
    public static void start(Context context, String notificationTitle, String description, @DrawableRes int notificationIcon) {
        Intent screenCaptureIntent = new Intent(context, ScreenCaptureService.class);
        screenCaptureIntent.setAction(ACTION_START);
        screenCaptureIntent.putExtra(NOTIFICATION_TITLE_BINDER_INTENT, notificationTitle);
        screenCaptureIntent.putExtra(NOTIFICATION_DESCRIPTION_BINDER_INTENT, description);
        screenCaptureIntent.putExtra(NOTIFICATION_ICON_BINDER_INTENT, notificationIcon);
        context.startForegroundService(screenCaptureIntent);
    }

    /**
     * User has requested to run the screen capture, so now we create the surface server to capture the
     * screen content
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The EGL context and texture helper live for the service's whole lifetime and are
        // released in onDestroy; the helper's SurfaceTexture becomes the virtual display's output.
        eglBase = EglBase.create();
        surfaceTextureHelper = SurfaceTextureHelper.create("ScreenCapturer", eglBase.getEglBaseContext());
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        // Bound on the main looper, so every client message runs on the main thread, one at a
        // time.
        Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_SCREEN_RECORDING:
                        Log.d(TAG, "<MSG_START_SCREEN_RECORDING");
                        // Start needs the result intent from the user's screen-capture consent; if
                        // it is missing, nothing starts and no reply is sent.
                        Intent permissionIntent = msg.getData().getParcelable(MSG_KEY_SCREEN_PERMISSION_INTENT);
                        int width = msg.getData().getInt(MSG_KEY_WIDTH);
                        int height = msg.getData().getInt(MSG_KEY_HEIGHT);
                        int fps = msg.getData().getInt(MSG_KEY_FPS);
                        int displayDpi = msg.getData().getInt(MSG_KEY_DISPLAY_DPI);
                        if(permissionIntent != null) {
                            startScreenRecording(permissionIntent, width, height, fps, displayDpi);
                            // The reply tells the client whether a virtual display was made and
                            // which socket to connect to; msg.replyTo must carry the client's
                            // Messenger.
                            sendRecordingStatus(msg.replyTo);
                        }
                        return;
                    case MSG_CHECK_IS_RECORDING:
                        Log.d(TAG, ">MSG_CHECK_IS_RECORDING");
                        sendRecordingStatus(msg.replyTo);
                        return;
                    // Unlike the other cases this one breaks instead of returning, so the message
                    // also reaches super.handleMessage below.
                    case MSG_CHANGE_CAPTURE_FORMAT:
                         width = msg.getData().getInt(MSG_KEY_WIDTH);
                         height = msg.getData().getInt(MSG_KEY_HEIGHT);
                         fps = msg.getData().getInt(MSG_KEY_FPS);
                         displayDpi = msg.getData().getInt(MSG_KEY_DISPLAY_DPI);
                        changeCaptureFormat(width, height, fps, displayDpi);
                        break;
                    case MSG_STOP_SCREEN_RECORDING:
                        Log.d(TAG, ">MSG_STOP_SCREEN_RECORDING");
                        stopScreenRecording();
                        return;
                }
                super.handleMessage(msg);
            }
        };
        // Created and started with the service, before any client binds, so the socket name is
        // ready for the first status reply.
        videoFrameServerSocket = new VideoFrameServerSocket(this);
        videoFrameServerSocket.start();
        // onBind hands out this Messenger's binder, so messages from bound clients reach
        // messageHandler.
        messenger = new Messenger(messageHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i(TAG, "Received start id " + startId + ": " + intent);
        String action = intent != null ? intent.getAction() : null; // a sticky restart has no intent
        // A restart with a null intent, or an intent without an action, returns
        // START_REDELIVER_INTENT and posts no notification.
        if (action == null)
            return Service.START_REDELIVER_INTENT;
        switch (action) {
            case ScreenCaptureService.ACTION_START:
                // createNotification ends with startForeground, which startForegroundService in
                // start() requires.
                createNotification(intent);
        }
        return START_STICKY;
    }

    private void sendRecordingStatus(Messenger replyMessenger) {
        // Recording means a virtual display exists; a start whose projection came back null still
        // reports false.
        boolean isRecording = virtualDisplay != null;
        Message msg = Message.obtain();
        msg.what = MSG_RECORDING_STATUS;

        Bundle bundle = new Bundle();
        bundle.putBoolean(MSG_KEY_IS_RECORDING, isRecording);
        // A client connects a VideoFrameServerSocketClient to this name to receive frames.
        bundle.putString(MSG_KEY_SCREEN_VIDEOFRAME_SERVER, videoFrameServerSocket.getLocalServerSocketPath());
        msg.setData(bundle);
        // A null replyTo fails inside this try and is only logged, so no reply reaches the client.
        try {
            replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createNotification(Intent intent) {
        String notificationTitle = intent.getStringExtra(NOTIFICATION_TITLE_BINDER_INTENT);
        String notificationDescription = intent.getStringExtra(NOTIFICATION_DESCRIPTION_BINDER_INTENT);
        // Falls back to a platform play icon when the extra is missing.
        @DrawableRes int notificationIcon = intent.getIntExtra(NOTIFICATION_ICON_BINDER_INTENT, android.R.drawable.ic_media_play);

        Intent notificationIntent = new Intent(this, ScreenCaptureService.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationDescription)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationBuilder.setSmallIcon(notificationIcon);

        // The channel must exist before startForeground posts a notification built for CHANNEL_ID.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        Notification notification = notificationBuilder.build();

        int NOTIFICATION_FLAGS = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
        // Ongoing and no-clear flags keep the user from swiping the notification away while the
        // service runs in the foreground.
        notification.flags |= NOTIFICATION_FLAGS;
        startForeground(NOTIFICATION_ID, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * WebRTC sends the frame receiving the Android VirtualDisplay events (this means, when something changes on
     * the screen content) to avoid wasting bandwidth and to avoid sending the same frame in a lot of scenarios
     * we limit the fps dependeing on the fps requested.
     *
     * So we received the frame on this method and send it to the clients of the VideoFrameServerSocket.
     *
     * **/


    @Override
    public void onFrame(VideoFrame videoFrame) {
        //idle screen frame, resent with a new timestamp.
        if (lastFrameCaptured != null && videoFrame.getTimestampNs() == lastFrameCaptured.getTimestampNs()) {
            // Same timestamp as the last frame sent means the same content forced again; it is
            // re-stamped with the current time and skips the rate limit, so an unchanged screen
            // still reaches clients.
            videoFrame =  lastFrameCaptured = new VideoFrame(videoFrame.getBuffer(), videoFrame.getRotation(), System.nanoTime());
        } else {
            //Drop frame to achieve fps
            if(shouldDropFrame())
                return;
            //Send screen content change frame
            lastFrameCaptured = videoFrame;
        }
        // Reset only when a frame is sent, so shouldDropFrame measures from the last frame clients
        // actually got.
        elapsed = System.nanoTime(); //reset elapsed from last frame send
        sendVideoFrame(videoFrame);
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved(): " + rootIntent);
        // When the app's task is removed, recording stops first, then the service leaves the
        // foreground and stops itself.
        stopScreenRecording();
        stopService();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Stops the recording and releases the frame server, the texture helper and the GL context
     * that onCreate made.
     */
    @Override
    public void onDestroy() {
        // Recording stops before the helper is disposed and the EGL context released, so the
        // display no longer writes to a surface that is being torn down.
        stopScreenRecording();
        // The overridden interrupt wakes the blocked accept and closes the server socket and every
        // client socket.
        videoFrameServerSocket.interrupt();
        surfaceTextureHelper.dispose();
        eglBase.release();
        super.onDestroy();
    }

    private void sendVideoFrame(VideoFrame videoFrame) {
        // Blocks on the server's semaphore while a client is being added or the sockets are being
        // closed.
        videoFrameServerSocket.sendToAll(videoFrame);
    }

    /**
     * Start screen recording again and flag the new VirtualDisplay to the WebRTC internal machine
     * **/
    private void startScreenRecording(Intent screenCapturePermissonIntent, int width, int height, int fps, int displayDpi) {
        Log.d(TAG, "startScreenRecording()");

        // Already recording: returns before fps is stored, so a second start changes nothing and
        // is answered with the current status.
        if(virtualDisplay != null)
            return;

        this.fps = fps;

        // Passes RESULT_OK together with the consent intent from the client to get the projection.
        mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, screenCapturePermissonIntent);

        // With a null projection no display is made, yet listening and the idle thread still
        // start; the idle loop ends at once because virtualDisplay is null.
        if(mediaProjection != null) {
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                }
            }, new Handler());
            // A MediaProjection callback is registered before the virtual display is created.
            createVirtualDisplay(width, height, displayDpi);
        }

        // Registers this service as the sink, so frames drawn on the texture reach onFrame on the
        // helper's thread.
        surfaceTextureHelper.startListening(this);
        startScreenIdleHack();
    }

    private void createVirtualDisplay(int width, int height, int displayDpi) {
        // The texture size is set to the display size, so frames come out at width by height.
        surfaceTextureHelper.setTextureSize(width, height);
        // AUTO_MIRROR shows the default display's content, drawn into a Surface that wraps the
        // helper's SurfaceTexture.
        virtualDisplay = mediaProjection.createVirtualDisplay("WebRTC_ScreenCapture", width, height, displayDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, new Surface(surfaceTextureHelper.getSurfaceTexture()), null, null);
    }


    /**
     * Stops listening for frames, stops the idle thread and releases the VirtualDisplay
     * and the MediaProjection.
     * **/
    private void stopScreenRecording() {
        // Frame delivery stops first, so no frames are sent while the display and projection are
        // released.
        surfaceTextureHelper.stopListening();

        if(threadIdleHack != null) {
            try {
                // The interrupt only cuts the current sleep short; the idle loop ends once
                // virtualDisplay is set to null below.
                threadIdleHack.interrupt();
            } catch (SecurityException e) {
                Log.w(TAG, "trheadIdleHack interrupt has launch a security exception");
            }
            threadIdleHack = null;
        }
        if (virtualDisplay != null) {
            // The display is released before its Surface.
            virtualDisplay.release();
            virtualDisplay.getSurface().release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            // Stopping the projection ends the capture grant; a new start needs a new consent
            // intent.
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Since the screen consumer can be anybody and is the library consumer app
     * responsibility  manage the screen capture settings dynamically depending on its
     * needs. We datach the current WebRTC VirtualDisplay and se a new VirtualDisplay with new
     * configs.
     */
    private void changeCaptureFormat(int width, int height, int fps, int dpi) {
        // fps is stored even when not recording, and a later start message overwrites it.
        this.fps = fps;
        if (virtualDisplay == null) { //check if user has end capture
            return;
        }
        // Runs at the front of the helper's handler queue and blocks the main thread until the
        // display has been replaced.
        ThreadUtils.invokeAtFrontUninterruptibly(surfaceTextureHelper.getHandler(), new Runnable() {
            @Override
            public void run() {
                // Recreate the virtual display on the surfaceTextureHelper's thread, where the
                // frames are processed.
                virtualDisplay.release();
                virtualDisplay.getSurface().release();
                // Reuses the current mediaProjection; createVirtualDisplay also resizes the
                // texture to the new size.
                createVirtualDisplay(width, height, dpi);
            }
        });
    }

    /**
     * Screen Recording idle HACK.
     *
     * While the virtual display exists, forces a frame every FORCED_FRAME_INTERVAL_MS
     * so frames keep being sent when the screen content does not change.
     */

    private void startScreenIdleHack() {
        threadIdleHack = new Thread(() -> {
            // Reads virtualDisplay written on the main thread; the loop ends after
            // stopScreenRecording clears it.
            while (virtualDisplay != null) {
                if(surfaceTextureHelper != null) {
                    // Asks the helper to deliver its last frame again, which onFrame recognizes by
                    // its unchanged timestamp.
                    surfaceTextureHelper.forceFrame();
                }
                try {
                    Thread.sleep(FORCED_FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    // An interrupt is swallowed here; the loop goes on until virtualDisplay is
                    // null.
                    e.printStackTrace();
                }
            }
        });
        threadIdleHack.start();
    }

    private boolean shouldDropFrame() {
        final float correction = 6; //Reduce frame interval by some milliseconds
        // Example: fps 20 is below 30, so the target is round(24) = 24; fps 30 or more gives 60.
        int desiredFps = fps < LIMIT_FPS_TO_APPLY_OFFSET ? (int)Math.round(fps * 1.2) : MAX_FPS;
        // fps 24 gives 1000/24 - 6 ≈ 35.7 ms, and fps 60 gives ≈ 10.7 ms; fps 0 gives an infinite
        // interval, so every new frame is dropped and only repeated frames pass.
        final float frameIntervalMs = (1/(float)desiredFps) * 1000 - correction;

        // True while less than the interval has passed since elapsed, converted from ms to ns.
        return System.nanoTime() - elapsed < ((frameIntervalMs) * 1e6f);
    }

    private void stopService() {
        // Removes the notification, then stops the service, which leads to onDestroy.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onEmptyClients() {
        // Called from sendToAll on the frame thread when a failed write empties the client list;
        // the service keeps running and the socket keeps accepting.
        Log.d(TAG, "No more socket clients, stopping");
        stopScreenRecording();
    }
}
