package shadow.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the system's media projection service behind MediaProjectionManager (Robolectric
 * has none): an accepted screen capture permission (RESULT_OK with its data) gives a projection
 * (ShadowMediaProjection); every projection given is kept, in order (for the whole run).
 */
@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {
  public static final List<MediaProjection> projections = new ArrayList<>();

  @Implementation
  protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
    if (resultCode != Activity.RESULT_OK || resultData == null) {
      return null;
    }
    MediaProjection projection = ReflectionHelpers.callConstructor(MediaProjection.class,
        ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
        ClassParameter.from(IMediaProjection.class, null),
        ClassParameter.from(DisplayManager.class, null));
    ((ShadowMediaProjection) Shadow.extract(projection)).permissionData = resultData;
    projections.add(projection);
    return projection;
  }
}
