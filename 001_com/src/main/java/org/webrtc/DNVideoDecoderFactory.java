/*
 * Combines the software decoders of DNSoftwareVideoDecoderFactory with hardware decoders from
 * DNMediaCodecVideoDecoderFactory. createDecoder asks both factories and wraps a pair in
 * VideoDecoderFallback; otherwise it returns whichever one exists, preferring hardware.
 * getSupportedCodecs merges both lists, with software entries first.
 */
package org.webrtc;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.annotation.Nullable;

public class DNVideoDecoderFactory implements VideoDecoderFactory {

  private static final String TAG = DNVideoDecoderFactory.class.getCanonicalName();

  final static String RK_PREFIX = "OMX.rk.";
  final static String MTK_PREFIX = "OMX.MTK.";
  /**
   * Codec names starting with these prefixes are barred from H264 hardware decoding only; they
   * stay eligible for other types.
   */
  final static String []H264_HW_BLACKLIST_PREFIXES = new String[]{
          RK_PREFIX,
          MTK_PREFIX
  };

  private final VideoDecoderFactory softwareVideoDecoderFactory = new DNSoftwareVideoDecoderFactory();
  private final VideoDecoderFactory hardwareVideoDecoderFactory;

  /**
   * Create decoder factory using the software decoders of DNSoftwareVideoDecoderFactory
   * and builtin HW decoders
   */
  public DNVideoDecoderFactory(@Nullable EglBase.Context eglContext) {
    // The hardware factory also filters by the shared SupportedCodecs.HW_MEDIACODEC_BLACKLIST,
    // with the prefixes above applied to H264 only.
    this.hardwareVideoDecoderFactory = new DNMediaCodecVideoDecoderFactory(eglContext, new String[]{""}, SupportedCodecs.HW_MEDIACODEC_BLACKLIST, H264_HW_BLACKLIST_PREFIXES);
  }

  /**
   * Lets a caller supply any hardware factory; the software side is still
   * DNSoftwareVideoDecoderFactory.
   */
  DNVideoDecoderFactory(VideoDecoderFactory hardwareVideoDecoderFactory) {
    this.hardwareVideoDecoderFactory = hardwareVideoDecoderFactory;
  }

  @Override
  public @Nullable VideoDecoder createDecoder(VideoCodecInfo codecType) {
    Log.i(TAG, "createDecoder(" + codecType.getName() + ") params:" + LogUtils.mapToString(codecType.getParams()));
    // Both factories are queried on every request, and either may return null.
    VideoDecoder softwareDecoder = softwareVideoDecoderFactory.createDecoder(codecType);
    VideoDecoder hardwareDecoder = hardwareVideoDecoderFactory.createDecoder(codecType);
    VideoDecoder retdecoder = null;

    if (hardwareDecoder != null && softwareDecoder != null) {
      Log.i(TAG, "createDecoder() hw->" + hardwareDecoder.getClass().getCanonicalName() + " sw->" + softwareDecoder.getClass().getCanonicalName());
      // Both hardware and software supported, wrap it in a software fallback
      retdecoder = new VideoDecoderFallback(softwareDecoder, hardwareDecoder);
    }

    if (retdecoder == null) {
      // At this point one or neither decoder exists; hardware is preferred, and if both are null
      // the method returns null below.
      retdecoder = (hardwareDecoder != null) ? hardwareDecoder : softwareDecoder;
    }

    if (retdecoder == null) {
      Log.e(TAG, "createDecoder(" + codecType.getName() + ") NO DECODERS ARE FOUND");
      return null;
    }

    Log.i(TAG, "createDecoder(" + codecType.getName() + ") returns->" +  retdecoder.getClass().getCanonicalName());
    // An exception from getImplementationName is swallowed, so logging cannot fail decoder
    // creation.
    try{
      Log.i(TAG, "createDecoder(" + codecType.getName() + ") returns imp name->" + retdecoder.getImplementationName());
    }
    catch (Exception e) {
      // the implementation name is only logged
    }

    return retdecoder;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

    // Insertion order keeps software entries ahead of hardware ones, and a hardware entry equal to
    // a software one is dropped.
    supportedCodecInfos.addAll(Arrays.asList(softwareVideoDecoderFactory.getSupportedCodecs()));
    supportedCodecInfos.addAll(
            Arrays.asList(hardwareVideoDecoderFactory.getSupportedCodecs()));

    VideoCodecInfo[] codecs = supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    Log.i(TAG, "getSupportedCodecs() returns->" + LogUtils.videoCodecsToString(codecs));

    return codecs;
  }
}
