/*
 * Wraps a screen capturer so it can be started, resized and torn down, and keeps its output size
 * matched to the device's rotation. The constructor builds the capturer from the screen-capture
 * permission result, binds it to a SurfaceTextureHelper on its own thread, and hands frames to the
 * given CapturerObserver. A registered broadcast receiver compares each reported rotation with the
 * last known one and, on a quarter turn, swaps the stored width and height through
 * changeCaptureFormat. The stored dimensions start at zero and only hold real values once
 * startCapture sets them. dispose releases the capturer, helper and receiver, after which every
 * capture call returns at once.
 */
package com.selvelio.dnrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import org.webrtc.CapturerObserver;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class ScreenCapture {

    private static final String TAG = ScreenCapture.class.getCanonicalName();

    public MediaProjection mediaProjection;

    private VideoCapturer screenCapturerAndroid = null;
    private SurfaceTextureHelper surfaceTextureHelper = null;
    private Context context = null;
    private ScreenCaptureListener screenCaptureListener = null;
    private BroadcastReceiver rotationReceiver = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    private int height;
    private int width;
    private int fps;

    private DisplayManager displayManager;
    private int orientation;

    /**
     * Action and extra key of the rotation broadcast; the extra carries degrees, matching the
     * values getOrientation yields, and reads as 0 when missing.
     */
    static final String NEW_ROTATION_UPDATE = "SignalingServiceIntent.NEW_ROTATION_UPDATE";
    static final String NEW_ROTATION_VALUE = "SignalingServiceIntent.NEW_ROTATION_VALUE";

    public interface ScreenCaptureListener {
        void onScreenCaptureStopped();
    }

    public ScreenCapture(
            ScreenCaptureListener screenCaptureListener, Context context,
            Intent permissionData, CapturerObserver capturerObserver, EglBase.Context rendererSharedContext){
        super();

        this.context = context.getApplicationContext();
        this.screenCaptureListener = screenCaptureListener;

        // Monitoring change on rotation
        displayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
        // Without a DisplayManager the constructor stops here and leaves the capturer null, so
        // startCapture, stopCapture and changeCaptureFormat all return without doing anything.
        if( displayManager == null) return;

        IntentFilter intentFilterRotation = new IntentFilter();
        intentFilterRotation.addAction(NEW_ROTATION_UPDATE);

        this.context.registerReceiver(rotationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                int rotation = intent.getIntExtra(NEW_ROTATION_VALUE, 0);
                if( rotation != orientation){
                    // A quarter turn swaps width and height
                    if( Math.abs(rotation - orientation)!= 180) {
                        // Height goes in as width, so the stored fields swap, and the next quarter
                        // turn swaps them back.
                        changeCaptureFormat(height, width, fps);
                    }
                    orientation = rotation;
                }
            }
        }, intentFilterRotation);

        // Get orientation
        orientation = getOrientation();
        // Zero until startCapture supplies real values.
        height=0;
        width=0;
        fps=0;

        screenCapturerAndroid =
                new DNScreenCapturerFactory(context, screenCaptureListener).createCapturer(permissionData, new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        super.onStop();

                        // The listener is told only while the capturer has not been disposed,
                        // since dispose nulls this field.
                        if(screenCapturerAndroid != null){
                            screenCaptureListener.onScreenCaptureStopped();
                        }
                        Log.e(TAG, "MediaProjection.Callback onStop");
                    }
                });
        // The helper shares the renderer's EGL context so captured textures can be used there; it
        // must exist before initialize is called with it.
        surfaceTextureHelper = SurfaceTextureHelper.create("ScreenCaptureThread", rendererSharedContext);
        screenCapturerAndroid.initialize(surfaceTextureHelper, this.context, capturerObserver);
    }

    public void startCapture(final int w, final int h, final int fps){
        Log.d(TAG, "StartCapture screen");
        if(screenCapturerAndroid == null){ return; }
        width = w;
        height = h;
        this.fps = fps;
        try{
            Log.d(TAG, "startCapture: width " + width + ", height " + height + ", fps " + fps);
            // Failures are logged and swallowed, so callers get no signal that capture did not
            // start.
            screenCapturerAndroid.startCapture(width, height, fps);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "Can not start the capturer " + e);
        }
    }

    public void stopCapture(){

        Log.d(TAG, "StopCapture screen");
        if(screenCapturerAndroid == null){ return; }

        try{
            screenCapturerAndroid.stopCapture();
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "Cannot stop the capturer: " + e);
        }

        // Reached even when stopCapture threw, so the listener hears that capture stopped either
        // way.
        if(screenCapturerAndroid != null){
            screenCaptureListener.onScreenCaptureStopped();
        }
    }

    public void dispose(){

        // The capturer is disposed before the helper it was initialized with; each field is nulled
        // so a second dispose does nothing.
        if (screenCapturerAndroid != null) {
            Log.d(TAG, "screenCapturerAndroid - dispose");
            screenCapturerAndroid.dispose();
            screenCapturerAndroid = null;
        }
        if (surfaceTextureHelper != null) {
            Log.d(TAG, "surfaceTextureHelper - dispose");
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (rotationReceiver != null) {
            context.unregisterReceiver(rotationReceiver);
            rotationReceiver = null;
        }
    }

    public MediaProjection getMediaProjection(){

        if(screenCapturerAndroid == null){ return null; }
        // Only a ScreenCapturerAndroid exposes its projection; any other capturer type yields
        // null.
        if( screenCapturerAndroid instanceof ScreenCapturerAndroid){
            return ((ScreenCapturerAndroid)screenCapturerAndroid).getMediaProjection();
        }
        return null;
    }

    public Context getContext(){
        return context;
    }

    public void changeCaptureFormat(final int w, final int h, final int fps){
        if(screenCapturerAndroid == null){ return; }

        // Stored so the rotation receiver can swap these values later.
        width = w;
        height = h;
        this.fps = fps;
        try{
            Log.d(TAG, "changeCaptureFormat: width " + width + ", height " + height + ", fps " + fps);
            screenCapturerAndroid.changeCaptureFormat(width, height, fps);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "Can not change the Capture Format " + e);
        }
    }

    private int getOrientation() {

        if( displayManager == null) return 0;
        int orientation;
        // Maps the default display's Surface rotation constant to degrees so it can be compared
        // with the broadcast values.
        switch (displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRotation()) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            default:
                Log.w(TAG, "DisplayManager should return some value. Not reachable code");
                orientation = 0;
        }
        return orientation;
    }
}
