package shadow.android;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for a screen capture session of the system's media projection service: its virtual
 * displays are made by DisplayManager (Robolectric's), stop() ends it and tells its callbacks.
 * Keeps the permission data it was made from and whether it was stopped.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {
  public Intent permissionData;
  public volatile boolean stopped;
  private final List<MediaProjection.Callback> callbacks = new ArrayList<>();

  @Implementation
  protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
  }

  @Implementation
  protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
    callbacks.add(callback);
  }

  @Implementation
  protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
    DisplayManager displayManager = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
    return displayManager.createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
  }

  @Implementation
  protected void stop() {
    stopped = true;
    for (MediaProjection.Callback callback : callbacks) {
      callback.onStop();
    }
  }
}
