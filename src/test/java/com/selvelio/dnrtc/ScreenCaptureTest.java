package com.selvelio.dnrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.CapturerObserver;
import org.webrtc.DNMultiScreenCapturerAndroidTest;
import org.webrtc.ShadowSurfaceTextureHelper;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceTextureHelper.class)
public class ScreenCaptureTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final BlockingQueue<VideoFrame> captured = new LinkedBlockingQueue<>();
  private int stops;

  @Test
  public void capturesTheScreenTurnsWithItAndStops() throws Exception {
    DNMultiScreenCapturerAndroidTest.bindableService(app);
    Intent permission = new Intent("screen capture granted");
    ScreenCapture capture = new ScreenCapture(() -> stops++, app, permission, new CapturerObserver() {
      @Override public void onCapturerStarted(boolean success) {}
      @Override public void onCapturerStopped() {}
      @Override public void onFrameCaptured(VideoFrame frame) {
        captured.add(frame);
      }
    }, null);
    shadowOf(Looper.getMainLooper()).idle();

    capture.startCapture(64, 32, 1);
    DNMultiScreenCapturerAndroidTest.drawUntilCaptured(captured);
    assertSame(permission, DNMultiScreenCapturerAndroidTest.lastProjection().permissionData);
    assertEquals(64, DNMultiScreenCapturerAndroidTest.captureWidth(app));
    // The projection is the service's: the capturer holds none.
    assertNull(capture.getMediaProjection());

    app.sendBroadcast(new Intent(ScreenCapture.NEW_ROTATION_UPDATE).putExtra(ScreenCapture.NEW_ROTATION_VALUE, 180));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(64, DNMultiScreenCapturerAndroidTest.captureWidth(app)); // a half turn keeps the size
    app.sendBroadcast(new Intent(ScreenCapture.NEW_ROTATION_UPDATE).putExtra(ScreenCapture.NEW_ROTATION_VALUE, 270));
    DNMultiScreenCapturerAndroidTest.await(() -> DNMultiScreenCapturerAndroidTest.captureWidth(app) == 32);

    capture.stopCapture();
    assertEquals(1, stops);
    capture.dispose();
    capture.startCapture(64, 32, 1); // disposed: nothing to start
    assertEquals(1, stops);
  }
}
