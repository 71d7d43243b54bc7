// Stand-in for libmiracast_sdk, the native Miracast sink and MICE listener library, which can't be
// had here: Robolectric shadows of the services' native methods that record each call, so a run
// or test sees which sinks and listeners the Java side asked for.
package com.selvelio.miracast.wfd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowService;

public final class ShadowMiracastSdk {
    /** Each native call in order, e.g. "createSink name aa:bb:.. 10.0.0.2 7236" or "startMice 7250". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private ShadowMiracastSdk() {
    }

    @Implements(WifiDisplayService.class)
    public static class ShadowWifiDisplayService extends ShadowService {
        @Implementation
        protected void nativeCreateMiracastSink(String devicename, String macaddress, String deviceip, int port) {
            calls.add("createSink " + devicename + " " + macaddress + " " + deviceip + " " + port);
        }

        @Implementation
        protected void nativeDestroyMiracastSink(String macaddress) {
            calls.add("destroySink " + macaddress);
        }

        @Resetter
        public static void reset() {
            calls.clear();
        }
    }

    @Implements(MiceManager.class)
    public static class ShadowMiceManager {
        @Implementation
        protected int nativeStartMice(int port) {
            calls.add("startMice " + port);
            return 0;
        }

        @Implementation
        protected void nativeStopMice() {
            calls.add("stopMice");
        }
    }
}
