/*
 * Runs ScreenCaptureService under Robolectric with shadowed media projection and
 * SurfaceTextureHelper, and talks to it as a client would. start() posts an intent that the test
 * turns into a service, after which requests go through a Messenger from onBind and each answer
 * comes back as a recording-status Bundle. Recording sets up a virtual display of the asked size
 * and density and a local-socket frame server; VideoFrameServerSocketClient threads connect to the
 * reported path and receive the frames drawn into the shadow helper, paced by ShadowSystemClock.
 */
package com.selvelio.dnrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.webrtc.DNMultiScreenCapturerAndroidTest.await;
import static org.webrtc.DNMultiScreenCapturerAndroidTest.lastProjection;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.ShadowSurfaceTextureHelper;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

import shadow.android.ShadowMediaProjection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceTextureHelper.class)
public class ScreenCaptureServiceTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Written by the reply handler in ask and reset to null before each request.
   */
  private Bundle reply;

  private ServiceController<ScreenCaptureService> startService() {
    ScreenCaptureService.start(app, "Sharing", "Your screen is shared", android.R.drawable.ic_menu_camera);
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    // The intent from start() is fed back into a service built from it, started with flags 0 and
    // start id 1.
    return Robolectric.buildService(ScreenCaptureService.class, started).create().startCommand(0, 1);
  }

  private Bundle ask(Messenger service, int what, Bundle data) {
    // Cleared first so a request with no answer returns null instead of an earlier reply.
    reply = null;
    Message msg = Message.obtain(null, what);
    msg.setData(data);
    msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message answer) {
        // Every answer must be a recording-status message; anything else fails the test inside the
        // handler.
        assertEquals(ScreenCaptureService.MSG_RECORDING_STATUS, answer.what);
        reply = answer.getData();
      }
    });
    try {
      service.send(msg);
    } catch (RemoteException e) {
      throw new AssertionError(e);
    }
    // Running the main looper lets the reply handler run before reply is read.
    shadowOf(Looper.getMainLooper()).idle();
    return reply;
  }

  private static Bundle format(int width, int height, int fps) {
    Bundle format = new Bundle();
    format.putInt(ScreenCaptureService.MSG_KEY_WIDTH, width);
    format.putInt(ScreenCaptureService.MSG_KEY_HEIGHT, height);
    format.putInt(ScreenCaptureService.MSG_KEY_FPS, fps);
    // Density is fixed at 320 dpi for every format, as the display check below expects.
    format.putInt(ScreenCaptureService.MSG_KEY_DISPLAY_DPI, 320);
    return format;
  }

  private Bundle startRecording(Messenger service, Intent permission, int width, int height, int fps) {
    Bundle start = format(width, height, fps);
    start.putParcelable(ScreenCaptureService.MSG_KEY_SCREEN_PERMISSION_INTENT, permission);
    return ask(service, ScreenCaptureService.MSG_START_SCREEN_RECORDING, start);
  }

  /** The frame server's path, as the service reports it. */
  private String serverPath(Messenger service) throws InterruptedException {
    String[] path = new String[1];
    // A one-element array lets the lambda keep the last path; the status is asked for again until
    // it names the frame server.
    await(() -> (path[0] = ask(service, ScreenCaptureService.MSG_CHECK_IS_RECORDING, null)
        .getString(ScreenCaptureService.MSG_KEY_SCREEN_VIDEOFRAME_SERVER)) != null);
    return path[0];
  }

  private Display captureDisplay() {
    for (Display display : app.getSystemService(DisplayManager.class).getDisplays()) {
      // The capture display is found by name; null means none exists, which the last test relies
      // on after recording stops.
      if (display.getName().equals("WebRTC_ScreenCapture")) {
        return display;
      }
    }
    return null;
  }

  @Test
  public void runsInForegroundAndAnswersItsMessenger() throws Exception {
    ServiceController<ScreenCaptureService> controller = startService();
    Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
    assertEquals("Sharing", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Your screen is shared", notification.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(android.R.drawable.ic_menu_camera, notification.getSmallIcon().getResId());

    Messenger service = new Messenger(controller.get().onBind(new Intent(app, ScreenCaptureService.class)));
    assertFalse(ask(service, ScreenCaptureService.MSG_CHECK_IS_RECORDING, null)
        .getBoolean(ScreenCaptureService.MSG_KEY_IS_RECORDING));

    Intent permission = new Intent("screen capture granted");
    Bundle status = startRecording(service, permission, 640, 480, 30);
    assertTrue(status.getBoolean(ScreenCaptureService.MSG_KEY_IS_RECORDING));
    assertNotNull(serverPath(service));
    ShadowMediaProjection projection = lastProjection();
    // The projection received the very permission intent that was sent, not a copy.
    assertSame(permission, projection.permissionData);
    DisplayMetrics metrics = new DisplayMetrics();
    captureDisplay().getRealMetrics(metrics);
    assertEquals(640, metrics.widthPixels);
    assertEquals(480, metrics.heightPixels);
    assertEquals(320, metrics.densityDpi);

    // The new format swaps width and height, and the same named display is resized to 480 x 640.
    ask(service, ScreenCaptureService.MSG_CHANGE_CAPTURE_FORMAT, format(480, 640, 15));
    captureDisplay().getRealMetrics(metrics);
    assertEquals(480, metrics.widthPixels);
    assertEquals(640, metrics.heightPixels);

    ScreenCaptureService capture = controller.get();
    capture.onStartCommand(null, Service.START_FLAG_RETRY, 2); // restarted sticky: no intent
    // After that restart without an intent, the stop request still reaches the projection.
    ask(service, ScreenCaptureService.MSG_STOP_SCREEN_RECORDING, null);
    assertTrue(projection.stopped);
    // Both threads are fetched before destroy so they can be joined afterwards, each for at most 5
    // seconds.
    Thread server = ReflectionHelpers.getField(capture, "videoFrameServerSocket");
    SurfaceTextureHelper helper = ReflectionHelpers.getField(capture, "surfaceTextureHelper");
    Thread helperThread = helper.getHandler().getLooper().getThread();
    controller.destroy();
    server.join(5000);
    helperThread.join(5000);
    // Destroying the service ends both the frame server thread and the helper's looper thread.
    assertFalse(server.isAlive() || helperThread.isAlive());
  }

  @Test
  public void frameServerCanBeReachedAsSoonAsItIsMade() throws Exception {
    VideoFrameServerSocket server = new VideoFrameServerSocket(null);
    // The connect succeeds without start(), so the server socket is bound when the object is
    // constructed.
    new LocalSocket().connect(new LocalSocketAddress(server.getLocalServerSocketPath()));
    server.interrupt();
  }

  @Test
  public void socketsThatCannotConnectEndTheirThreadQuietly() throws Exception {
    // A client aimed at a path with no server must end within 5 seconds and without an uncaught
    // exception.
    assertNull(crashOf(new VideoFrameServerSocketClient("no-server-here", null, 64, 32)));
    String tmp = System.getProperty("java.io.tmpdir");
    System.setProperty("java.io.tmpdir", tmp + "/missing"); // no server socket can be made there
    try {
      assertNull(crashOf(new VideoFrameServerSocket(null)));
    } finally {
      // Restored in finally so later tests make their server sockets in the normal temporary
      // folder.
      System.setProperty("java.io.tmpdir", tmp);
    }
  }

  private static Throwable crashOf(Thread thread) throws InterruptedException {
    Throwable[] crash = new Throwable[1];
    // An uncaught exception is kept instead of printed; null is returned when the thread ends
    // normally.
    thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
    thread.start();
    thread.join(5000);
    assertFalse(thread.isAlive());
    return crash[0];
  }

  @Test
  public void sendsFramesAtTheAskedRateToEveryClient() throws Exception {
    ServiceController<ScreenCaptureService> controller = startService();
    ScreenCaptureService capture = controller.get();
    Messenger service = new Messenger(capture.onBind(new Intent(app, ScreenCaptureService.class)));
    // 64 x 32 at 1 fps, so at most one new screen frame is let through per second of clock time.
    startRecording(service, new Intent("screen capture granted"), 64, 32, 1);
    String server = serverPath(service);
    BlockingQueue<VideoFrame> first = new LinkedBlockingQueue<>();
    BlockingQueue<VideoFrame> second = new LinkedBlockingQueue<>();
    VideoFrameServerSocketClient one = new VideoFrameServerSocketClient(server, first::add, 64, 32);
    VideoFrameServerSocketClient two = new VideoFrameServerSocketClient(server, second::add, 64, 32);
    one.start();
    two.start();
    List<?> clients = ReflectionHelpers.getField(
        ReflectionHelpers.getField(capture, "videoFrameServerSocket"), "clientSockets");
    // Frames are drawn only once both clients are registered, so neither misses the first one.
    await(() -> clients.size() == 2);

    // The clock moves a full second so the first drawn frame falls outside the 1 fps limit.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    // A 64 x 32 frame stamped 1000 ns goes through the shadow helper to the service.
    VideoFrame screen = ShadowSurfaceTextureHelper.draw(64, 32, 7, 1000);
    for (BlockingQueue<VideoFrame> received : List.of(first, second)) {
      VideoFrame frame = next(received);
      assertEquals(1000, frame.getTimestampNs());
      assertPlanes(screen, frame);
      VideoFrame idle = next(received); // the screen did not change: resent
      // The resend carries a newer timestamp but the same planes.
      assertTrue(idle.getTimestampNs() > 1000);
      assertPlanes(screen, idle);
    }

    VideoFrame changed = ShadowSurfaceTextureHelper.draw(64, 32, 9, 2000); // within a second (1 fps): dropped
    // 700 ms of real time leaves room for idle resends, all of which must still show the old
    // screen.
    Thread.sleep(700);
    for (VideoFrame frame : first) {
      assertPlanes(screen, frame);
    }
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    VideoFrame frame;
    do {
      frame = next(first);
    } while (frame.getTimestampNs() != 2000);
    assertPlanes(changed, frame);

    one.release();
    // Releasing both clients lets the service stop the projection by itself.
    two.release();
    ShadowMediaProjection projection = lastProjection();
    await(() -> {
      ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the idle screen keeps being sent
      return projection.stopped;
    });
    // With the projection stopped, the capture display is gone and the service reports not
    // recording.
    assertEquals(null, captureDisplay());
    assertFalse(ask(service, ScreenCaptureService.MSG_CHECK_IS_RECORDING, null)
        .getBoolean(ScreenCaptureService.MSG_KEY_IS_RECORDING));

    // Removing the task stops the service and takes it out of the foreground.
    capture.onTaskRemoved(new Intent());
    assertTrue(shadowOf(capture).isStoppedBySelf());
    assertTrue(shadowOf(capture).isForegroundStopped());
    controller.destroy();
  }

  /** The next frame a client gets: the idle screen is resent every 300 ms, later on a busy machine. */
  private static VideoFrame next(BlockingQueue<VideoFrame> received) throws InterruptedException {
    VideoFrame frame = received.poll(30, TimeUnit.SECONDS);
    assertNotNull("no frame within 30 s", frame);
    return frame;
  }

  private static void assertPlanes(VideoFrame sent, VideoFrame received) {
    VideoFrame.I420Buffer a = sent.getBuffer().toI420();
    // ByteBuffer equality compares the remaining bytes, so each plane must match in content; both
    // I420 buffers are released afterwards.
    VideoFrame.I420Buffer b = received.getBuffer().toI420();
    assertEquals(a.getDataY(), b.getDataY());
    assertEquals(a.getDataU(), b.getDataU());
    assertEquals(a.getDataV(), b.getDataV());
    a.release();
    b.release();
  }
}
