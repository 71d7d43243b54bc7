package com.selvelio.dnrtc;

import com.google.protobuf.ByteString;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

/**
 * Converts between WebRTC frames and ProtoVideoFrame messages whose data holds the Y, U and V
 * planes back to back.
 */
public class ProtoVideoFrameUtils {
  private static final String TAG = "ProtoVideoFrameUtils";

  /**
   * Width and height are not stored in the message, so the receiving side must supply them to
   * createVideoFrameFromBytes.
   */
  public static ProtoVideoFrame createProtoVideoFrame(VideoFrame videoFrame) {
    VideoFrame.I420Buffer buffer = videoFrame.getBuffer().toI420();

    ByteBuffer chromaUBuffer = buffer.getDataU();
    ByteBuffer chromaYBuffer = buffer.getDataY();
    ByteBuffer chromaVBuffer = buffer.getDataV();

    int yLength = chromaYBuffer.remaining();
    int uCount = chromaUBuffer.remaining();
    int vCount = chromaVBuffer.remaining();

    // Each plane's size is whatever it has remaining, so any row padding inside the planes is
    // copied too.
    byte[] frameBytes = new byte[yLength+uCount+vCount];

    // invoking read operations on data buffers changes their position so, if you are going
    //  to do more work on them afterwards, it is advisable to use one of the ByteBuffer.get
    //  methods with an absolute position instead.
    chromaYBuffer.get(frameBytes, 0, yLength);
    int offsetY = yLength;
    chromaUBuffer.get(frameBytes, offsetY, uCount);
    int offsetU = offsetY+uCount;
    chromaVBuffer.get(frameBytes, offsetU, vCount);

    // When the buffer is retained from a video source, its ref-count has to be managed.
    buffer.release();

    ProtoVideoFrame.Builder protoFrameBuilder = ProtoVideoFrame.newBuilder();

    protoFrameBuilder.setData(ByteString.copyFrom(frameBytes));
    protoFrameBuilder.setRotation(videoFrame.getRotation());
    protoFrameBuilder.setTimestamp(videoFrame.getTimestampNs());

    return protoFrameBuilder.build();
  }

  /**
   * Expects frameBytes in Y, U, V order; it must hold at least lengthChromaY plus twice
   * lengthChromaU bytes, or put throws.
   */
  public static VideoFrame createVideoFrameFromBytes(
          byte[] frameBytes, int width, int height, int rotation, long timestamp){

    int lengthChromaY = (width*height);
    int lengthChromaU = ((width*height)/2) - (width/2);

    // Each plane is copied into a direct buffer and flipped, so its position is back at zero when
    // wrapped.
    ByteBuffer chromaYBuffer = ByteBuffer.allocateDirect(lengthChromaY);
    chromaYBuffer.put(frameBytes, 0, lengthChromaY);
    ((Buffer) chromaYBuffer).flip();

    int offsetY = lengthChromaY;
    ByteBuffer chromaUBuffer = ByteBuffer.allocateDirect(lengthChromaU);
    chromaUBuffer.put(frameBytes, offsetY, lengthChromaU);
    ((Buffer) chromaUBuffer).flip();

    int offsetU = offsetY + lengthChromaU;
    ByteBuffer chromaVBuffer = ByteBuffer.allocateDirect(lengthChromaU);
    chromaVBuffer.put(frameBytes, offsetU, lengthChromaU);
    ((Buffer) chromaVBuffer).flip();

    // No release callback is passed, so nothing extra runs when the frame is released.
    VideoFrame.I420Buffer buffer =
            JavaI420Buffer.wrap(width, height, chromaYBuffer, width,
                    chromaUBuffer, width, chromaVBuffer,
                    width, null);

    return new VideoFrame(buffer, rotation, timestamp);
  }
}
