// Stand-in for com.github.bakaoh.x264.X264Encoder (the x264 Android binding, not served): encodes
// H.264 with the served org.jcodec:jcodec instead of libx264. Like x264 without repeated headers,
// SPS and PPS come from initEncoder and encoded frames carry only their picture NAL units.
package com.github.bakaoh.x264;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.jcodec.common.model.Size;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class X264Encoder {
    /** x264's X264_CSP_I420 and X264_CSP_NV12. */
    private static final int CSP_I420 = 2, CSP_NV12 = 4;

    private H264Encoder encoder;
    private Picture picture;
    private int width, height;

    public X264InitResult initEncoder(X264Params params) {
        width = params.width;
        height = params.height;
        int mbs = ((width + 15) >> 4) * ((height + 15) >> 4);
        encoder = new H264Encoder(new H264FixedRateControl(params.bitrate / params.fps / mbs));
        encoder.setKeyInterval(params.gop);
        picture = Picture.createCropped((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420J,
                new Rect(0, 0, (width + 1) & ~1, (height + 1) & ~1)); // jcodec crops 4:2:0 to even sizes
        X264InitResult rs = new X264InitResult();
        ByteBuffer sps = ByteBuffer.allocate(1024), pps = ByteBuffer.allocate(1024);
        encoder.initSPS(new Size(width, height)).write(sps);
        encoder.initPPS().write(pps);
        rs.sps = nal(NALUnitType.SPS, sps);
        rs.pps = nal(NALUnitType.PPS, pps);
        return rs;
    }

    private static byte[] nal(NALUnitType type, ByteBuffer payload) {
        payload.flip();
        ByteBuffer out = ByteBuffer.allocate(payload.remaining() * 2 + 5);
        out.putInt(1);
        new NALUnit(type, 3).write(out);
        H264Utils.escapeNAL(payload, out);
        byte[] bytes = new byte[out.position()];
        out.flip();
        out.get(bytes);
        return bytes;
    }

    /** Encodes one frame of width*height*3/2 bytes in the given x264 colour space (I420 or NV12). */
    public X264EncodeResult encodeFrame(byte[] src, int csp, long pts) {
        X264EncodeResult rs = new X264EncodeResult();
        int ySize = width * height, cw = (width + 1) / 2, ch = (height + 1) / 2;
        if (encoder == null || src.length != ySize + 2 * cw * ch || (csp != CSP_I420 && csp != CSP_NV12)) {
            rs.err = -1;
            return rs;
        }
        // jcodec keeps 8-bit samples as signed bytes, value - 128.
        byte[] y = picture.getPlaneData(0), u = picture.getPlaneData(1), v = picture.getPlaneData(2);
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                y[r * picture.getPlaneWidth(0) + c] = (byte) ((src[r * width + c] & 0xff) - 128);
            }
        }
        for (int r = 0; r < ch; r++) {
            for (int c = 0; c < cw; c++) {
                int i = r * cw + c, d = r * picture.getPlaneWidth(1) + c;
                int ui = csp == CSP_NV12 ? ySize + 2 * i : ySize + i;
                int vi = csp == CSP_NV12 ? ySize + 2 * i + 1 : ySize + cw * ch + i;
                u[d] = (byte) ((src[ui] & 0xff) - 128);
                v[d] = (byte) ((src[vi] & 0xff) - 128);
            }
        }
        EncodedFrame frame = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
        ByteBuffer data = frame.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Key frames come with SPS and PPS; they are dropped, as the caller has them from initEncoder.
        for (ByteBuffer nal; (nal = H264Utils.nextNALUnit(data)) != null; ) {
            NALUnitType type = NALUnit.read(nal.duplicate()).type;
            if (type != NALUnitType.SPS && type != NALUnitType.PPS) {
                out.write(new byte[] {0, 0, 0, 1}, 0, 4);
                out.write(nal.array(), nal.arrayOffset() + nal.position(), nal.remaining());
            }
        }
        rs.isKey = frame.isKeyFrame();
        rs.data = out.toByteArray();
        return rs;
    }

    public void releaseEncoder() {
        encoder = null;
        picture = null;
    }
}
