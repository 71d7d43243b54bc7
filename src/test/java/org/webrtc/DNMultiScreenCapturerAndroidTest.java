/*
 * Drives DNMultiScreenCapturerAndroid against ScreenCaptureService under Robolectric. The capturer
 * binds the service, a media projection is made from the permission intent, and a virtual display
 * named WebRTC_ScreenCapture takes the requested size. Frames drawn through the shadowed
 * SurfaceTextureHelper reach the observer, which queues them for comparison. The static helpers
 * keep the main looper running while they wait.
 */
package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import com.selvelio.dnrtc.ScreenCaptureService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;

import shadow.android.ShadowMediaProjection;
import shadow.android.ShadowMediaProjectionManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceTextureHelper.class)
public class DNMultiScreenCapturerAndroidTest {
  private final Application app = RuntimeEnvironment.getApplication();
  final BlockingQueue<VideoFrame> captured = new LinkedBlockingQueue<>();
  /**
   * Only frames are kept; start and stop notices are ignored, and the tests check state through
   * isCapturing instead.
   */
  final CapturerObserver observer = new CapturerObserver() {
    @Override public void onCapturerStarted(boolean success) {}
    @Override public void onCapturerStopped() {}
    @Override public void onFrameCaptured(VideoFrame frame) {
      captured.add(frame);
    }
  };

  /** The service, bound the way the system binds it. */
  public static void bindableService(Application app) {
    // Built through Robolectric so its create step runs. Its binder is registered for its
    // component, so binding ScreenCaptureService yields this instance.
    ScreenCaptureService service = Robolectric.buildService(ScreenCaptureService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, ScreenCaptureService.class), service.onBind(null));
  }

  /** Runs the main thread (the service's messages) until done. */
  public static void await(BooleanSupplier done) throws InterruptedException {
    // Wall-clock limit of 5 seconds. The service's work arrives as main-looper messages, which
    // this loop runs by idling the looper between checks.
    long deadline = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /** The screen, drawn until a frame of it reaches the capturer (1 fps, its server's client connecting). */
  public static VideoFrame drawUntilCaptured(BlockingQueue<VideoFrame> captured) throws InterruptedException {
    VideoFrame[] screen = new VideoFrame[1];
    await(() -> {
      // Each poll advances the shadow clock one second, so at 1 fps the capturer is due a new
      // frame each time.
      ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
      // Draws a 64x32 frame stamped with the advanced time. The loop stops at the first captured
      // frame, and the frame returned is the last one drawn, which the test compares with it.
      screen[0] = ShadowSurfaceTextureHelper.draw(64, 32, 5, System.nanoTime());
      return !captured.isEmpty();
    });
    return screen[0];
  }

  /** The width of the service's virtual display, 0 when it has none. */
  public static int captureWidth(Application app) {
    for (Display display : app.getSystemService(DisplayManager.class).getDisplays()) {
      // Matched by name; reaching the end of the list means no such display exists, hence 0.
      if (display.getName().equals("WebRTC_ScreenCapture")) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
      }
    }
    return 0;
  }

  public static ShadowMediaProjection lastProjection() {
    List<MediaProjection> projections = ShadowMediaProjectionManager.projections;
    // The projection created most recently by the shadow manager, that is, the capturer's.
    return Shadow.extract(projections.get(projections.size() - 1));
  }

  @Test
  public void capturesTheServicesFramesUntilStoppedAndDisposed() throws Exception {
    bindableService(app);
    Intent permission = new Intent("screen capture granted");
    DNMultiScreenCapturerAndroid capturer = new DNMultiScreenCapturerAndroid(permission, null);
    capturer.initialize(null, app, observer);
    // Idling here delivers the service connection before startCapture; the second test covers the
    // opposite order.
    shadowOf(Looper.getMainLooper()).idle();

    capturer.startCapture(64, 32, 1);
    await(capturer::isCapturing);
    // The permission intent reaches the projection as the very same object.
    assertSame(permission, lastProjection().permissionData);
    // The virtual display width follows the requested 64.
    assertEquals(64, captureWidth(app));

    VideoFrame screen = drawUntilCaptured(captured);
    VideoFrame frame = captured.poll();
    VideoFrame.I420Buffer sent = screen.getBuffer().toI420();
    VideoFrame.I420Buffer received = frame.getBuffer().toI420();
    assertEquals(64, received.getWidth());
    assertEquals(32, received.getHeight());
    // ByteBuffer equals compares the remaining bytes, so every plane must arrive unchanged.
    assertEquals(sent.getDataY(), received.getDataY());
    assertEquals(sent.getDataU(), received.getDataU());
    assertEquals(sent.getDataV(), received.getDataV());

    capturer.changeCaptureFormat(32, 64, 15);
    // The format change resizes the display, and the loop waits for width 32.
    await(() -> captureWidth(app) == 32);

    capturer.stopCapture();
    assertFalse(capturer.isCapturing());
    // A second stopCapture must be harmless.
    capturer.stopCapture();
    capturer.dispose();
    // dispose unbinds the service exactly once.
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    try {
      // After dispose the capturer refuses to start; any RuntimeException counts.
      capturer.startCapture(64, 32, 1);
      fail("started after dispose");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void startsWhenAskedBeforeTheServiceIsBound() throws Exception {
    bindableService(app);
    DNMultiScreenCapturerAndroid capturer = new DNMultiScreenCapturerAndroid(new Intent("granted"), null);
    capturer.initialize(null, app, observer);
    // startCapture runs before the looper has, so the service is not yet connected; capture must
    // still start once the connection arrives.
    capturer.startCapture(64, 32, 1);
    await(capturer::isCapturing);
    capturer.dispose();
  }
}
