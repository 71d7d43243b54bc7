// Stand-in for Qt's Android bindings (a host, not served): on a device QtService starts the Qt
// application's native side for a service. Here it is a plain Service that binds to nothing.
package org.qtproject.qt5.android.bindings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QtService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
