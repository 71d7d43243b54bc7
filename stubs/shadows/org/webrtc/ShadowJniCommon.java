package org.webrtc;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of WebRTC's JniCommon (libjingle_peerconnection_so): the byte
 * buffers it hands out for frame planes (JavaI420Buffer.allocate, YuvConverter) are direct
 * buffers of the asked size; the JVM frees them.
 */
@Implements(JniCommon.class)
public class ShadowJniCommon {

  @Implementation
  protected static ByteBuffer nativeAllocateByteBuffer(int size) {
    return ByteBuffer.allocateDirect(size);
  }
}
