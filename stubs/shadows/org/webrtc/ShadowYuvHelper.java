// Stand-in for the libyuv conversions behind org.webrtc.YuvHelper in WebRTC's native library
// (libjingle_peerconnection_so): plane copies in Java. Like JNI's direct buffer address, each
// buffer is read and written from index 0.
package org.webrtc;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YuvHelper.class)
public class ShadowYuvHelper {

    @Implementation
    protected static void nativeI420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
            ByteBuffer srcV, int srcStrideV, ByteBuffer dstY, int dstStrideY, ByteBuffer dstU, int dstStrideU,
            ByteBuffer dstV, int dstStrideV, int width, int height) {
        int cw = (width + 1) / 2, ch = (height + 1) / 2;
        copy(srcY, srcStrideY, 1, dstY, dstStrideY, 1, width, height);
        copy(srcU, srcStrideU, 1, dstU, dstStrideU, 1, cw, ch);
        copy(srcV, srcStrideV, 1, dstV, dstStrideV, 1, cw, ch);
    }

    @Implementation
    protected static void nativeI420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
            ByteBuffer srcV, int srcStrideV, ByteBuffer dstY, int dstStrideY, ByteBuffer dstUV, int dstStrideUV,
            int width, int height) {
        int cw = (width + 1) / 2, ch = (height + 1) / 2;
        copy(srcY, srcStrideY, 1, dstY, dstStrideY, 1, width, height);
        ByteBuffer dstV = dstUV.duplicate();
        dstV.position(1);
        copy(srcU, srcStrideU, 1, dstUV, dstStrideUV, 2, cw, ch);
        copy(srcV, srcStrideV, 1, dstV.slice(), dstStrideUV, 2, cw, ch);
    }

    /** Copies a width x height plane; step is the distance between neighbouring samples of a row. */
    private static void copy(ByteBuffer src, int srcStride, int srcStep, ByteBuffer dst, int dstStride,
            int dstStep, int width, int height) {
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                dst.put(r * dstStride + c * dstStep, src.get(r * srcStride + c * srcStep));
            }
        }
    }
}
