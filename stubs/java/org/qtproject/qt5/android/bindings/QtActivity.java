// Stand-in for Qt's Android bindings (a host, not served): on a device QtActivity loads the Qt
// application's native libraries and starts its C++ main. Here it is a plain Activity, so the
// project's Java side runs; the runner and tests do the host's part.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
