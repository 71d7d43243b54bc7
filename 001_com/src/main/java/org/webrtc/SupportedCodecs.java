package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * The codecs the DN encoder and decoder factories offer.
 */
public class SupportedCodecs {

    /**
     * Names listed by the software factories (VP9 only where libvpx supports it).
     */
    static final String[] NAMES = {"VP8", "VP9", "H264"};

    /**
     * Types looked for among the device's MediaCodec encoders and decoders.
     */
    static final VideoCodecMimeType[] TYPES = {VideoCodecMimeType.VP8, VideoCodecMimeType.VP9, VideoCodecMimeType.H264};

    /**
     * Name prefixes of MediaCodec decoders never used as hardware decoders: the software
     * implementations, whose codecs the software factory covers.
     */
    static final String[] HW_MEDIACODEC_BLACKLIST = MediaCodecUtils.SOFTWARE_IMPLEMENTATION_PREFIXES;

    /**
     * True when one of the device's H264 encoders offers High Profile.
     */
    static boolean isH264HighProfileSupported() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder() && MediaCodecUtils.codecSupportsType(info, VideoCodecMimeType.H264)) {
                for (MediaCodecInfo.CodecProfileLevel level :
                        info.getCapabilitiesForType(VideoCodecMimeType.H264.mimeType()).profileLevels) {
                    if (level.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
