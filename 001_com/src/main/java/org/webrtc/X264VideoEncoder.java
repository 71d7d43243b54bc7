/*
 * Encodes video frames to H264 in software through an x264 wrapper. initEncode configures the
 * encoder from the frame size and the fixed maximum fps, then keeps the result, whose SPS and PPS
 * encode later prepends to key frames. encode converts each frame to NV12, copies it into a byte
 * array, encodes it, and hands the result to the callback set in initEncode.
 */
package org.webrtc;

import com.github.bakaoh.x264.X264EncodeResult;
import com.github.bakaoh.x264.X264Encoder;
import com.github.bakaoh.x264.X264InitResult;
import com.github.bakaoh.x264.X264Params;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class X264VideoEncoder implements VideoEncoder{

    /**
     * Always NV12, so every frame goes through I420ToNV12 before encoding.
     */
    private final YuvFormat yuvFormat = YuvFormat.NV12;

    private X264Encoder encoder = new X264Encoder();

    private Callback callback;

    /**
     * Holds the init error code plus the SPS and PPS that encode reads, so initEncode must run
     * before encode.
     */
    private X264InitResult initRs;
    /**
     * Used as the encoder fps whatever frame rate the settings request.
     */
    private final int maxFps;
    private static final String TAG = X264VideoEncoder.class.getCanonicalName();

    private enum YuvFormat {
        I420 {
            @Override
            void fillBuffer(ByteBuffer byteBuffer, VideoFrame.Buffer videoFrameBuffer) {
                // toI420 yields a separate buffer that is released right after the copy.
                VideoFrame.I420Buffer buffer = videoFrameBuffer.toI420();
                YuvHelper.I420Copy(
                        buffer.getDataY(), buffer.getStrideY(), buffer.getDataU(), buffer.getStrideU(), buffer.getDataV(), buffer.getStrideV(),
                        byteBuffer, buffer.getWidth(), buffer.getHeight()
                );
                buffer.release();
            }
        },
        NV12 {
            @Override
            void fillBuffer(ByteBuffer byteBuffer, VideoFrame.Buffer videoFrameBuffer) {
                VideoFrame.I420Buffer buffer = videoFrameBuffer.toI420();
                YuvHelper.I420ToNV12(
                        buffer.getDataY(), buffer.getStrideY(), buffer.getDataU(), buffer.getStrideU(), buffer.getDataV(), buffer.getStrideV(),
                        byteBuffer, buffer.getWidth(), buffer.getHeight()
                );
                buffer.release();
            }
        };
        abstract void fillBuffer(ByteBuffer byteBuffer, VideoFrame.Buffer videoFrameBuffer);
    }

    public X264VideoEncoder(int maxFps) {
        this.maxFps = maxFps;
        Logging.d(TAG, "X264VideoEncoder("+maxFps+")");
    }

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        this.callback = encodeCallback;
        X264Params params  = new X264Params();
        params.width =  settings.width;
        params.height = settings.height;
        params.fps = this.maxFps;
        // Suggested rate times 1024. For example, 640x480 at 30 fps gives
        // round(307200*30*0.13/1000) = 1198, so 1,226,752; the log divides by 1024 to print 1198.
        params.bitrate = getSuggestedVideoBitrate(params.width, params.height, params.fps)*1024;
        // One group of pictures spans two seconds of frames, e.g. 60 at 30 fps.
        params.gop = params.fps*2;
        params.preset="ultrafast";
        params.profile="baseline";
        this.initRs = encoder.initEncoder(params);

        Logging.d(TAG, "initEncode: " + params.width + " x " + params.height
                + ". @ "+params.bitrate/1024+ "kbps."
                +" Fps: " + this.maxFps
                + " error:" + this.initRs.err

        );


        // Any nonzero init error is reported as ERROR.
        return this.initRs.err==0? VideoCodecStatus.OK:VideoCodecStatus.ERROR;
    }

    @Override
    public VideoCodecStatus release() {
        this.encoder.releaseEncoder();
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus encode(VideoFrame videoFrame, EncodeInfo encodeInfo) {

        // A 4:2:0 frame takes width*height bytes of luma and two chroma planes of half the width and
        // height rounded up, e.g. 460800 for 640x480. A new buffer is allocated for every frame.
        int width = videoFrame.getBuffer().getWidth(), height = videoFrame.getBuffer().getHeight();
        ByteBuffer b  = ByteBuffer.allocateDirect(width*height + 2*((width+1)/2)*((height+1)/2));

        // Rewinding makes remaining() span the whole buffer, so the array copy below takes every
        // byte of the frame.
        this.yuvFormat.fillBuffer(b, videoFrame.getBuffer());
        ((Buffer) b).rewind();

        // The direct buffer is copied into a heap array because encodeFrame takes a byte array.
        byte[] src = new byte[b.remaining()];
        b.get(src);

        X264EncodeResult rs = this.encoder.encodeFrame(src, 4, videoFrame.getTimestampNs());

        if (rs.err!=0){
            Logging.e(TAG, "encode() Error encoding frame ->"+rs.err);
            return VideoCodecStatus.ERROR;
        }

        EncodedImage.Builder builder = EncodedImage.builder()
                .setCaptureTimeNs(videoFrame.getTimestampNs())
                .setEncodedWidth(videoFrame.getBuffer().getWidth())
                .setEncodedHeight(videoFrame.getBuffer().getHeight())
                .setRotation(videoFrame.getRotation());

        EncodedImage.FrameType frameType= rs.isKey? EncodedImage.FrameType.VideoFrameKey:
            EncodedImage.FrameType.VideoFrameDelta;

        ByteBuffer data;
        // Key frames get the SPS and then the PPS from init in front of the frame data, so each
        // key frame carries the parameter sets; delta frames carry only their own data.
        if (frameType == EncodedImage.FrameType.VideoFrameKey){
            data = ByteBuffer.allocateDirect(initRs.sps.length+ initRs.pps.length + rs.data.length);
            data.put(initRs.sps);
            data.put(initRs.pps);
            data.put(rs.data);
        }else{
            data = ByteBuffer.allocateDirect( rs.data.length);
            data.put(rs.data);
        }



        EncodedImage image = builder
                .setBuffer(data, ()->{})
                .setFrameType(frameType)
                .createEncodedImage();

        // Every frame is reported as H264, and the image is released once the callback returns.
        this.callback.onEncodedFrame(image, new CodecSpecificInfoH264());

        image.release();



        return VideoCodecStatus.OK;
    }

    /**
     * Rate changes are ignored; the bitrate stays as set in initEncode.
     */
    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation bitrateAllocation, int i) {
        return VideoCodecStatus.OK;
    }


    @Override
    public ScalingSettings getScalingSettings() {
        return ScalingSettings.OFF;
    }


    @Override
    public String getImplementationName() {
        return "X264Encoder";
    }

    /**
     * Uses 0.13 bits per pixel per frame, divided by 1000. At 5 fps or fewer it returns 5000
     * regardless of size, which exceeds the computed value at small sizes.
     */
    private int getSuggestedVideoBitrate(int width, int height, int fps) {
        if(fps<=5) return 5000;
        double binPerPixel  = 0.13;
        return (int)Math.round(width*height*fps*binPerPixel/1000);
    }

}
