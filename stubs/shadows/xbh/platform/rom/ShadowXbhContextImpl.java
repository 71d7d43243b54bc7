// Stand-in for the display ROM's part of the vendor middleware: on the display the system service
// "xbh" is the middleware's XbhServiceManager. Under Robolectric this shadow of ContextImpl (added
// in robolectric.properties) makes getSystemService("xbh") give one device for the whole process
// (as API and the SDK's singletons keep it); a test starts with its reset().
package xbh.platform.rom;

import android.app.xbh.XbhServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowXbhContextImpl extends ShadowContextImpl {
    private static final XbhServiceManager XBH = new XbhServiceManager();

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        return "xbh".equals(name) ? XBH : super.getSystemService(name);
    }
}
