/*
 * Offers and creates software decoders (H264Decoder and the libvpx VP8 and VP9 decoders), matching
 * codec names case-insensitively. supportedCodecs lists each name in SupportedCodecs.NAMES with
 * empty params. createDecoder returns null for any name it has no decoder for.
 */
package org.webrtc;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

/** Software video decoder factory. */
public class DNSoftwareVideoDecoderFactory implements VideoDecoderFactory {
  private static final String TAG = DNSoftwareVideoDecoderFactory.class.getCanonicalName();

  static VideoCodecInfo[] supportedCodecs() {
    List<VideoCodecInfo> codecs = new ArrayList<VideoCodecInfo>();
    for (int i = 0; i < SupportedCodecs.NAMES.length; ++i) {
      // VP9 is listed only when the native VP9 decoder reports support; every other name is listed
      // unconditionally.
      if (LibvpxVp9Decoder.nativeIsSupported() || !SupportedCodecs.NAMES[i].equalsIgnoreCase("VP9")) {
        codecs.add(new VideoCodecInfo(SupportedCodecs.NAMES[i], new HashMap<String, String>()));
      }
    }
    VideoCodecInfo[] codecInfos = codecs.toArray(new VideoCodecInfo[codecs.size()]);
    Log.i(TAG, "supportedCodecs() returns->" + LogUtils.videoCodecsToString(codecInfos));
    return codecInfos;
  }

  @Override
  public @Nullable VideoDecoder createDecoder(VideoCodecInfo codecType) {
    Log.i(TAG,"createDecoder(" + codecType.getName() + ") params:" + LogUtils.mapToString(codecType.getParams()));
    if (codecType.getName().equalsIgnoreCase("H264")) {
      return new H264Decoder();
    }
    else if (codecType.getName().equalsIgnoreCase("VP8")) {
      return new LibvpxVp8Decoder();
    }
    else if (codecType.getName().equalsIgnoreCase("VP9") && LibvpxVp9Decoder.nativeIsSupported()) {
      return new LibvpxVp9Decoder();
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    return supportedCodecs();
  }


}
