/*
 * Provides a single H264 software encoder, X264VideoEncoder, capped at a frame rate given at
 * construction, 15 by default. It advertises only H264 with its non-high-profile properties and
 * returns null for any other codec name.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class DNSoftwareVideoEncoderX264Factory implements org.webrtc.VideoEncoderFactory {
  private final static String TAG = DNSoftwareVideoEncoderFactory.class.getName();

  private final int maxFpsH264;

  public DNSoftwareVideoEncoderX264Factory() {
    this(15);
  }

  /**
   * The cap is passed unchanged to every encoder created here; no range check is made.
   */
  public DNSoftwareVideoEncoderX264Factory(int fpsH264) {
    this.maxFpsH264 = fpsH264;
  }

  @Override
  public org.webrtc.VideoEncoder createEncoder(org.webrtc.VideoCodecInfo info) {
    Logging.d(TAG, "Creating encoder ->" + info.name + " " + info.params);
    if (info.getName().equalsIgnoreCase("H264")) {
      return new org.webrtc.X264VideoEncoder(this.maxFpsH264);
    }
    return null;
  }

  @Override
  public org.webrtc.VideoCodecInfo[] getSupportedCodecs() {
    return supportedCodecs();
  }

  static org.webrtc.VideoCodecInfo[] supportedCodecs() {
    List<org.webrtc.VideoCodecInfo> codecs = new ArrayList<>();

    codecs.add(new org.webrtc.VideoCodecInfo(org.webrtc.VideoCodecMimeType.H264.name(),
            MediaCodecUtils.getCodecProperties(org.webrtc.VideoCodecMimeType.H264, false)));

    return codecs.toArray(new org.webrtc.VideoCodecInfo[codecs.size()]);
  }
}
