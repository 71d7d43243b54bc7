/*
 * Tests whether a video decoder for a given size and frame type can be created, configured and
 * started, running each test on one background thread and waiting at most one second for the
 * answer. checkInstance hands checkInstanceSync to the executor, and a timeout, an exception from
 * the test or an interrupt all count as false.
 */
package com.selvelio.googlecast;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VideoDecoderChecker {
    private static final int TIMEOUT_SECS = 1;
    private static final String TAG = "VideoDecoderChecker";
    private ExecutorService executorService;

    public VideoDecoderChecker() {
        Log.d(TAG, "VideoDecoderChecker()");
        // A single worker runs tests in order, and a timed-out test is not cancelled, so one still
        // running delays the next call.
        this.executorService = Executors.newSingleThreadExecutor();
    }

    public boolean checkInstance(int width, int height, int frameType) {
        Log.d(TAG, "checkInstance: start");
        final RunnableFuture<Boolean> future = new FutureTask<Boolean>(() -> {
            return checkInstanceSync(width, height, frameType);
        });
        executorService.execute(future);

        try {
            return future.get(TIMEOUT_SECS, TimeUnit.SECONDS);
        } catch (TimeoutException timeout) {
            return false;
        } catch (ExecutionException execution) {
            return false;
        } catch (InterruptedException interrupted) {
            return false;
        }
    }

    /**
     * Uses the same frameType-to-codec mapping as VideoDecoder and configures without a Surface;
     * the codec is released in finally whether start succeeded or not.
     */
    private boolean checkInstanceSync(int width, int height, int frameType) {
        boolean success = true;
        String mime;

        // frame types 0 and 1 are decoded as AVC, all others as VP8
        if (frameType != 0 && frameType != 1) {
            mime = MediaFormat.MIMETYPE_VIDEO_VP8;
        } else {
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
        }

        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception exception) {
            exception.printStackTrace();
            success = false;
            Log.d(TAG, "checkInstance: " + exception.getClass().getSimpleName());
        } finally {
            if (codec != null) {
                codec.release();
            }
        }

        Log.d(TAG, "checkInstance: " + success);
        return success;
    }
}
