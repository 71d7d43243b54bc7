/*
 * Checks DNVideoEncoderFactory under Robolectric: each test registers fake MediaCodecs on
 * ShadowMediaCodecList, then builds the factory. names turns getSupportedCodecs into strings
 * carrying any H264 profile-level-id, so one assertEquals checks both order and profiles. The
 * tests cover listing order and de-duplication, which encoder names and profiles unlock the custom
 * H264 entries, and which encoder class createEncoder returns.
 */
package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class DNVideoEncoderFactoryTest {

    /** Adds a MediaCodec to the device's list; hardware-accelerated ones are also HardwareVideoEncoderFactory's. */
    static void addCodec(String name, boolean encoder, boolean hardware, String mime, int... profiles) {
        // Each entry carries only a profile, and its level keeps the default 0; a call with no
        // profiles gives an empty array.
        CodecProfileLevel[] levels = new CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new CodecProfileLevel();
            levels[i].profile = profiles[i];
        }
        // Every fake codec advertises a 1280x720 format of the given mime type and one color
        // format, and the encoder flag goes on both the info and its capabilities.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setIsHardwareAccelerated(hardware).setCapabilities(CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, 1280, 720)).setIsEncoder(encoder)
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Planar})
                        .setProfileLevels(levels).build()).build());
    }

    /** Each codec as its name plus its H264 profile-level-id, if any. */
    static List<String> names(VideoCodecInfo[] codecs) {
        List<String> names = new ArrayList<>();
        for (VideoCodecInfo codec : codecs) {
            // Codecs without this key, such as VP8, VP9 and the bare software H264, give just
            // their name.
            String id = codec.params.get(H264Utils.H264_FMTP_PROFILE_LEVEL_ID);
            names.add(id == null ? codec.name : codec.name + " " + id);
        }
        return names;
    }

    static VideoCodecInfo h264(boolean high) {
        // With high set, the tests expect the id 640c1f; otherwise they expect 42e01f.
        return new VideoCodecInfo("H264", MediaCodecUtils.getCodecProperties(VideoCodecMimeType.H264, high));
    }

    @Test
    public void listsCustomThenHardwareThenSoftwareOnce() {
        addCodec("OMX.rk.video_encoder.avc", true, true, "video/avc", CodecProfileLevel.AVCProfileHigh);
        addCodec("OMX.qcom.video.encoder.vp8", true, true, "video/x-vnd.on2.vp8");
        // Custom H264 (high first), hardware VP8 (its H264 baseline is a duplicate), then software.
        assertEquals(List.of("H264 640c1f", "H264 42e01f", "VP8", "VP9", "H264"),
                names(new DNVideoEncoderFactory(null, false, true).getSupportedCodecs()));
        // High profile off when not enabled.
        assertEquals(List.of("H264 42e01f", "VP8", "VP9", "H264"),
                names(new DNVideoEncoderFactory(null, false, false).getSupportedCodecs()));
    }

    @Test
    public void customH264OnlyForNamedVendorsAndHighOnlyWhenSupported() {
        // This encoder is neither hardware accelerated nor from a vendor the factory picks, so
        // only the software codecs are expected.
        addCodec("OMX.acme.video_encoder.avc", true, false, "video/avc", CodecProfileLevel.AVCProfileHigh);
        assertEquals(List.of("VP8", "VP9", "H264"),
                names(new DNVideoEncoderFactory(null, false, true).getSupportedCodecs()));
        // Clears the registered codecs so the second case starts from an empty list.
        ShadowMediaCodecList.reset();
        addCodec("OMX.acme.video_encoder.avc", true, false, "video/avc", CodecProfileLevel.AVCProfileHigh);
        // This encoder is also not hardware accelerated, so the custom entries here come from its
        // name alone.
        addCodec("OMX.MTK.video.encoder.avc", true, false, "video/avc");
        // The MTK encoder has no High Profile, but the acme one has: the device supports it.
        assertEquals(List.of("H264 640c1f", "H264 42e01f", "VP8", "VP9", "H264"),
                names(new DNVideoEncoderFactory(null, false, true).getSupportedCodecs()));
    }

    @Test
    public void createEncoderWrapsHardwareAndSoftwareInFallback() {
        addCodec("OMX.hisi.video.encoder.avc", true, false, "video/avc");
        addCodec("OMX.qcom.video.encoder.vp8", true, true, "video/x-vnd.on2.vp8");
        DNVideoEncoderFactory factory = new DNVideoEncoderFactory(null, false, false);
        // VP8 has a hardware encoder, so the factory should wrap it with a software fallback.
        assertTrue(factory.createEncoder(new VideoCodecInfo("VP8", new java.util.HashMap<>()))
                instanceof VideoEncoderFallback);
        // No hardware VP9 is registered, so the software encoder is expected bare.
        assertTrue(factory.createEncoder(new VideoCodecInfo("VP9", new java.util.HashMap<>()))
                instanceof LibvpxVp9Encoder);
        VideoEncoder custom = factory.createEncoder(h264(false));
        // The custom H264 encoder is expected as this exact class, not a fallback wrapper, even
        // though the hisi codec is not hardware accelerated.
        assertEquals(HardwareVideoEncoder.class, custom.getClass());
        // The implementation name is the MediaCodec name, which shows which registered codec was
        // picked.
        assertEquals("OMX.hisi.video.encoder.avc", custom.getImplementationName());
        // High profile not enabled, and no H264 encoder at all on a plain device.
        assertNull(factory.createEncoder(h264(true)));
        ShadowMediaCodecList.reset();
        assertNull(new DNVideoEncoderFactory(null, false, false).createEncoder(h264(false)));
    }
}
