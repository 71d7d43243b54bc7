// Stand-in for LibvpxVp9Encoder.nativeIsSupported in WebRTC's native library: the
// libjingle_peerconnection_so of ch.threema:webrtc-android 123.0.0 that the app ships is built with
// libvpx's VP9 codec, so VP9 encoding is supported.
package org.webrtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LibvpxVp9Encoder.class)
public class ShadowLibvpxVp9Encoder {

    @Implementation
    protected static boolean nativeIsSupported() {
        return true;
    }
}
