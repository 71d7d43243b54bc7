/*
 * Exposes picture settings through one lazily created singleton whose constructor registers a
 * single middleware message listener. Backlight, eye-protection and screen-offset messages coming
 * in on that listener are passed to the callbacks held in mPictureNotifyListener, which callers
 * add and remove through the register and unregister methods. The simple settings go through funcB
 * and funcI, while the colour-temperature parameters pass an int array as a JSON string in both
 * directions. The listener list is the only state shared across threads, and both the dispatch and
 * the registration methods lock on it.
 */
package com.talrarex.unf.Picture;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.UNFFunc;
import com.talrarex.unf.client.UNF_CB_ID;
import com.talrarex.unf.client.UNF_ID;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * 图像模块. Each method sends its UNF_ID picture code to the function interface with its value in
 * the first int slot (a boolean as 1 or 0) and UNF_ID.INT_DEF / UNF_ID.STR_DEF in the rest. When
 * the call fails (API not initialised), boolean methods return false, int methods 0.
 */
public class UNFPicture {
    /**
     * Set once by getInstance; volatile for double-checked locking.
     */
    private static volatile UNFPicture instance;
    /**
     * Guarded by its own monitor: the callback loop and both registration methods lock it, so a
     * listener added or removed from another thread waits for any dispatch in progress. Listeners
     * are notified in the order they sit in the list.
     */
    private List<UNFPictrueNotifyListener> mPictureNotifyListener = new ArrayList<>();

    /**
     * Runs once per process through getInstance: one middleware listener, registered for the
     * backlight, eye-protection and screen-offset messages, feeds every registered listener.
     */
    private UNFPicture() {
        // One stub serves all three registrations, and the cmd argument tells the messages apart.
        IXBHMessageListener.Stub messageListener = new IXBHMessageListener.Stub() {
            @Override
            public void notifyMessage(int cmd, int data1, int data2, int data3, List<String> data4) {
                synchronized (mPictureNotifyListener) {
                    for (UNFPictrueNotifyListener listener : mPictureNotifyListener) {
                        // Each listener gets at most one call per message, and only data1, the new
                        // value, is passed on; data2, data3 and data4 are ignored. A cmd other
                        // than these three reaches no listener.
                        if (cmd == UNF_CB_ID.CALLBACK_PIC_BACKLIGHT_CHANGE) {
                            listener.UNFOnBacklightChanged(data1);
                        } else if (cmd == UNF_CB_ID.CALLBACK_PIC_EYE_PROTECTION_MODE) {
                            listener.UNFOnEyeProtectionModeChanged(data1);
                        } else if (cmd == UNF_CB_ID.CALLBACK_PIC_SCREEN_OFFSET_STATUS_CHANGE) {
                            listener.UNFOnScreenOffsetStateChanged(data1);
                        }
                    }
                }
            }
        };
        // A failed registration is only printed, as in the sensor modules.
        try {
            // The same stub is registered once per id. Because all three share one try, a
            // RemoteException on one registration skips the ones after it, and nothing retries
            // them later.
            API.getInstance().registerMiddlewareListener(UNF_CB_ID.CALLBACK_PIC_BACKLIGHT_CHANGE, messageListener);
            API.getInstance().registerMiddlewareListener(UNF_CB_ID.CALLBACK_PIC_EYE_PROTECTION_MODE, messageListener);
            API.getInstance().registerMiddlewareListener(UNF_CB_ID.CALLBACK_PIC_SCREEN_OFFSET_STATUS_CHANGE, messageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor, with its registrations, runs under the class lock, so concurrent first
     * calls register the middleware listener only once.
     */
    public static UNFPicture getInstance() {
        if (instance == null) {
            synchronized (UNFPicture.class) {
                if (instance == null) {
                    instance = new UNFPicture();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by every simple setter and getter below; getters pass UNF_ID.INT_DEF as the value.
     */
    private static boolean funcB(int id, int i1) {
        return UNFFunc.b(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    private static int funcI(int id, int i1) {
        return UNFFunc.i(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    public boolean UNFEnableBacklight(boolean enable) {
        // true is sent as 1 and false as 0.
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETBACKLIGHTENABLE, enable ? 1 : 0);
    }

    public boolean UNFIsBacklightEnable() {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_GETBACKLIGHTENABLE, UNF_ID.INT_DEF);
    }

    public int UNFGetBacklightMode() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETBACKLIGHTMODE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetBacklightMode(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETBACKLIGHTMODE, mode);
    }

    public boolean UNFSetBacklight(int value) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETBACKLIGHTVALUE, value);
    }

    public boolean UNFSetBacklightNoSave(int value) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETBACKLIGHTVALUE_NOSAVE, value);
    }

    public int UNFGetBacklight() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETBACKLIGHTVALUE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetContrast(int value) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETCONTRAST, value);
    }

    public int UNFGetContrast() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETCONTRAST, UNF_ID.INT_DEF);
    }

