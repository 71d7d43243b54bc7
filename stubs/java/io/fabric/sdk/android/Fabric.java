// Stand-in for Fabric (io.fabric.sdk.android, a crash-reporting service, not served): with() starts
// the kits it is given; here it keeps them so a run or test can see which were started.
package io.fabric.sdk.android;

import android.content.Context;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    public static List<Object> kits = List.of();

    public static void with(Context context, Object... kits) {
        Fabric.kits = Arrays.asList(kits);
    }
}
