/*
 * Encodes synthetic I420 frames through X264VideoEncoder and checks the H.264 it emits. The encode
 * callback copies each image and its frame type into images and types. The first test decodes the
 * key frame with jcodec and compares sampled pixels with the input, and the second only requires
 * odd sizes to encode.
 */
package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X264VideoEncoderTest {

    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private final List<EncodedImage.FrameType> types = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();

    /** An I420 frame: a luma ramp, U 100 and V 150. */
    private static VideoFrame frame(int size, long timestampNs) {
        // Each chroma plane is a quarter of the luma plane, so size must be even: 32 gives 1024
        // luma bytes and 256 per chroma plane.
        ByteBuffer y = ByteBuffer.allocateDirect(size * size), u = ByteBuffer.allocateDirect(size * size / 4),
                v = ByteBuffer.allocateDirect(size * size / 4);
        for (int i = 0; i < size * size; i++) {
            // For size 32 the largest value is 16 + 93 + 62 = 171, so nothing wraps; row 20,
            // column 20 gives 116.
            y.put(i, (byte) (16 + 3 * (i % size) + 2 * (i / size)));
        }
        for (int i = 0; i < size * size / 4; i++) {
            u.put(i, (byte) 100);
            v.put(i, (byte) 150);
        }
        return new VideoFrame(JavaI420Buffer.wrap(size, size, y, size, u, size / 2, v, size / 2, null), 0, timestampNs);
    }

    private static int nalType(byte[] data, int offset) {
        // The start code 00 00 00 01, read as a big-endian int, is 1.
        assertEquals(1, ByteBuffer.wrap(data, offset, 4).getInt());
        // The low five bits of the NAL header byte are nal_unit_type: 7 is SPS and 1 is a non-IDR
        // slice.
        return data[offset + 4] & 0x1f;
    }

    @Test
    public void encodesI420FramesIntoH264KeyAndDeltaFrames() {
        VideoEncoder encoder = new DNSoftwareVideoEncoderX264Factory(1).createEncoder(DNVideoEncoderFactoryTest.h264(false));
        // The settings are one core, 32x32, a 300 kbps start bitrate, 30 fps at most, one
        // simulcast stream and no automatic resize.
        assertEquals(VideoCodecStatus.OK, encoder.initEncode(new VideoEncoder.Settings(1, 32, 32, 300, 30, 1, false),
                (image, info) -> {
                    // Like WebRTC's native side, the whole direct buffer is the image.
                    byte[] data = new byte[image.buffer.capacity()];
                    ((ByteBuffer) image.buffer.duplicate().clear()).get(data);
                    types.add(image.frameType);
                    images.add(data);
                }));
        for (int i = 0; i < 3; i++) {
            assertEquals(VideoCodecStatus.OK, encoder.encode(frame(32, i * 1_000_000_000L), null));
        }
        // At the factory's 1 fps a key frame comes every 2 frames; key frames open with SPS and PPS.
        assertEquals(List.of(EncodedImage.FrameType.VideoFrameKey, EncodedImage.FrameType.VideoFrameDelta,
                EncodedImage.FrameType.VideoFrameKey), types);
        byte[] key = images.get(0);
        assertEquals(7, nalType(key, 0));
        // Byte 5 follows the four-byte start code and the one-byte NAL header, so it is the SPS's
        // profile_idc.
        assertEquals(0x42, key[5]); // baseline profile
        assertEquals(1, nalType(images.get(1), 0));
        // The key frame decodes back to the picture (jcodec's samples are value - 128).
        Picture picture = new H264Decoder().decodeFrame(ByteBuffer.wrap(key), Picture.create(32, 32,
                org.jcodec.common.model.ColorSpace.YUV420J).getData());
        // Index 660 is row 20, column 20 of the 32-wide plane, where the input was 116; the margin
        // of 8 allows for lossy coding.
        assertTrue(Math.abs(picture.getPlaneData(0)[33 * 20] + 128 - (16 + 3 * 20 + 2 * 20)) < 8);
        assertTrue(Math.abs(picture.getPlaneData(1)[5] + 128 - 100) < 8);
        assertTrue(Math.abs(picture.getPlaneData(2)[5] + 128 - 150) < 8);
        // A frame of another size is an encoder error.
        assertEquals(VideoCodecStatus.ERROR, encoder.encode(frame(16, 0), null));
        // The rejected frame delivered no image.
        assertEquals(3, images.size());
        assertEquals(VideoCodecStatus.OK, encoder.release());
    }

    @Test
    public void encodesFramesOfOddSize() {
        VideoEncoder encoder = new X264VideoEncoder(1);
        encoder.initEncode(new VideoEncoder.Settings(1, 33, 17, 300, 30, 1, false), (image, info) -> {});
        // JavaI420Buffer.allocate rounds the chroma halves up, so 33x17 has 17x9 chroma planes;
        // only the status is checked.
        assertEquals(VideoCodecStatus.OK, encoder.encode(new VideoFrame(JavaI420Buffer.allocate(33, 17), 0, 0), null));
    }
}
