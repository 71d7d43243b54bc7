/*
 * Picks an Android MediaCodec hardware decoder for each video codec type and wraps it in an
 * AndroidVideoDecoder. findCodecForType scans the platform codec list and returns the first
 * decoder that passes isSupportedCodec. To pass, a codec needs a usable color format, a name
 * matching a whitelist prefix and no blacklist prefix, plus an extra blacklist applied only to
 * H264. getSupportedCodecs advertises every type such a decoder exists for, adding an H264
 * high-profile entry when the codec name and OS level allow it. createDecoder repeats the same
 * search to build the decoder that offer promised.
 */
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class DNMediaCodecVideoDecoderFactory implements VideoDecoderFactory {
    private static final String TAG = DNMediaCodecVideoDecoderFactory.class.getCanonicalName();

    /**
     * The prefix arrays are copies made at construction, so later changes to the caller's arrays
     * do not alter filtering; an empty whitelist array admits no codec.
     */
    private final String[] prefixWhitelist;
    private final String[] prefixBlacklist;
    private final String[] prefixH264Blacklist;
    /**
     * Handed to every AndroidVideoDecoder built here; may be null.
     */
    @Nullable private final EglBase.Context sharedContext;


    /**
     *
     * @param sharedContext
     * @param hwplatforms name prefixes of the hardware codecs that may be used
     * @param blacklists name prefixes of the hardware codecs that must not be used
     * @param h264BlackPrefix name prefixes of the hardware codecs that must not be used for H264
     */
    public DNMediaCodecVideoDecoderFactory(@Nullable EglBase.Context sharedContext, String[] hwplatforms, String[] blacklists, String[] h264BlackPrefix) {
        this.sharedContext = sharedContext;
        this.prefixWhitelist = Arrays.copyOf(hwplatforms, hwplatforms.length);
        this.prefixBlacklist = Arrays.copyOf(blacklists, blacklists.length);
        this.prefixH264Blacklist = Arrays.copyOf(h264BlackPrefix, h264BlackPrefix.length);
    }

    /**
     * Decides high-profile support from the codec name alone: names starting with "OMX.qcom."
     * qualify from API 21 (Lollipop), and names starting with "OMX.Exynos." from API 23 (M); any
     * other name returns false.
     */
    private boolean isH264HighProfileSupported(MediaCodecInfo info) {
        String name = info.getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && name.startsWith("OMX.qcom.")) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && name.startsWith("OMX.Exynos.")) {
            return true;
        }

        return false;
    }

    /**
     * True only for an H264 request whose params match the high-profile properties from
     * MediaCodecUtils; valueOf throws if info.name is not a VideoCodecMimeType constant.
     */
    private boolean isH264HighProfile(VideoCodecInfo info) {
        VideoCodecMimeType type = VideoCodecMimeType.valueOf(info.name);
        if (type != VideoCodecMimeType.H264) {
            return false;
        } else {
            return H264Utils.isSameH264Profile(info.params, MediaCodecUtils.getCodecProperties(type, true));
        }
    }

    @Override
    public @Nullable VideoDecoder createDecoder(VideoCodecInfo codecType) {
        Log.i(TAG, "createDecoder(" + codecType.getName() + ") params:" + LogUtils.mapToString(codecType.getParams()));
        VideoCodecMimeType type = VideoCodecMimeType.valueOf(codecType.getName());
        // Uses the same search as getSupportedCodecs, so a type offered there resolves to the same
        // platform codec here.
        MediaCodecInfo info = findCodecForType(type);
        AndroidVideoDecoder decoder = null;
        if (info == null) {
            Log.e(TAG, "MediaCodecInfo is null! returns->null" );
            return null;
        }

        // A high-profile H264 request on a codec without high-profile support yields null,
        // matching getSupportedCodecs, which never offered a high-profile entry for that codec.
        if (isH264HighProfile(codecType) && !isH264HighProfileSupported(info)) {
            Log.e(TAG, "This device does not supports H264 High Profile, can not create the decoder returns->null" );
            return null;
        }

        if (info != null) {
            // The color format is chosen from DECODER_COLOR_FORMATS against this codec's
            // capabilities; isSupportedCodec already rejected codecs for which that selection is
            // null.
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type.mimeType());
            decoder = new AndroidVideoDecoder(new MediaCodecWrapperFactoryImpl(), info.getName(), type, MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS, capabilities), sharedContext);
        }
        Log.i(TAG, "createDecoder(" + codecType.getName() + ") returns->" +  decoder.getClass().getCanonicalName());
        return decoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> supportedCodecInfos = new ArrayList<VideoCodecInfo>();
        // H264 high profile, where supported, is listed before the baseline profile.
        for (VideoCodecMimeType type : SupportedCodecs.TYPES) {
            MediaCodecInfo info = findCodecForType(type);
            if (info != null) {
                String name = type.name();
                // For example, an H264 codec named "OMX.qcom..." on API 21 or later yields two
                // entries, high profile then the other, while a codec for another type yields one
                // entry.
                if (type == VideoCodecMimeType.H264 && isH264HighProfileSupported(info)) {
                    supportedCodecInfos.add(new VideoCodecInfo(name, MediaCodecUtils.getCodecProperties(type, true)));
                }
                supportedCodecInfos.add(new VideoCodecInfo(name, MediaCodecUtils.getCodecProperties(type, false)));
            }
        }
        VideoCodecInfo[] codecInfos = supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
        Log.i(TAG, "getSupportedCodecs() returns->" + LogUtils.videoCodecsToString(codecInfos));
        return codecInfos;
    }



    @Nullable
    private MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
        // Below API 19 (KitKat) no codec is searched, so createDecoder returns null and
        // getSupportedCodecs returns an empty array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }

        // Returns the first match in platform list order; encoders, and entries whose info throws
        // on retrieval, are skipped.
        for(int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = null;

            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                Logging.e(TAG, "Cannot retrieve decoder codec info", e);
            }

            if (info != null && !info.isEncoder() && isSupportedCodec(info, type)) {
                return info;
            }
        }
        return null;
    }

    /**
     *
     * @param info
     * @param type
     * @return true if the codec supports the specified type with a usable color format, is prefixed in the
     * whitelist and is not blacklisted.
     */
    private boolean isSupportedCodec(MediaCodecInfo info, VideoCodecMimeType type) {
        String name = info.getName();
        // Type support is checked first, so getCapabilitiesForType is only asked about a MIME type
        // the codec declares.
        if (!MediaCodecUtils.codecSupportsType(info, type)) {
            return false;
        } else if (MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS, info.getCapabilitiesForType(type.mimeType())) == null) {
            return false;
        } else {
            // The name must start with some whitelist prefix and with no blacklist prefix; the
            // H264 prefix list only counts when type is H264.
            return isWhitelisted(name) && !isBlacklisted(name) && !isH264Blacklisted(name, type);
        }
    }

    /**
     * Linear scan that returns true on the first prefix the name starts with.
     */
    private boolean isWhitelisted(String name) {
        for (int i = 0; i < this.prefixWhitelist.length; i++) {
            String allowedPrefix = this.prefixWhitelist[i];
            if (name.startsWith(allowedPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If prefix existed in blacklist，return true.
     */
    private boolean isBlacklisted(String name) {
        for (int i = 0; i < this.prefixBlacklist.length; i++) {
            String blockedPrefix = this.prefixBlacklist[i];
            if (name.startsWith(blockedPrefix)) {
                Logging.e(TAG, "Device is blacklisted: " + name);
                return true;
            }
        }
        return false;
    }

    /**
     * For other types this returns false without scanning, so a prefix listed here never blocks
     * the same codec for a different type.
     */
    private boolean isH264Blacklisted(String name, VideoCodecMimeType type) {
        if (type != VideoCodecMimeType.H264) {
            return false;
        } else {
            for (int i = 0; i < this.prefixH264Blacklist.length; i++) {
                String blockedPrefix = this.prefixH264Blacklist[i];
                if (name.startsWith(blockedPrefix)) {
                    Logging.e(TAG, "Device is H264 blacklisted: " + name);
                    return true;
                }
            }
            return false;
        }
    }

}
