package com.selvelio.dnrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import org.webrtc.DNMultiScreenCapturerAndroid;
import org.webrtc.VideoCapturer;

/**
 * Gives ScreenCapture its capturer: one that takes its frames from ScreenCaptureService, so the
 * screen is captured once and shared by every capturer that binds to the service.
 */
public class DNScreenCapturerFactory {

    public DNScreenCapturerFactory(Context context, ScreenCapture.ScreenCaptureListener screenCaptureListener) {
    }

    public VideoCapturer createCapturer(Intent permissionData, MediaProjection.Callback mediaProjectionCallback) {
        return new DNMultiScreenCapturerAndroid(permissionData, mediaProjectionCallback);
    }
}
