/*
 * Builds WebRTC video encoders from three sources: a hardware factory, a software factory, and a
 * scan of MediaCodecList that accepts encoders only by vendor name prefix. createEncoder asks both
 * factories, and if the hardware factory returns nothing it tries a custom HardwareVideoEncoder on
 * the codec findCodec picks. When a hardware-side and a software encoder both exist, they are
 * combined in a VideoEncoderFallback. getSupportedCodecs lists the custom entries, then the
 * hardware ones, then the software ones, dropping repeats. The H264 high-profile flag set in the
 * constructor controls both the advertised custom entries and which H264 requests
 * createCustomEncoder accepts.
 */
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class DNVideoEncoderFactory implements VideoEncoderFactory{

    /**
     * Name prefixes checked by isHardwareSupportedH264; an H264 encoder whose name starts with
     * none of these is rejected by the custom path.
     */
    static final String HISI_PREFIX = "OMX.hisi.";
    static final String MTK_PREFIX = "OMX.MTK.";

    static final String RK_PREFIX = "OMX.rk.";

    static final String K3_PREFIX = "OMX.k3.";

    static final String IMG_PREFIX = "OMX.IMG.";

    static final String NVIDIA_PREFIX = "OMX.Nvidia.";

    /**
     * Asked first in createEncoder; it is either a HardwareVideoEncoderFactory or the factory
     * passed to the package-private constructor.
     */
    private final VideoEncoderFactory hardwareVideoEncoderFactory;

    /**
     * Always created; both createEncoder and getSupportedCodecs consult it, whichever hardware
     * factory is used.
     */
    private final VideoEncoderFactory softwareVideoEncoderFactory = new DNSoftwareVideoEncoderFactory();

    private static final String TAG = DNVideoEncoderFactory.class.getCanonicalName();

    /**
     * Creates a factory combining custom, hardware and software encoders.
     *
     * @param sharedContext EGL context for texture input; only an EglBase14 context is kept.
     * @param enableIntelVp8Encoder true if Intel's VP8 encoder enabled.
     * @param enableH264HighProfile true if H264 High Profile enabled and supported by the device.
     */
    public DNVideoEncoderFactory(
            EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        // Texture mode requires EglBase14.
        if (sharedContext instanceof EglBase14.Context) {
            this.sharedContext = (EglBase14.Context) sharedContext;
        } else {
            // With any other context type, custom encoders get a null context, but the hardware
            // factory below still receives the original context unchanged.
            this.sharedContext = null;
        }
        // True only when the caller asks for it and the device reports support; customCodecs and
        // createCustomEncoder both read this combined value.
        this.enableH264HighProfile = enableH264HighProfile && SupportedCodecs.isH264HighProfileSupported();
        // The hardware factory gets the same combined check, computed again rather than read from
        // the field.
        this.hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(
                sharedContext, enableIntelVp8Encoder,enableH264HighProfile && SupportedCodecs.isH264HighProfileSupported());
    }

    @Nullable
    private final EglBase14.Context sharedContext;
    /**
     * Set only in the constructors; nothing changes it afterwards.
     */
    private boolean enableH264HighProfile;

    // Creates an VideoEncoderFactory that wraps another factory.
    DNVideoEncoderFactory(VideoEncoderFactory hardwareVideoEncoderFactory) {
        sharedContext = null;
        enableH264HighProfile=false;
        this.hardwareVideoEncoderFactory = hardwareVideoEncoderFactory;
    }

    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        Log.d(TAG, "createEncoder("+info.getName()+") params"+LogUtils.mapToString(info.getParams()));

        // Both factories are asked on every call, even when only one of their results ends up
        // returned.
        final VideoEncoder softwareEncoder = softwareVideoEncoderFactory.createEncoder(info);
        VideoEncoder hardwareEncoder = hardwareVideoEncoderFactory.createEncoder(info);
        VideoEncoder muxEncoder = null;

        // The custom path is tried only when the hardware factory returns null, so it fills gaps
        // and never replaces that factory's encoder.
        if (hardwareEncoder == null){
            hardwareEncoder = createCustomEncoder(info);
            if (hardwareEncoder==null){
                Log.e(TAG, "Custom encoder for "+info.getName()+ " is null!");
            }
        }

        // Only when both sides exist is a VideoEncoderFallback built, with the software encoder
        // passed as the first argument.
        if (hardwareEncoder != null && softwareEncoder != null) {
            Log.i(TAG, "createEncoder() hw->"+hardwareEncoder.getClass().getCanonicalName() + " sw->"+softwareEncoder.getClass().getCanonicalName());
            muxEncoder = new VideoEncoderFallback(softwareEncoder, hardwareEncoder);
        }


        // The order of choice is combined, then hardware alone, then software alone. For example,
        // hardware factory null, custom null and software present returns the software encoder
        // itself.
        if (muxEncoder != null) {
        } else if (hardwareEncoder != null) {
            muxEncoder = hardwareEncoder;
        } else if (softwareEncoder != null) {
            muxEncoder = softwareEncoder;
        }

        // Callers get null when every source failed.
        if (muxEncoder==null){
            Log.e(TAG, "createEncoder("+info.getName()+") NO ENCODERS ARE FOUND");
            return null;
        }

        Log.i(TAG, "createEncoder("+info.getName()+") returns->"+muxEncoder.getClass().getCanonicalName());
        // Any exception from getImplementationName only skips this log line; the chosen encoder is
        // still returned.
        try {
            Log.i(TAG, "createEncoder("+info.getName()+") resturns imp name->"+muxEncoder.getImplementationName());
        } catch (Exception e) {

        }
        return muxEncoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {

        // LinkedHashSet keeps insertion order and keeps the first copy of any entry that equals an
        // earlier one. Custom entries are added first, so they lead the result, and hardware or
        // software entries equal to them are dropped.
        final LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

        List<VideoCodecInfo> softwares = Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs());
        List<VideoCodecInfo> hardwars = Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs());


        supportedCodecInfos.addAll(Arrays.asList(customCodecs()));
        supportedCodecInfos.addAll(hardwars);
        supportedCodecInfos.addAll(softwares);

        VideoCodecInfo [] result = supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);

        Log.i(TAG, "getSupportedCodecs() returns->"+LogUtils.videoCodecsToString(result));

        return result;
    }

    /**
     * For each type in SupportedCodecs.TYPES that findCodec matches, adds the high-profile entry
     * first when enabled, then the base entry. Because isSupported rejects every VP8 and VP9
     * codec, only H264 entries can appear, at most two.
     */
    private VideoCodecInfo[] customCodecs() {
        final List<VideoCodecInfo> codecs = new ArrayList<VideoCodecInfo>();
        for (VideoCodecMimeType type : SupportedCodecs.TYPES) {
            MediaCodecInfo codec = findCodec(type);
            if (codec != null) {
                String name = type.name();
                if (enableH264HighProfile){
                    Map<String, String> properties = MediaCodecUtils.getCodecProperties(type, true);
                    codecs.add(new VideoCodecInfo(name, properties));
                }

                Map<String, String> baseProperties = MediaCodecUtils.getCodecProperties(type, false);

                codecs.add(new VideoCodecInfo(name, baseProperties));
            }
        }
        return codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }

    /**
     * Three checks run in order: MIME support, then a color format from ENCODER_COLOR_FORMATS,
     * then the vendor check for the type. A codec passing this is therefore known to have a usable
     * byte-buffer color format.
     */
    private boolean isSupported(MediaCodecInfo info, VideoCodecMimeType type) {
        if (!MediaCodecUtils.codecSupportsType(info, type)) {
            Log.w(TAG, type.mimeType()+" isSupported() -> FALSE");
            return false;
        }

        Integer colorFormat =MediaCodecUtils.selectColorFormat(MediaCodecUtils.ENCODER_COLOR_FORMATS, info.getCapabilitiesForType(type.mimeType()));
        if (colorFormat == null){
            Log.w(TAG, type.mimeType()+" isSupported() -> NO supported color format; then FALSE");
            return false;
        }

        switch (type) {
            case VP8:
                return isHardwareSupportedVP8(info);
            case VP9:
                return isHardwareSupportedVP9(info);
            case H264:
                return isHardwareSupportedH264(info);
            // Types other than VP8, VP9 and H264 are never accepted.
            default:
                return false;
        }
    }

    @Nullable
    private MediaCodecInfo findCodec(VideoCodecMimeType type) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = null;
            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                Logging.e(TAG, "Cannot retrieve encoder codec info", e);
            }
            if (info == null || !info.isEncoder()) {
                continue;
            }
            if (isSupported(info, type)) {
                return info;
            }
        }
        return null; // No support for this type.
    }

    @Nullable
    private HardwareVideoEncoder createCustomEncoder(VideoCodecInfo input) {
        // Below KitKat no custom encoder is made, so createEncoder falls back to whatever the
        // factories returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        // input.name must match a VideoCodecMimeType constant exactly, or valueOf throws
        // IllegalArgumentException.
        VideoCodecMimeType type = VideoCodecMimeType.valueOf(input.name);
        MediaCodecInfo codecInfo = findCodec(type);
        if (codecInfo == null) {
            Log.w(TAG, "MediaCodecInfo is NULL for VideoCodecMimeType "+type);
            return null;
        }

        final String codecName = codecInfo.getName();
        final String mime = type.mimeType();
        // The surface format may be null when no texture format matches. The YUV format is
        // non-null here, because isSupported already required it from the same capabilities.
        final Integer surfaceColorFormat = MediaCodecUtils.selectColorFormat(
                MediaCodecUtils.TEXTURE_COLOR_FORMATS, codecInfo.getCapabilitiesForType(mime));
        final Integer yuvColorFormat = MediaCodecUtils.selectColorFormat(
                MediaCodecUtils.ENCODER_COLOR_FORMATS, codecInfo.getCapabilitiesForType(mime));



        // VP8 and VP9 never reach this switch in practice, since findCodec returns null for them
        // and the method exits earlier.
        switch (type) {
            case VP8:
            case VP9:
                break;
            case H264:
                // The requested H264 parameters must match either the base or the high profile
                // properties.
                boolean isBaseH264Profile =  H264Utils.isSameH264Profile(input.params, MediaCodecUtils.getCodecProperties(type, false ));
                boolean isHighH264Profile =  H264Utils.isSameH264Profile(input.params, MediaCodecUtils.getCodecProperties(type, true ));

                if (!isBaseH264Profile && !isHighH264Profile) return null;
                // For example, a high-profile request while enableH264HighProfile is false returns
                // null, so createEncoder serves it from the software side alone.
                if (isHighH264Profile && !enableH264HighProfile) return null;

                break;
        }

        return new HardwareVideoEncoder(new MediaCodecWrapperFactoryImpl(), codecName, type,
                    surfaceColorFormat, yuvColorFormat, input.params, getKeyFrameIntervalSec(type), 0,
                    new BaseBitrateAdjuster(), sharedContext);

    }



    /**
     * The interval passed to HardwareVideoEncoder: 100 for VP8 and VP9, 20 for H264.
     */
    private int getKeyFrameIntervalSec(VideoCodecMimeType type) {
        switch (type) {
            case VP8:
            case VP9:
                return 100;
            case H264:
                return 20;
            default:
                throw new IllegalArgumentException("Unsupported VideoCodecMimeType " + type);
        }
    }

    /**
     * H264 support is decided only by codec name prefix. An OMX.MTK. encoder counts from API 27
     * (O_MR1) on, so the same name is rejected on API 26, while the other five prefixes count from
     * KitKat on.
     */
    private boolean isHardwareSupportedH264(MediaCodecInfo info) {

        String name = info.getName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                && name.startsWith(MTK_PREFIX)) {

            return true;
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (name.startsWith(RK_PREFIX)
                        ||  name.startsWith(HISI_PREFIX)
                        ||  name.startsWith(K3_PREFIX)
                        ||  name.startsWith(IMG_PREFIX)
                        ||  name.startsWith(NVIDIA_PREFIX)
                )){

            return true;
        }
        return false;
    }

    /**
     * Always false, so findCodec never picks a VP8 encoder and no custom VP8 encoder is ever
     * built.
     */
    private boolean isHardwareSupportedVP8(MediaCodecInfo info) {

        return false;
    }

    /**
     * Always false, so VP9 likewise has no custom encoder.
     */
    private boolean isHardwareSupportedVP9(MediaCodecInfo info) {
        return false;
    }


}
