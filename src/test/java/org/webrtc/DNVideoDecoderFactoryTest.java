/*
 * Checks which decoders the DN decoder factories offer, given the codecs registered in
 * Robolectric's shadow MediaCodecList, and which decoder class each request yields. Codec
 * registration, the H264 codec info and the name list come from helpers in
 * DNVideoEncoderFactoryTest.
 */
package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.webrtc.DNVideoEncoderFactoryTest.addCodec;
import static org.webrtc.DNVideoEncoderFactoryTest.h264;
import static org.webrtc.DNVideoEncoderFactoryTest.names;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class DNVideoDecoderFactoryTest {

    @Test
    public void takesListedHardwareDecodersAndFallsBackToSoftware() {
        addCodec("OMX.rk.video_decoder.avc", false, true, "video/avc");
        addCodec("OMX.rk.video_decoder.vp8", false, true, "video/x-vnd.on2.vp8");
        addCodec("OMX.google.vp9.decoder", false, false, "video/x-vnd.on2.vp9");
        addCodec("OMX.qcom.video.decoder.avc", false, true, "video/avc");
        // No EGL context is given; the factory still lists and creates decoders.
        DNVideoDecoderFactory factory = new DNVideoDecoderFactory((EglBase.Context) null);
        // Software first; the rk VP8 decoder repeats software VP8; rk is H264 black-listed, so the
        // qcom decoder (high profile) gives H264; the software VP9 MediaCodec is black-listed.
        assertEquals(List.of("VP8", "VP9", "H264", "H264 640c1f", "H264 42e01f"), names(factory.getSupportedCodecs()));
        // VP8 has software and a listed hardware decoder here, so the result is a
        // VideoDecoderFallback.
        assertTrue(factory.createDecoder(new VideoCodecInfo("VP8", new HashMap<>())) instanceof VideoDecoderFallback);
        // The only VP9 MediaCodec is black-listed, so VP9 gets the software decoder itself.
        assertTrue(factory.createDecoder(new VideoCodecInfo("VP9", new HashMap<>())) instanceof LibvpxVp9Decoder);
        // Both H264 requests get a fallback, with the qcom decoder available.
        assertTrue(factory.createDecoder(h264(true)) instanceof VideoDecoderFallback);
        assertTrue(factory.createDecoder(new VideoCodecInfo("H264", new HashMap<>())) instanceof VideoDecoderFallback);
    }

    @Test
    public void mediaCodecFactoryFiltersByPrefixAndHighProfile() {
        // The acme name matches no allowed prefix.
        addCodec("OMX.acme.video.decoder.avc", false, true, "video/avc");
        addCodec("OMX.hisi.video.decoder.avc", false, true, "video/avc");
        // After the context come allowed name prefixes, a black list and an H264-only black list,
        // as the later comment and the second factory bear out.
        DNMediaCodecVideoDecoderFactory factory = new DNMediaCodecVideoDecoderFactory(null,
                new String[] {"OMX.hisi.", "OMX.MTK."}, new String[] {"OMX.MTK.vp8"}, new String[] {"OMX.rk."});
        // Only the hisi decoder qualifies, so the list holds the single H264 entry 42e01f.
        assertEquals(List.of("H264 42e01f"), names(factory.getSupportedCodecs()));
        assertEquals("OMX.hisi.video.decoder.avc", factory.createDecoder(h264(false)).getImplementationName());
        // h264(true) matches no offered entry, so the result is null and not a fallback.
        assertNull(factory.createDecoder(h264(true)));
        // No VP8 decoder is registered, so the result is null.
        assertNull(factory.createDecoder(new VideoCodecInfo("VP8", new HashMap<>())));
        // The black list drops a white-listed decoder; the H264 black list spares other types.
        ShadowMediaCodecList.reset();
        addCodec("OMX.MTK.vp8.decoder", false, true, "video/x-vnd.on2.vp8");
        addCodec("OMX.MTK.vp9.decoder", false, true, "video/x-vnd.on2.vp9");
        addCodec("OMX.rk.video_decoder.avc", false, true, "video/avc");
        DNMediaCodecVideoDecoderFactory blocking = new DNMediaCodecVideoDecoderFactory(null,
                new String[] {"OMX.MTK.", "OMX.rk."}, new String[] {"OMX.MTK.vp8"}, new String[] {"OMX.MTK.", "OMX.rk."});
        // MTK vp8 is dropped by the black list and rk avc by the H264 black list. MTK vp9 survives
        // although "OMX.MTK." is also on the H264 list.
        assertEquals(List.of("VP9"), names(blocking.getSupportedCodecs()));
    }
}
