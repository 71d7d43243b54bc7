/*
 * Decodes a stream of H.264 or VP8 packets onto a Surface built from a SurfaceTexture, on its own
 * thread. Producers call addData, which wraps each packet in a DataPacket and puts it in a bounded
 * blocking queue. run, executed once the thread is started, builds the MediaFormat (for AVC it
 * pulls SPS and PPS out of the config bytes with findNalUnit) and creates and starts a MediaCodec.
 * It then moves packets from the queue into codec input buffers and renders each decoded output
 * buffer to the Surface. Stop queues a four-byte marker and joins the thread; run ends on that
 * marker, releases codec and Surface and clears isRunning.
 */
package com.selvelio.googlecast;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class VideoDecoder extends Thread {

    private static final String TAG = "GoogleCastVideoDecoder";
    /**
     * Queue bound: addData stops at 255 queued packets, so one slot stays free for the marker Stop
     * puts.
     */
    private static final int Queue_capacity = 256;
    private DataPacket myDataInfo;
    /**
     * width and height start as given and are overwritten by run with the crop size of the
     * configured format and later of each output format, so getWidth and getHeight follow the
     * decoded picture.
     */
    private int width;
    private int height;
    private int mRotationType = 0;
    /**
     * Created and started in run and set back to null after release; setSurfaceTexture acts only
     * while it is non-null.
     */
    private MediaCodec decoder = null;
    /**
     * Created in the constructor from the texture, replaced by setSurfaceTexture and released by
     * run when it finishes.
     */
    private Surface surface = null;
    /**
     * Codec config bytes for AVC; run scans them for SPS and PPS. A null array throws inside that
     * try, which is caught, and the format is then used without csd buffers.
     */
    byte[] configInfo = null;
    private BlockingQueue<DataPacket> blockingQueue = null;
    private MediaFormat mMediaFormat = null;
    private int frameType = 0;
    /**
     * Starts true, so Stop queues the marker even before run reaches its loop; run sets it false
     * only after the codec and Surface are released.
     */
    public volatile boolean isRunning = true;
    /**
     * Set by Stop; run's loop tests it before each pass, so the loop can end without taking the
     * marker, which Stop then drops when it clears the queue.
     */
    private volatile boolean isExit = false;
    boolean is_mirror = false;
    /**
     * Maps each queued presentation time in microseconds, written as a decimal string, to the
     * packet's base_ts as a string; output removes the entry with the matching time.
     */
    private NavigableMap<String, String> ts_map = new TreeMap<String, String>();

    /**
     * One queued unit of input: data_len bytes from the start of data are copied into a codec
     * input buffer, and ts times 1,000,000 becomes the presentation time in microseconds.
     */
    public static class DataPacket {
        public double ts = 0;
        public double base_ts = 0;
        public double duration = 0;
        public long   completion_id = 0;
        boolean is_header = false;
        boolean is_mirror = false;
        public ByteBuffer data = null;
        int data_len = 0;
    }

    /**
     * Only stores the parameters and creates the Surface and queue; the codec is created later in
     * run.
     */
    public VideoDecoder(SurfaceTexture sfTexture, int width, int height, int frameType, byte[] configInfoData) {
        surface = new Surface(sfTexture);
        blockingQueue = new ArrayBlockingQueue<DataPacket>(Queue_capacity);
        this.width = width;
        this.height = height;
        this.frameType = frameType;
        this.configInfo = configInfoData;
        Log.d(TAG, "Creating video decoder..." + this.width + " " + this.height + " frameType: " + this.frameType);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Paints the texture opaque black with a short-lived EGL context: it initializes the default
     * display, picks an RGBA8888 ES 2.0 config, makes a window surface on the texture current,
     * clears, swaps once and then undoes each step in reverse order. A null texture is ignored.
     */
    public void clearSurface(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, null);

        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(display, attribList, configs, configs.length,
                numConfigs);
        EGLConfig config = configs[0];
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        });
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surfaceTexture,
                new int[] {
                        EGL10.EGL_NONE
                });

        // The clear and swap act on whatever is current, so the surface has to be bound first;
        // unbinding before destroying the context leaves no context current on this thread.
        egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        egl.eglSwapBuffers(display, eglSurface);
        egl.eglDestroySurface(display, eglSurface);
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
    }

    /**
     * Takes effect only while a decoder exists. Before run configures one, or after it is
     * released, the texture is ignored and the earlier Surface is not replaced. The old Surface is
     * released after the codec is switched.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "setSurfaceTexture: " + surfaceTexture);
        // The field is read once into a local so the null check and setOutputSurface use the same
        // codec even if run nulls the field meanwhile.
        MediaCodec codec = decoder;
        if(codec != null) {
            Surface oldSurface = this.surface;
            this.surface = new Surface(surfaceTexture);
            codec.setOutputSurface(surface);
            if (oldSurface != null) {
                oldSurface.release();
            }
        }
    }

    /**
     * Queues one packet, wrapping data without copying, so the caller must leave the array
     * unchanged afterwards. When 255 packets are already queued the packet is dropped with only a
     * log line, and any exception is swallowed. Synchronizing on this makes it wait while Stop
     * holds the lock and joins.
     */
    public void addData(int data_len, double base_ts, double ts, double duration, boolean is_header, boolean is_mirror, byte[] data) {
        synchronized (this) {
            try {
                if (this.blockingQueue.size() < (Queue_capacity - 1)) {
                    DataPacket dataPacket = new DataPacket();
                    dataPacket.ts = ts;
                    dataPacket.base_ts = base_ts;
                    dataPacket.duration = duration;
                    dataPacket.is_header = is_header;
                    dataPacket.is_mirror = is_mirror;
                    dataPacket.data_len = data_len;
                    dataPacket.data = ByteBuffer.wrap(data);
                    this.blockingQueue.put(dataPacket);
                } else {
                    Log.d(TAG, "Can't add data. Buffer full!!!");
                }
            } catch (Exception e) {

            }
        }
    }

    public void setRotationType(int type) {
        this.mRotationType = type;
    }

    /**
     * Ends decoding and waits for run to return, so it must be called from another thread: join on
     * the current thread waits forever. After the join the queue is cleared of anything left,
     * including the marker when the loop ended on isExit first.
     */
    public void Stop() {
        Log.d(TAG, "Stopping decoder");
        synchronized (this) {
            isExit = true;
            DataPacket dataPacket = new DataPacket();
            if (this.isRunning) {
                // end-of-stream marker recognised by the decoder loop
                byte[] data = new byte[4];
                data[0] = (byte)(0xAA & 0xFF);
                data[1] = (byte)(0xBB & 0xFF);
                data[2] = (byte)(0xCC & 0xFF);
                data[3] = (byte)(0xDD & 0xFF);

                try {
                    dataPacket.data = ByteBuffer.wrap(data);
                    dataPacket.ts = 0;
                    dataPacket.completion_id = 0;
                    // addData keeps at most 255 packets queued, so a slot is normally free; taking
                    // one packet otherwise keeps put from blocking while this method holds the
                    // lock.
                    if (blockingQueue.size() >= Queue_capacity) {
                        blockingQueue.take();
                    }
                    blockingQueue.put(dataPacket);
                    // If the thread was never started, join returns at once and the marker is
                    // cleared below.
                    this.join();
                } catch (InterruptedException e) {
                    Log.d(TAG, "Exception stopping decoder");
                }
            }
            blockingQueue.clear();
        }
    }

    /**
     * Resets the carry state that findNalUnit keeps between calls.
     */
    public static void clearPrefixFlags(boolean[] prefixFlags) {
        prefixFlags[0] = false;
        prefixFlags[1] = false;
        prefixFlags[2] = false;
    }

    /**
     * Returns the index where the next 00 00 01 start code begins in data from offset up to limit,
     * or limit if none is found. With prefixFlags a search can span consecutive chunks: flag 0
     * means the previous chunk ended in a full 00 00 01, flag 1 in 00 00 and flag 2 in 00. A code
     * completed at the start of this chunk is reported before offset, e.g. offset - 2 when the
     * last chunk ended 00 00 and data[offset] is 1.
     */
    public static int findNalUnit(byte[] data, int offset, int limit, boolean[] prefixFlags) {
        int length = limit - offset;
        if (length == 0) {
            return limit;
        } else {
            int clippedLength;
            if (prefixFlags != null) {
                if (prefixFlags[0]) {
                    clearPrefixFlags(prefixFlags);
                    return offset - 3;
                }

                if (length > 1 && prefixFlags[1] && data[offset] == 1) {
                    clearPrefixFlags(prefixFlags);
                    return offset - 2;
                }

                if (length > 2 && prefixFlags[2] && data[offset] == 0 && data[offset + 1] == 1) {
                    clearPrefixFlags(prefixFlags);
                    return offset - 1;
                }

                // The scan never tests a code ending on the last byte; the tail check below
                // records that case in flag 0 instead.
                clippedLength = limit - 1;

                // Only bytes 0 or 1 can lie inside a start code, so when data[i] is larger no code
                // ends at i, i + 1 or i + 2 and the scan jumps three bytes; otherwise, after
                // testing for a code ending at i, i -= 2 makes the next test at i + 1.
                for (int i = offset + 2; i < clippedLength; i += 3) {
                    if ((data[i] & 254) == 0) {
                        if (data[i - 2] == 0 && data[i - 1] == 0 && data[i] == 1) {
                            if (prefixFlags != null) {
                                clearPrefixFlags(prefixFlags);
                            }

                            return i - 2;
                        }

                        i -= 2;
                    }
                }

                // Record how this chunk ends for the next call; for chunks shorter than three
                // bytes the earlier flags are combined with the bytes seen here.
                if (length > 2) {
                    prefixFlags[0] = data[limit - 3] == 0 && data[limit - 2] == 0 && data[limit - 1] == 1;
                } else if (length == 2) {
                    prefixFlags[0] = prefixFlags[2] && data[limit - 2] == 0 && data[limit - 1] == 1;
                } else {
                    prefixFlags[0] = prefixFlags[1] && data[limit - 1] == 1;
                }

                if (length > 1) {
                    prefixFlags[1] = data[limit - 2] == 0 && data[limit - 1] == 0;
                } else {
                    prefixFlags[1] = prefixFlags[2] && data[limit - 1] == 0;
                }

                prefixFlags[2] = data[limit - 1] == 0;
                return limit;
            } else {
                // Same scan without carried state, so a code ending on the last byte or split
                // across chunks is not reported.
                clippedLength = limit - 1;

                for (int i = offset + 2; i < clippedLength; i += 3) {
                    if ((data[i] & 254) == 0) {
                        if (data[i - 2] == 0 && data[i - 1] == 0 && data[i] == 1) {
                            return i - 2;
                        }

                        i -= 2;
                    }
                }

                return limit;
            }
        }

    }

    /**
     * Builds the format, creates and starts the codec, then loops until isExit is set or the
     * marker arrives, and finally stops and releases codec and Surface. An exception during setup
     * or one escaping the inner catches lands in the outer catch, which does the same cleanup.
     */
    public void run() {
        Log.d(TAG, "Starting decoder");

        // frame types 0 and 1 are decoded as AVC, all others as VP8
        if (frameType != 0 && frameType != 1) {
            Log.d(TAG, "Create VP8 Media Format with width:" + this.width + " height:" + this.height);
            this.mMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_VP8, this.width, this.height);
        } else {
            Log.d(TAG, "Create VIDEO/AVC Media Format with width:" + this.width + " height:" + this.height);
            this.mMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.width, this.height);
            this.mMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

            // The SPS (NAL type 7) and PPS (NAL type 8) found in the config
            // data are handed to the decoder as csd-0 and csd-1.
            try {
                Log.d(TAG, "Looking for SPS and PPS");

                byte[] array = this.configInfo;

                int nal,         // length of the current nal
                        next_nal,     // position following the local nal
                        length = array.length,
                        header_type = 0,
                        offset = 0;

                boolean[] prefixFlags = new boolean[3];

                // Each pass measures from offset, the NAL header byte after a start code, to the
                // next start code at next_nal; the type read at the end belongs to the unit the
                // next pass measures, and offset skips its three start code bytes. Example: config
                // 00 00 00 01 67 … makes the first call return 1, array[4] & 0x1F gives
                // header_type 7, offset becomes 4 and the next pass copies the SPS from index 0.
                for (; offset < length; offset = next_nal + 3) { // get the next nal position (and end of current nal)
                    next_nal = findNalUnit(array, offset, length, prefixFlags);

                    if (next_nal <= length) {
                        nal = next_nal - offset;

                        if (header_type == 7) { // sps
                            Log.d(TAG, "Found SPS at offset: " + next_nal);
                            byte[] data = new byte[nal + 4]; // nal unit together with the preceding 4 bytes
                            // offset - 4 reaches back over the three start code bytes and the byte
                            // before them, which is the first byte of a 00 00 00 01 code.
                            System.arraycopy(array, offset - 4, data, 0, data.length);
                            this.mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(data));
                        } else if (header_type == 8) { // pps
                            Log.d(TAG, "Found PPS at offset: " + next_nal);
                            byte[] data = new byte[nal + 4]; // nal unit together with the preceding 4 bytes
                            System.arraycopy(array, offset - 4, data, 0, data.length);
                            this.mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(data));
                        }

                        // When next_nal equals length no unit follows, and array[next_nal + 3]
                        // would lie past the end.
                        if (next_nal < length)
                            header_type = array[next_nal + 3] & 0x1F; // get the next nal type (if there's no next nal, don't do this and exit)
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception: SPS and PPS Failed");
            }
        }

        try {
            Log.d(TAG, "Checking surface is valid");
            Log.d(TAG, "Surface is valid: " + this.surface.isValid());

            // create decoder
            if (this.frameType != 0 && this.frameType != 1) {
                Log.d(TAG, "Create VP8 Decoder");
                this.decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_VP8);
            } else {
                this.decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            }
            Log.d(TAG, "Decoder configure + start");
            this.decoder.configure(this.mMediaFormat, this.surface, null, 0);
            Log.d(TAG, "Decoder format: " + mMediaFormat.toString());
            // Crop keys, when present, give an inclusive range: crop-left 0 and crop-right 1279
            // give a width of 1280.
            int w = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            int cropW = w;
            int h = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int cropH = h;
            if (mMediaFormat.containsKey("crop-left") && mMediaFormat.containsKey("crop-right")) {
                cropW = mMediaFormat.getInteger("crop-right") + 1 - mMediaFormat.getInteger("crop-left");
            }
            if (mMediaFormat.containsKey("crop-top") && mMediaFormat.containsKey("crop-bottom")) {
                cropH = mMediaFormat.getInteger("crop-bottom") + 1 - mMediaFormat.getInteger("crop-top");
            }
            this.width = cropW;
            this.height = cropH;
            this.decoder.start();

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // The buffer arrays are fetched once; the output array is refreshed only on
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            ByteBuffer[] outputBuffers = this.decoder.getOutputBuffers();

            Log.d(TAG, "Decoder loop start!");
            isRunning = true;
            while (!isExit) {
                if (decoder != null) {
                    try {
                        // Waits up to 100 ms for a free input buffer; if none comes, this pass
                        // skips input and goes straight to output.
                        int inIndex = decoder.dequeueInputBuffer(100000);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = inputBuffers[inIndex];
                            try {
                                // Blocks until a packet is queued while holding the dequeued input
                                // buffer, so output is not drained while the queue stays empty.
                                DataPacket dataPacket = blockingQueue.take();

                                // A packet equal to the marker Stop builds signals end of stream
                                // to the codec and leaves the loop at once, without draining more
                                // output.
                                if (dataPacket.data.hasArray()) {
                                    byte[] data = dataPacket.data.array();

                                    if (data.length == 4 &&
                                            (data[0] & 0xFF) == 0xAA &&
                                            (data[1] & 0xFF) == 0xBB &&
                                            (data[2] & 0xFF) == 0xCC &&
                                            (data[3] & 0xFF) == 0xDD
                                    ) {
                                        // reached the end
                                        this.decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        break;
                                    }
                                }

                                // Only the latest packet's mirror flag is kept.
                                is_mirror = dataPacket.is_mirror;
                                // flip, limit and rewind select bytes 0 to data_len of the wrapped
                                // array. A data_len larger than the array or the input buffer
                                // throws, and the packet is dropped in the catch below, which
                                // hands the input buffer back to the codec empty.
                                buffer.clear();
                                dataPacket.data.flip();
                                dataPacket.data.limit(dataPacket.data_len);
                                dataPacket.data.rewind();
                                buffer.put(dataPacket.data);

                                // ts times 1,000,000, truncated toward zero: a ts of 1.5 gives
                                // 1500000. The same number, as a string, keys ts_map so output can
                                // find the base_ts of its frame.
                                long currentTimeUs = (long)(dataPacket.ts * 1000000.0);

                                // Clearing past 64 entries bounds the map but also drops the
                                // base_ts of frames still inside the codec.
                                if (ts_map.size() > 64) {
                                    ts_map.clear();
                                }
                                ts_map.put(String.valueOf(currentTimeUs), String.valueOf(dataPacket.base_ts));

                                this.decoder.queueInputBuffer(inIndex, 0, dataPacket.data_len, currentTimeUs, 0);

                                ((Buffer) dataPacket.data).clear();
                            } catch (Exception e) {
                                Log.d(TAG, "Exception in data packet");
                                try {
                                    // The dequeued input buffer is handed back empty so the codec
                                    // gets it back; the 33 ms pause spaces out passes after a bad
                                    // packet.
                                    this.decoder.queueInputBuffer(inIndex, 0, 0, 0, 0);
                                    Thread.sleep(33);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                        }

                        int outIndex = decoder.dequeueOutputBuffer(bufferInfo, 100000);
                        if (outIndex >= 0) {
                            // Removes the base_ts stored for this frame's time; a missing entry,
                            // as after a clear, leaves 0.
                            String orig_ts_s = this.ts_map.remove(String.valueOf(bufferInfo.presentationTimeUs));
                            double orig_ts = 0;
                            if(orig_ts_s != null) {
                                orig_ts = Double.valueOf(orig_ts_s);
                            }

                            ByteBuffer outputBuffer = outputBuffers[outIndex];
                            // Passing true renders the frame to the Surface as the buffer is
                            // released.
                            this.decoder.releaseOutputBuffer(outIndex, true);
                        }
                        if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.d(TAG, "Output buffers changed");
                            outputBuffers = this.decoder.getOutputBuffers();
                        }
                        if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.d(TAG, "decoder.dequeueOutputBuffer() - INFO_TRY_AGAIN_LATER");
                        }

                        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat oformat = this.decoder.getOutputFormat();
                            Log.d(TAG, "Decoder format changed: " + oformat.toString());
                            // The output crop replaces width and height the same way as at
                            // configure time, so the reported size follows size changes in the
                            // stream.
                            int outW = oformat.getInteger(MediaFormat.KEY_WIDTH);
                            int outCropW = outW;
                            int outH = oformat.getInteger(MediaFormat.KEY_HEIGHT);
                            int outCropH = outH;
                            if (oformat.containsKey("crop-left") && oformat.containsKey("crop-right")) {
                                outCropW = oformat.getInteger("crop-right") + 1 - oformat.getInteger("crop-left");
                            }
                            if (oformat.containsKey("crop-top") && oformat.containsKey("crop-bottom")) {
                                outCropH = oformat.getInteger("crop-bottom") + 1 - oformat.getInteger("crop-top");
                            }
                            this.width = outCropW;
                            this.height = outCropH;
                        }

                        // Only logs and pauses; the loop goes on until isExit or the marker.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                            try {
                                Thread.sleep(33);
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }
                        }
                    } catch(Exception e2){
                        // After a codec error one packet is taken and discarded, so each failing
                        // pass consumes input and Stop's marker can still end the loop.
                        try {
                            DataPacket dataPacket = blockingQueue.take();

                            if (dataPacket.data.hasArray()) {
                                byte[] data = dataPacket.data.array();

                                if (data.length == 4 &&
                                        (data[0] & 0xFF) == 0xAA &&
                                        (data[1] & 0xFF) == 0xBB &&
                                        (data[2] & 0xFF) == 0xCC &&
                                        (data[3] & 0xFF) == 0xDD
                                ) {
                                    break;
                                }
                            }
                        } catch (Exception e3) {
                            Log.v(TAG, "Decoder input buffer Exception");
                        }
                    }

                } else {
                    // With no codec the queue is drained, packet by packet, until the marker
                    // arrives.
                    try {
                        DataPacket dataPacket = blockingQueue.take();

                        if (dataPacket.data.hasArray()) {
                            byte[] data = dataPacket.data.array();

                            if (data.length == 4 &&
                                    (data[0] & 0xFF) == 0xAA &&
                                    (data[1] & 0xFF) == 0xBB &&
                                    (data[2] & 0xFF) == 0xCC &&
                                    (data[3] & 0xFF) == 0xDD
                            ) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.v(TAG, "Decoder input buffer Exception");
                    }
                }
            }

            Log.d(TAG, "Decoder ends loop!");
            // stop and release sit in separate tries so a failing stop still releases the codec.
            // Nulling decoder turns setSurfaceTexture into a no-op afterwards. The Surface is
            // released after the codec.
            if (this.decoder != null) {
                try {
                    Log.d(TAG, "Stopping decoder");
                    this.decoder.stop();
                } catch (Exception e) {
                    Log.v(TAG, "Exception stopping decoder");
                }
                try {
                    Log.d(TAG, "releasing decoder");
                    this.decoder.release();
                } catch (Exception e) {
                    Log.v(TAG, "Exception releasing decoder");
                }
                this.decoder = null;
            }
            this.surface.release();
            // Stop reads this flag to decide whether to queue the marker.
            isRunning = false;

        } catch (Exception e) {
            // Reached when creating, configuring or starting the codec throws, or when an
            // exception escapes the loop; cleanup follows the normal path.
            Log.d(TAG, "Exception creating decoder");
            if (this.decoder != null) {
                try {
                    this.decoder.stop();
                } catch (Exception ex) {
                    Log.d(TAG, "Exception stopping decoder");
                }
                try {
                    this.decoder.release();
                } catch (Exception ex) {
                    Log.d(TAG, "Exception releasing decoder");
                }
                this.decoder = null;
            }
            this.surface.release();
            isRunning = false;
        }
    }
}
