/*
 * Qt-hosted main activity. Before Qt starts, it makes sure a settings ini exists in app storage,
 * copying the bundled asset over it when the stored copy has no xmpp domain, and then passes three
 * of its values to Crashlytics as crash metadata. After super.onCreate it checks the device ABIs.
 * On an accepted device it may copy a bundled helper APK to the cache directory and install it
 * through ApplicationManager, which deletes the copy from its result callback. The Back key is
 * swallowed.
 */
package com.selvelio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;

import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.selvelio.montage.installapkinbackground.apihelper.ApplicationManager;
import com.selvelio.montage.installapkinbackground.apihelper.OnInstalledPackaged;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ini4j.Ini;
import org.qtproject.qt5.android.bindings.QtActivity;

public class MontageActivity extends QtActivity
{
  private static final String TAG = MontageActivity.class.getCanonicalName();
  private static final String SETTINGS_FILE = "MontageSettings.ini";

  /**
   * The settings check runs first so that setLogParameters reads the freshly copied file. Fabric
   * is set up before any Crashlytics.set call.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Copy the default ini file if the stored one looks empty
    checkIfSettingsFileExists(this);

    Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
    this.setLogParameters(this);

    super.onCreate(savedInstanceState);
    Log.v(TAG, ">onCreate() - MontageActivity!");

    // Only continue on ARM processors
    if (checkProcessor())
    {
      installRebootApp();
    }
  }

  /**
   * A missing or unreadable file, a missing section or key, and an empty domain all trigger the
   * overwrite. A file that already holds a domain is left untouched. A failed copy is only logged,
   * and startup continues.
   */
  public void checkIfSettingsFileExists(Context context){
    Log.d(TAG, "[checkIfSettingsFileExists()]");
    String xmpp_domain = null;
    try {
      xmpp_domain = new Ini(new File(context.getFilesDir(), "Montage/"+SETTINGS_FILE)).get("xmpp","domain");
    } catch (IOException e) {
      Log.d(TAG, "[checkIfSettingsNeedsUpdate()] Cannot read stored settings");
    }
    if (xmpp_domain == null || xmpp_domain.isEmpty()) {
      Log.d(TAG, "[checkIfSettingsNeedsUpdate()] Potential empty settings, copying it.");
      try
      {
        overrideIni(context);
      } catch (IOException e) {
        Log.e(TAG, "[checkIfSettingsNeedsUpdate()] Fatal error overriding Ini!",e);
      }
    }
  }

  /**
   * Opening the asset happens before the try, so if it throws there is nothing to close. mkdir
   * creates only the last directory level under getFilesDir. append=false truncates any existing
   * file before the asset bytes are written in 1 KB chunks.
   */
  private static void overrideIni(Context context) throws IOException {
    InputStream in = context.getAssets().open(SETTINGS_FILE);
    OutputStream out = null;
    try {
      File directory= new File(context.getFilesDir(), "Montage");
      if (!directory.exists()) {
        directory.mkdir();
      }

      File outFile= new File(context.getFilesDir(), "Montage/"+SETTINGS_FILE);
      outFile.createNewFile();
      out = new FileOutputStream(outFile, false);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
    } finally {
      in.close();
      if (out != null) {
        out.close();
      }
    }
  }

