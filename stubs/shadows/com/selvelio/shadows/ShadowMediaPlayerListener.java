package com.selvelio.shadows;

// Stands in for Qt's native side of com.selvelio.avcore.MediaPlayerListener: records each native
// callback (with the handle it was given) so that a test or run can see what reached Qt.

import com.selvelio.avcore.MediaPlayerListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MediaPlayerListener.class)
public class ShadowMediaPlayerListener {
    /** Each callback as its name, the handle and its arguments, e.g. [playbackStateChanged, 7, 3]. */
    public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected void videoSizeChanged(long callback, int width, int height) {
        calls.add(Arrays.asList("videoSizeChanged", callback, width, height));
    }

    @Implementation
    protected void playbackStateChanged(long callback, int playbackState) {
        calls.add(Arrays.asList("playbackStateChanged", callback, playbackState));
    }

    @Implementation
    protected void playbackError(long callback, int playbackError) {
        calls.add(Arrays.asList("playbackError", callback, playbackError));
    }

    @Implementation
    protected void playbackInfoUpdated(long callback) {
        calls.add(Arrays.asList("playbackInfoUpdated", callback));
    }

    @Resetter
    public static void reset() {
        calls.clear();
    }
}
