package org.webrtc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.selvelio.dnrtc.ScreenCaptureService;
import com.selvelio.dnrtc.VideoFrameServerSocketClient;

import java.util.UUID;

/**
 * An implementation of VideoCapturer to capture the screen content as a video stream.
 * Capturing is delegated to ScreenCaptureService through a Messenger; the frames are then
 * received from the service's video frame server by a VideoFrameServerSocketClient.
 */
public class DNMultiScreenCapturerAndroid implements VideoCapturer, VideoFrameServerSocketClient.IListener {
  private static final String TAG = "DNScreenCapturerAndroid";
  private static final int DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC |
      DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
  private static final int VIRTUAL_DISPLAY_DPI = 400;

  private String capturerId = UUID.randomUUID().toString();
  private final Intent mediaProjectionPermissionResultData;

  private HandlerThread handlerThread;
  private Messenger serviceMessenger;
  private Messenger mMessenger;
  private int width;
  private int height;
  private int fps;

  private CapturerObserver capturerObserver;

  private boolean isDisposed;
  // Set by startCapture until stopCapture or dispose; a start asked before the binding completes is
  // sent once the service is connected.
  private boolean isCaptureStarted;

  private Context applicationContext;
  private ServiceConnection serviceConnection;

  private VideoFrameServerSocketClient videoFrameServerSocketClient;

  public DNMultiScreenCapturerAndroid(
      Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
    this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
  }

  private void checkNotDisposed() {
    if (isDisposed) {
      throw new RuntimeException("capturer is disposed.");
    }
  }

  @Override
  public synchronized void initialize(final SurfaceTextureHelper surfaceTextureHelper,
      final Context applicationContext, final CapturerObserver capturerObserver) {
    checkNotDisposed();

    if (capturerObserver == null) {
      throw new RuntimeException("capturerObserver not set.");
    }
    this.capturerObserver = capturerObserver;

    handlerThread = new HandlerThread("ScreenCaptureHandlerThread");
    handlerThread.start();

    // Service replies are handled on handlerThread, not on the thread that called startCapture.
    mMessenger = new Messenger(new IncomingHandler(handlerThread.getLooper()));

    // Binding is asynchronous; serviceMessenger stays null until onServiceConnected runs, and
    // startCapture and changeCaptureFormat send through it. The connection is kept for dispose.
    this.applicationContext = applicationContext;
    applicationContext.bindService(new Intent(applicationContext, ScreenCaptureService.class), serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (DNMultiScreenCapturerAndroid.this) {
          serviceMessenger = new Messenger(service);
          if (isCaptureStarted && videoFrameServerSocketClient == null) {
            startCapture(width, height, fps);
          }
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        serviceMessenger = null;
      }
    }, Context.BIND_AUTO_CREATE);
  }

  private class IncomingHandler extends Handler {
    IncomingHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // recording status reply from the service
        case ScreenCaptureService.MSG_RECORDING_STATUS:
          boolean recording = msg.getData().getBoolean("isRecording");

          Log.d(TAG, ">MSG_RECORDING_STATUS -> " + recording);
          // Handled under the capturer's lock, as stopCapture and dispose release the client; a
          // reply that comes after stopCapture starts nothing.
          synchronized (DNMultiScreenCapturerAndroid.this) {
            if (!isCaptureStarted) {
              break;
            }
            // When the service is not recording yet, a start request is sent with the width, height
            // and fps from the last startCapture.
            if (!recording) {
              startScreenRecording();
            } else {
              // The frame client is created only once, on the first recording reply, using the
              // server address from that reply and the current width and height.
              if (videoFrameServerSocketClient == null) {
                String videoFrameServer = msg.getData().getString("videoFrameServer");
                videoFrameServerSocketClient = new VideoFrameServerSocketClient(videoFrameServer,
                    DNMultiScreenCapturerAndroid.this, width, height);
                videoFrameServerSocketClient.start();
              }
            }
          }
          break;
        default:
          super.handleMessage(msg);
      }
    }
  }

  @Override
  public void onVideoFrame(VideoFrame frame) {
    // Null frames are dropped rather than passed to the observer.
    if (frame != null) {
      capturerObserver.onFrameCaptured(frame);
    }
  }

  @Override
  public synchronized void startCapture(final int width, final int height, final int fps) {
    checkNotDisposed();

    // These values are kept so startScreenRecording can use them once the recording status reply
    // arrives.
    this.width = width;
    this.height = height;
    this.fps = fps;
    isCaptureStarted = true;
    if (serviceMessenger == null) {
      // not bound yet: onServiceConnected sends the request
      return;
    }

    // asks the service for its recording status
    Message requestRecordingStatus = Message.obtain();
    requestRecordingStatus.what = ScreenCaptureService.MSG_CHECK_IS_RECORDING;
    requestRecordingStatus.replyTo = mMessenger;
    try {
      serviceMessenger.send(requestRecordingStatus);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public synchronized void stopCapture() {
    checkNotDisposed();

    isCaptureStarted = false;
    if (videoFrameServerSocketClient != null) {
      videoFrameServerSocketClient.release();
      videoFrameServerSocketClient = null;
    }
  }

  @Override
  public synchronized void dispose() {
    // Marking disposed first makes every later call except dispose throw; dispose itself may be
    // called repeatedly.
    isDisposed = true;

    isCaptureStarted = false;
    if (videoFrameServerSocketClient != null) {
      videoFrameServerSocketClient.release();
      videoFrameServerSocketClient = null;
    }
    if (serviceConnection != null) {
      applicationContext.unbindService(serviceConnection);
      serviceConnection = null;
    }
    if (handlerThread != null) {
      handlerThread.quit();
      handlerThread = null;
    }
  }

  @Override
  public synchronized void changeCaptureFormat(final int width, final int height, final int framerate) {
    checkNotDisposed();

    // width and height are kept for a frame client created later; framerate is only sent to the
    // service.
    this.width = width;
    this.height = height;
    if (serviceMessenger == null) {
      // not bound yet: a start sent once bound takes the width and height kept above
      return;
    }

    // asks the service to update the screen capture format
    Message requestFormatChange = Message.obtain();
    requestFormatChange.what = ScreenCaptureService.MSG_CHANGE_CAPTURE_FORMAT;
    Bundle bundle = new Bundle();
    bundle.putInt("width", width);
    bundle.putInt("height", height);
    bundle.putInt("fps", framerate);
    bundle.putInt("displayDpi", VIRTUAL_DISPLAY_DPI);
    requestFormatChange.setData(bundle);
    requestFormatChange.replyTo = mMessenger;
    try {
      serviceMessenger.send(requestFormatChange);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  private void startScreenRecording() {
    // asks the service to start the screen capture
    Message msg = Message.obtain();
    msg.what = ScreenCaptureService.MSG_START_SCREEN_RECORDING;
    Bundle bdl = new Bundle();
    // The media projection permission result is passed to the service, which performs the capture.
    bdl.putParcelable("screenPermissionIntent", mediaProjectionPermissionResultData);
    bdl.putInt("width", width);
    bdl.putInt("height", height);
    bdl.putInt("displayDpi", VIRTUAL_DISPLAY_DPI);
    bdl.putInt("fps", fps);
    msg.setData(bdl);
    msg.replyTo = mMessenger;
    try {
      serviceMessenger.send(msg);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public synchronized boolean isCapturing() {
    // Frames flow from the service's frame server while the client exists.
    return videoFrameServerSocketClient != null;
  }

  @Override
  public boolean isScreencast() {
    return true;
  }
}
