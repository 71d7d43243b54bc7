// Stand-in for Qt's native side of BroadcastService (a host): records each Intent that
// setMediaProjectionData hands over to native code.
package com.norletor.smartmirror;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowService;

@Implements(BroadcastService.class)
public class ShadowBroadcastService extends ShadowService {
    public static final List<Intent> mediaProjectionData = new ArrayList<>();

    @Implementation
    protected static void setMediaProjectionData(Intent projectionData) {
        mediaProjectionData.add(projectionData);
    }

    @Resetter
    public static void reset() {
        mediaProjectionData.clear();
    }
}