    public boolean UNFSetBrightness(int value) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETBRIGHTNESS, value);
    }

    public int UNFGetBrightness() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETBRIGHTNESS, UNF_ID.INT_DEF);
    }

    public boolean UNFSetSharpness(int value) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETSHARPNESS, value);
    }

    public int UNFGetSharpness() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETSHARPNESS, UNF_ID.INT_DEF);
    }

    public boolean UNFSetHue(int value) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETHUE, value);
    }

    public int UNFGetHue() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETHUE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetSaturation(int value) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETSATURATION, value);
    }

    public int UNFGetSaturation() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETSATURATION, UNF_ID.INT_DEF);
    }

    public boolean UNFSetColorTempMode(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETCOLORTMEPMODE, mode);
    }

    public int UNFGetColorTempMode() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETCOLORTMEPMODE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetAspectMode(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETASPECTMODE, mode);
    }

    public int UNFGetAspectMode() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETASPECTMODE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetPictureMode(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETPICTUREMODE, mode);
    }

    public int UNFGetPictureMode() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETPICTUREMODE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetNR(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETPICTURENR, mode);
    }

    public int UNFGetNR() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETPICTURENR, UNF_ID.INT_DEF);
    }

    public boolean UNFSetPCMode(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETPCMODE, mode);
    }

    public int UNFGetPCMode() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETPCMODE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetBlueGain(int gain) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETBLUEGAIN, gain);
    }

    public int UNFGetBlueGain() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETBLUEGAIN, UNF_ID.INT_DEF);
    }

    public boolean UNFSetEyeConfortEnable(boolean enable) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETEYEPROTECTEDENABLE, enable ? 1 : 0);
    }

    public boolean UNFGetEyeConfortEnable() {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_GETEYEPROTECTEDENABLE, UNF_ID.INT_DEF);
    }

    public int UNFEnableDCR(boolean enable) {
        // Returns the middleware's int result rather than a boolean, even though its argument is a
        // flag.
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_ENABLEDCR, enable ? 1 : 0);
    }

    public boolean UNFIsDCREnable() {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_ISDCRENABLE, UNF_ID.INT_DEF);
    }

    public boolean UNFIsVideoPlaying() {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_ISVIDEOPLAYING, UNF_ID.INT_DEF);
    }

    public boolean UNFSetGamma(int gamma) {
        return funcB(UNF_ID.FUNC_ID_B_PICTURE_SETGAMMA, gamma);
    }

    public int UNFSetColorRange(int mode) {
        // A setter that returns the middleware's int result, not a boolean.
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_SETCOLORRANGE, mode);
    }

    public int UNFGetColorRange() {
        return funcI(UNF_ID.FUNC_ID_I_PICTURE_GETCOLORRANGE, UNF_ID.INT_DEF);
    }

    /**
     * The colour temperature mode goes in the first int slot, its values (gains and offsets) in the
     * string slot as a JSON array.
     */
    public boolean UNFSetColorTempPara(int mode, int[] values) {
        // values must not be null, since its length sizes the string array. Each int becomes its
        // decimal text; for example, {128, 130, -5} gives "128", "130", "-5", packed in order by
        // PlatformJsonUtil.
        String[] arr = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            arr[i] = String.valueOf(values[i]);
        }
        PlatformJsonUtil j = new PlatformJsonUtil();
        j.putString(arr);
        return UNFFunc.b(UNF_ID.FUNC_ID_B_PICTURE_SETCOLORTEMPPARA, mode, UNF_ID.INT_DEF, UNF_ID.INT_DEF, j.getJsonString());
    }

    /**
     * The mode's values, read from the JSON array the middleware answers; empty when the call fails.
     */
    public int[] UNFGetColorTempPara(int mode) {
        try {
            // Calls the function interface directly rather than through UNFFunc, so this method
            // catches RemoteException itself; the mode goes in the first int slot.
            JSONArray arr = new JSONArray(API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_PICTURE_GETCOLORTEMPPARA, mode, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF));
            int[] values = new int[arr.length()];
            for (int i = 0; i < values.length; i++) {
                // getInt accepts both JSON numbers and numeric strings, so an answer shaped like
                // what UNFSetColorTempPara sends, ["128","130"], reads back as {128, 130}.
                values[i] = arr.getInt(i);
            }
            return values;
        } catch (RemoteException | JSONException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    /**
     * Re-registering the same listener moves it to the end, so it is held and notified once.
     */
    public void UNFRegisterUNFPictrueListener(UNFPictrueNotifyListener lis) {
        synchronized (mPictureNotifyListener) {
            mPictureNotifyListener.remove(lis);
            mPictureNotifyListener.add(lis);
        }
    }

    public void UNFUnregisterUNFPictrueListener(UNFPictrueNotifyListener lis) {
        synchronized (mPictureNotifyListener) {
            // Removing a listener that was never registered changes nothing, since removal matches
            // by equals.
            mPictureNotifyListener.remove(lis);
        }
    }
}
