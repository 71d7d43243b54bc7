package org.webrtc;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the GPU path behind WebRTC's SurfaceTextureHelper, which Robolectric cannot run
 * (the screen drawn into a virtual display's SurfaceTexture, read back by YuvConverter): draw()
 * makes the frame of a screen whose bytes are {@code shade + i}, as YuvConverter lays it out (one
 * buffer, each plane with a stride of the width, U and V rows taking turns; the width a multiple
 * of 8, the height even), and hands it to every listening helper's listener on that helper's
 * thread. forceFrame() hands over the last drawn frame again with its timestamp, as a
 * SurfaceTexture with no new image does.
 */
@Implements(SurfaceTextureHelper.class)
public class ShadowSurfaceTextureHelper {
  private static final List<ShadowSurfaceTextureHelper> listening = new CopyOnWriteArrayList<>();

  @RealObject private SurfaceTextureHelper helper;
  private VideoSink listener;
  private VideoFrame lastFrame;

  public static VideoFrame draw(int width, int height, int shade, long timestampNs) {
    int uvSize = width * (height / 2 - 1) + width / 2;
    ByteBuffer screen = JniCommon.nativeAllocateByteBuffer(width * height + width * height / 2);
    for (int i = 0; i < screen.capacity(); i++) {
      screen.put(i, (byte) (shade + i));
    }
    VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(width, height,
        screen.slice(0, width * height), width,
        screen.slice(width * height, uvSize), width,
        screen.slice(width * height + width / 2, uvSize), width, null), 0, timestampNs);
    for (ShadowSurfaceTextureHelper shadow : listening) {
      shadow.helper.getHandler().post(() -> {
        shadow.lastFrame = frame;
        shadow.deliver();
      });
    }
    return frame;
  }

  @Implementation
  protected void startListening(VideoSink listener) {
    this.listener = listener;
    listening.add(this);
  }

  @Implementation
  protected void stopListening() {
    listening.remove(this);
    helper.getHandler().post(() -> listener = null);
  }

  @Implementation
  protected void forceFrame() {
    helper.getHandler().post(this::deliver);
  }

  private void deliver() {
    if (listener != null && lastFrame != null) {
      listener.onFrame(lastFrame);
    }
  }
}