  /**
   * Missing keys come back as null, and "" + null yields the text "null", so Crashlytics always
   * receives a string. When the file can't be read, the exception is printed and no metadata is
   * set.
   */
  private void setLogParameters(Context ctx) {
    try {
      Ini ini = new Ini(new File(ctx.getFilesDir(), "Montage/MontageSettings.ini"));
      String serial = ini.get("app", "serial");
      String host = ini.get("rest", "host");
      String resource = ini.get("xmpp", "resource");
      // Set parameters that can be obtained from .ini here
      Crashlytics.setUserIdentifier(""+serial);
      Crashlytics.setString("host",""+host);
      Crashlytics.setString("resource", ""+resource);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Returning true consumes Back, so the activity is not closed by it.
    if(keyCode == KeyEvent.KEYCODE_BACK)
    {
      Log.v(TAG, ">onKeyDown() - doing nothing!");
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private boolean isSystemSupported()
  {
    // Only a model string equal to "rk3399-box", ignoring case, counts as supported.
    return ((!Build.MODEL.isEmpty()) && (Build.MODEL.equalsIgnoreCase("rk3399-box")));
  }

  private void installRebootApp() {
    // Skip the install if RestartApp is already installed or the device isn't supported.
    PackageManager pm = getPackageManager();
    Intent launchIntent = pm.getLaunchIntentForPackage("com.selvelio.montage.restartapp");
    // && binds tighter than ||, so this branch runs when the launch intent resolves or when the
    // model is not supported. Only a supported model with no resolvable launch intent reaches the
    // install branch.
    if (launchIntent != null && launchIntent.resolveActivity(pm) != null || !isSystemSupported())
    {
      Log.d(TAG, "RestartApp is already installed!");
    } else
    {
      AssetManager assetManager = this.getAssets();
      InputStream in = null;
      OutputStream out = null;
      File apkFile = new File(getCacheDir(), "restartapp.apk");
      String filepath = apkFile.getAbsolutePath();
      try
      {
        in = assetManager.open("restartapp.apk");
        out = new FileOutputStream(filepath);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
          out.write(buffer, 0, read);
        }
        in.close();
        out.flush();
        out.close();
        // setReadable(true, false) grants read access to everyone, not just the owner, so a
        // process other than this app can read the copied APK.
        apkFile.setReadable(true, false);

        // Let's try to install it if it exists
        File f = new File(filepath);
        if (f.exists())
        {
          ApplicationManager am = new ApplicationManager(this);
          am.setOnInstalledPackaged(new OnInstalledPackaged()
          {
            @Override
            public void packageInstalled(String packageName, int returnCode)
            {
              // The cached copy is deleted whatever the return code. Only INSTALL_SUCCEEDED counts
              // as success.
              f.delete();
              if (returnCode == ApplicationManager.INSTALL_SUCCEEDED)
              {
                Log.d(TAG, "RestartApp install succeeded");
              } else
              {
                Log.w(TAG,
                    "RestartApp install, shutdown and restart will not be available: "
                        + returnCode);
              }
            } });
          try
          {
            am.installPackage(f.getAbsolutePath());
          } catch (Exception e)
          {
            Log.w(TAG, "RestartApp install failed, shutdown and restart will not be available.");
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Also closes both streams when the copy fails partway; closing again is harmless.
        try
        {
          if (in != null) in.close();
          if (out != null) out.close();
        } catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  private boolean checkProcessor()
  {
    String[] supportedAbisOnDevice;
    String supportedofUs = "armeabi";
    boolean supported = false;

    // From API 21, SUPPORTED_ABIS lists every ABI the device runs. Older releases expose only
    // CPU_ABI and CPU_ABI2.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      supportedAbisOnDevice = Build.SUPPORTED_ABIS;
    }
    else {
      supportedAbisOnDevice =  new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
    }

    String abilist = "";
    for (String abi:supportedAbisOnDevice)
    {
      Log.d(TAG,"ABI "+abi);
      abilist += abi + " ";
      // contains("armeabi") accepts "armeabi" and "armeabi-v7a" but not "arm64-v8a". So
      // {"arm64-v8a","armeabi-v7a"} passes, while {"x86_64","x86"} fails.
      if (abi.contains(supportedofUs))
      {
        if (!supported)  supported = true;
      }
    }
    Log.d(TAG,"ABI Supported? "+supported);
    // On failure the dialog is shown and false is returned, so onCreate skips the install.
    if (!supported) {
      Log.e(TAG, "ABI ss not supported! " + abilist);
      AlertDialog alertDialog = new AlertDialog.Builder(MontageActivity.this).create();
      alertDialog.setTitle("Fatal");
      alertDialog.setMessage("Your processor isn't supported! \n\nWe only supports arm, your device supports:\n " + abilist);
      alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      alertDialog.show();
    }
    return supported;
  }
}
