/*
 * Offers software encoders for the names in SupportedCodecs.NAMES and creates libvpx VP8 or VP9
 * encoders, matching names case-insensitively. Any other name, H264 included, gets null from
 * createEncoder.
 */
package org.webrtc;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

/** Software video encoder factory. */
public class DNSoftwareVideoEncoderFactory implements VideoEncoderFactory {
  private static final String TAG = DNSoftwareVideoEncoderFactory.class.getCanonicalName();

  static VideoCodecInfo[] supportedCodecs() {
    List<VideoCodecInfo> codecs = new ArrayList<VideoCodecInfo>();
    for (int i = 0; i < SupportedCodecs.NAMES.length; ++i) {
      // VP9 is listed only when LibvpxVp9Decoder.nativeIsSupported() returns true; other names are
      // always listed, each with empty params.
      if (LibvpxVp9Decoder.nativeIsSupported() || !SupportedCodecs.NAMES[i].equalsIgnoreCase("VP9")) {
        codecs.add(new VideoCodecInfo(SupportedCodecs.NAMES[i], new HashMap<String, String>()));
      }
    }
    VideoCodecInfo[] codecInfos = codecs.toArray(new VideoCodecInfo[codecs.size()]);
    Log.i(TAG, "supportedCodecs() returns->" + LogUtils.videoCodecsToString(codecInfos));
    return codecInfos;
  }

  @Override
  public @Nullable VideoEncoder createEncoder(VideoCodecInfo info) {
    Log.i(TAG, "createEncoder(" + info.getName() + ") params:" + LogUtils.mapToString(info.getParams()));
    if (info.name.equalsIgnoreCase("VP8")) {
      return new LibvpxVp8Encoder();
    }
    // Creation checks the encoder's own native support and returns null when it is absent.
    if (info.name.equalsIgnoreCase("VP9") && LibvpxVp9Encoder.nativeIsSupported()) {
      return new LibvpxVp9Encoder();
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    return supportedCodecs();
  }
}
