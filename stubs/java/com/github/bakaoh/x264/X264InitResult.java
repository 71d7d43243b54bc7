// Stand-in for com.github.bakaoh.x264.X264InitResult (x264 Android binding, not served): the error
// code and the stream headers (SPS and PPS NAL units, Annex B) of a new encoder.
package com.github.bakaoh.x264;

public class X264InitResult {
    public int err;
    public byte[] sps;
    public byte[] pps;
}
