// Stand-in for com.github.bakaoh.x264.X264EncodeResult (x264 Android binding, not served): the error
// code and the Annex B picture NAL units of one encoded frame, without the stream headers.
package com.github.bakaoh.x264;

public class X264EncodeResult {
    public int err;
    public boolean isKey;
    public byte[] data;
}
