package org.webrtc;

/**
 * Software H264 decoder of the native library, wrapped like the libvpx decoders.
 */
public class H264Decoder extends WrappedNativeVideoDecoder {
    @Override
    public long createNative(long webrtcEnvRef) {
        return nativeCreateDecoder(webrtcEnvRef);
    }

    static native long nativeCreateDecoder(long webrtcEnvRef);
}
