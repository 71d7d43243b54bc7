// Stand-in for com.github.bakaoh.x264.X264Params (x264 encoder settings of the x264 Android binding,
// not served): the fields X264VideoEncoder sets.
package com.github.bakaoh.x264;

public class X264Params {
    public int width;
    public int height;
    public int fps;
    /** Bits per second. */
    public int bitrate;
    /** Frames from one key frame to the next. */
    public int gop;
    public String preset;
    public String profile;
}
