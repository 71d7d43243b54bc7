/*
 * Gives apps one shared object for the middleware's input-source functions and turns its
 * source-status callbacks into calls on registered listeners. Each public method passes its
 * function id and arguments to one of the private helpers callB, callI, callS or callSourceList.
 * These fill every unused slot with the UNF_ID defaults and forward the call to UNFFunc. Listeners
 * live in one list guarded by its own monitor. A single middleware stub is registered when the
 * list goes from empty to one entry and unregistered when it empties again, so registrations and
 * unregistrations should pair up per listener. Incoming messages are filtered by command, then
 * dispatched by the event kind carried in data1.
 */
package com.talrarex.unf.Source;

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
 * Input source functions of the middleware. Each method sends its UNF_ID code with its arguments
 * in the int slots (booleans as 1 or 0, strings in the string slot) and UNF_ID.INT_DEF /
 * UNF_ID.STR_DEF in the unused ones, and returns the answer; when the call fails (no connection)
 * it returns false, 0, "" or, for the source lists, null.
 */
public class UNFSource {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to threads that read the field without taking the lock.
     */
    private static volatile UNFSource instance;

    /**
     * Kinds of CALLBACK_SOURCE_STATUE_CHANGE, carried in its data1; data2 is the source id and
     * data3 (available inputs only) 1 or 0.
     */
    private static final int EVENT_PLUG_IN = 0;
    private static final int EVENT_PLUG_OUT = 1;
    private static final int EVENT_BEFORE_SWITCH = 2;
    private static final int EVENT_SELECT_COMPLETE = 3;
    private static final int EVENT_SIGNAL_CHANGED = 4;
    private static final int EVENT_NAME_CHANGED = 5;
    private static final int EVENT_AVAILABLE_INPUTS_CHANGED = 6;

    /**
     * Listeners in the order they are called back; every read and change of the list holds this
     * list's monitor.
     */
    private final List<UNFSourceNotifyListener> mSourceNotifyListener = new ArrayList<>();

    /** One middleware listener feeds every registered listener while at least one is registered. */
    private final IXBHMessageListener.Stub baseMessageListener = new IXBHMessageListener.Stub() {
        @Override
        public void notifyMessage(int cmd, int data1, int data2, int data3, List<String> data4) {
            // Any command other than the source-status one is ignored, so the stub reacts only to
            // that id.
            if (cmd != UNF_CB_ID.CALLBACK_SOURCE_STATUE_CHANGE) {
                return;
            }
            // The list is copied under the lock and the callbacks run outside it. A listener may
            // therefore register or unregister from inside its own callback without a
            // ConcurrentModificationException, and no lock is held while listener code runs.
            List<UNFSourceNotifyListener> listeners;
            synchronized (mSourceNotifyListener) {
                listeners = new ArrayList<>(mSourceNotifyListener);
            }
            for (UNFSourceNotifyListener listener : listeners) {
                // A data1 value outside 0 to 6 matches no case, so such a message reaches no
                // listener method; for a known kind, each listener gets exactly one call.
                switch (data1) {
                    case EVENT_PLUG_IN:
                        listener.UNFOnSourcePlugIn(data2);
                        break;
                    case EVENT_PLUG_OUT:
                        listener.UNFOnSourcePlugOut(data2);
                        break;
                    case EVENT_BEFORE_SWITCH:
                        listener.UNFOnBeforeSourceSwitch(data2);
                        break;
                    case EVENT_SELECT_COMPLETE:
                        listener.UNFOnSourceSelectComplete(data2);
                        break;
                    case EVENT_SIGNAL_CHANGED:
                        listener.UNFOnSourceSignalChanged(data2);
                        break;
                    case EVENT_NAME_CHANGED:
                        listener.UNFOnSourceNameChanged(data2);
                        break;
                    case EVENT_AVAILABLE_INPUTS_CHANGED:
                        // Only data3 equal to 1 gives true; 0 and any other value give false.
                        listener.UNFOnAvailableInputsChanged(data2, data3 == 1);
                        break;
                }
            }
        }
    };

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private UNFSource() {
    }

    /**
     * Double-checked locking: the unlocked read skips synchronisation once the instance exists,
     * and the second check inside the lock stops two racing first callers from each creating one.
     */
    public static UNFSource getInstance() {
        if (instance == null) {
            synchronized (UNFSource.class) {
                if (instance == null) {
                    instance = new UNFSource();
                }
            }
        }
        return instance;
    }

    /** Registering twice keeps one entry; the first listener registers the bridge. */
    public void UNFRegisterUNFSourceListener(UNFSourceNotifyListener listener) {
        synchronized (mSourceNotifyListener) {
            // Removing first means a listener registered twice stays listed once, and it moves to
            // the end of the dispatch order.
            mSourceNotifyListener.remove(listener);
            mSourceNotifyListener.add(listener);
            // A size of 1 after the add means the list was empty before this call. That includes
            // the case where the only listener registers again, in which case the stub is
            // registered once more. If registration throws, the listener stays listed, and the
            // bridge is only tried again the next time the list grows from empty.
            if (mSourceNotifyListener.size() == 1) {
                try {
                    API.getInstance().registerMiddlewareListener(UNF_CB_ID.CALLBACK_SOURCE_STATUE_CHANGE, baseMessageListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Removing the last listener unregisters the bridge. */
    public void UNFUnregisterUNFSourceListener(UNFSourceNotifyListener listener) {
        synchronized (mSourceNotifyListener) {
            // remove returns false for a listener that was never registered, so such a call leaves
            // the middleware registration untouched even when the list is empty.
            if (mSourceNotifyListener.remove(listener) && mSourceNotifyListener.isEmpty()) {
                try {
                    API.getInstance().unregisterMiddlewareListener(baseMessageListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Booleans cross the function interface as ints: true becomes 1, false 0.
     */
    private static int toInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Boolean call with at most one int argument, in the first slot; the other two int slots get
     * INT_DEF and the string slot STR_DEF, and the no-argument form below sends INT_DEF in the
     * first slot too.
     */
    private static boolean callB(int id, int i1) {
        return UNFFunc.b(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    private static boolean callB(int id) {
        return callB(id, UNF_ID.INT_DEF);
    }

    /**
     * Int-returning call with no arguments; every slot carries its default.
     */
    private static int callI(int id) {
        return UNFFunc.i(id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    /**
     * String-returning call with one int argument; callers with nothing to pass send INT_DEF, as
     * the OPS and SDM start-mode getters do.
     */
    private static String callS(int id, int i1) {
        return UNFFunc.s(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    /** The middleware answers a source list as a JSON array of ids; anything else gives null. */
    private static int[] callSourceList(int id) {
        // A failed call answers "", which JSONArray rejects with a JSONException, so the method
        // returns null rather than an empty array; an answer of "[]" gives an array of length 0.
        try {
            JSONArray array = new JSONArray(callS(id, UNF_ID.INT_DEF));
            int[] list = new int[array.length()];
            for (int i = 0; i < list.length; i++) {
                // A non-numeric element throws JSONException, so one bad entry makes the whole
                // result null instead of a partial array.
                list[i] = array.getInt(i);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int UNFGetCurSourceId() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETCURRENTSOURCE);
    }

    public boolean UNFChangeToSource(int sourceId) {
        // The source id goes in the first int slot; the multi-window variant below adds the window
        // id in the second.
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_CHANGETOSOURCE, sourceId);
    }

    public boolean UNFChangeToSourceInMultiWindowMode(int sourceId, int windowId) {
        return UNFFunc.b(UNF_ID.FUNC_ID_B_INPUTSRC_CHANGETOSOURCEINMULTIWINDOWMODE, sourceId, windowId, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    public String UNFGetSourceName(int sourceId) {
        return callS(UNF_ID.FUNC_ID_S_INPUTSRC_GETSOURCENAME, sourceId);
    }

    public int UNFGetCurSignalStatus() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETCURRSINGALSTATE);
    }

    /** The window (left, top, width, height) goes in the string slot, packed as JSON. */
    public boolean UNFChangeSourceAndSetWindow(int sourceId, boolean setWindow, int left, int top, int width, int height) {
        // Each coordinate becomes its decimal string, so a 1920 by 1080 window at 0,0 is sent as
        // "0", "0", "1920", "1080" in that order. setWindow travels as 1 or 0 in the second int
        // slot.
        PlatformJsonUtil j = new PlatformJsonUtil();
        j.putString(new String[]{"" + left, "" + top, "" + width, "" + height});
        return UNFFunc.b(UNF_ID.FUNC_ID_B_INPUTSRC_CHANGESRCANDSETWINDOW, sourceId, toInt(setWindow), UNF_ID.INT_DEF, j.getJsonString());
    }

    public int[] UNFGetAvailSourceList() {
        return callSourceList(UNF_ID.FUNC_ID_S_INPUTSRC_GETAVAILSOURCELIST);
    }

    public int[] UNFGetAllSourceIdList() {
        return callSourceList(UNF_ID.FUNC_ID_S_INPUTSRC_GETALLSOURCELIST);
    }

    public boolean UNFAutoAdjust() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_PC_AUTOADJUST);
    }

    public boolean UNFSetHPosition(int value) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETHPOSITION, value);
    }

    public int UNFGetHPosition() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETHPOSITION);
    }

    public boolean UNFSetVPosition(int value) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETVPOSITION, value);
    }

    public int UNFGetVPosition() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETVPOSITION);
    }

    public boolean UNFSetClock(int value) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETCLOCK, value);
    }

    public int UNFGetClock() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETCLOCK);
    }

    public boolean UNFSetPhase(int value) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETPHASE, value);
    }

    public int UNFGetPhase() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETPHASE);
    }

    public boolean UNFSetHdmirxEdidType(int type) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIRXEDIDTYPE, type);
    }

    public int UNFGetHdmirxEdidType() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETHDMIRXEDIDTYPE);
    }

    public boolean UNFSetNoSignalStandbyEnable(boolean enable) {
        // The enable flag and its getter use the FUNC_ID_B_SYSTEM no-signal ids, while the standby
        // time methods below use the INPUTSRC ids; the flag goes as 1 or 0.
        return callB(UNF_ID.FUNC_ID_B_SYSTEM_SETNOSIGNALSHUTDOWNENABLE, toInt(enable));
    }

    public boolean UNFGetNoSignalStandbyEnable() {
        return callB(UNF_ID.FUNC_ID_B_SYSTEM_GETNOSIGNALSHUTDOWNENABLE);
    }

    public int UNFGetNoSignalStandby() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETNOSIGNALSTBTIME);
    }

    public boolean UNFSetNoSignalStandby(int time) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETNOSIGNALSTBTIME, time);
    }

    public boolean UNFGetAutoSourceSwitch() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_GETAUTOSOURCESWITCH);
    }

    public boolean UNFSetAutoSourceSwitch(boolean enable, boolean isUser) {
        // Both flags are sent, enable in the first int slot and isUser in the second, each as 1 or
        // 0.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_INPUTSRC_SETAUTOSOURCESWITCH, toInt(enable), toInt(isUser), UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    public boolean UNFSetAutoSourceUIEnable(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETAUTOSOURCE_UI_ENABLE, toInt(enable));
    }

    public int UNFGetAutoSourceUIEnable() {
        // Unlike the boolean enable getters around it, this one answers an int from the
        // middleware, 0 on a failed call.
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETAUTOSOURCE_UI_ENABLE);
    }

    public boolean UNFSetHdmiOutHdcpEnable(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIOUTHDCPENABLE, toInt(enable));
    }

    public boolean UNFGetHdmiOutHdcpEnable() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_GETHDMIOUTHDCPENABLE);
    }

    public boolean UNFGetHdmiOutConnectStatus() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_GETHDMIOUTCONNECTSTATUS);
    }

    public int UNFGetHdmiOutTimming() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETHDMIOUTTIMMING);
    }

    public boolean UNFSetHdmiOutTimming(int format) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIOUTTIMMING, format);
    }

    public boolean UNFGetHdmiOutEnable() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_GETHDMIOUTENABLE);
    }

    public boolean UNFSetHdmiOutEnable(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIOUTENABLE, toInt(enable));
    }

    public boolean UNFSetHdmiMode(int mode) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIMODE, mode);
    }

    public int UNFGetHdmiMode() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETHDMIMODE);
    }

    public boolean UNFSetOpsStartMode(String mode) {
        // The mode string travels alone in the string slot with all three int slots at INT_DEF;
        // the SDM start mode below is sent the same way.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_INPUTSRC_SETOPSSTARTMODE, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, mode);
    }

    public String UNFGetOpsStartMode() {
        return callS(UNF_ID.FUNC_ID_S_INPUTSRC_GETOPSSTARTMODE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetOpsPowerEnable(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETOPSSTARTENABLE, toInt(enable));
    }

    public boolean UNFIsOpsOn() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_ISOPSON);
    }

    public boolean UNFIsOpsPlugIn() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_ISOPSPLUGIN);
    }

    public boolean UNFSetOpsPowerLongPress() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_OPSPOWERLONGPRESS);
    }

    public boolean UNFSetOpsFollowBoot(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETOPSFOLLOWBOOT, toInt(enable));
    }

    public boolean UNFSetOpsPowerTurnOff() {
        // Power off and power on are separate function ids carrying no argument, unlike the
        // flag-taking setters.
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_OPSPOWEROFF);
    }

    public boolean UNFSetOpsPowerTurnOn() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_OPSPOWERON);
    }

    public boolean UNFGetOpsFollowBoot() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_GETOPSFOLLOWBOOT);
    }

    public int UNFGetPowerOnChangeSourceType() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETPOWERONCHANGESOURCETYPE);
    }

    public boolean UNFSetPowerOnChangeSourceType(int type) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETPOWERONCHANGESOURCETYPE, type);
    }

    public int UNFGetAppointSourcePowerOn() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GETAPPOINTSOURCEPOWERON);
    }

    public boolean UNFSetAppointSourcePowerOn(int sourceId) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETAPPOINTSOURCEPOWERON, sourceId);
    }

    public boolean UNFSetCustomSourceName(int sourceId, String name) {
        // The source id goes in the first int slot and the name in the string slot.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_INPUTSRC_SETCUSTOMSOURCENAME, sourceId, UNF_ID.INT_DEF, UNF_ID.INT_DEF, name);
    }

    public String UNFGetCustomSourceName(int sourceId) {
        return callS(UNF_ID.FUNC_ID_S_INPUTSRC_GETCUSTOMSOURCENAME, sourceId);
    }

    public boolean UNFChangePreViewSource(int sourceId, boolean first, boolean second) {
        // All three int slots are used: source id, then first and second as 1 or 0.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_INPUTSRC_CHANGEPREVIEWSOURCE, sourceId, toInt(first), toInt(second), UNF_ID.STR_DEF);
    }

    public String UNFGetCurPlatformSourceInputID(int sourceId) {
        // The platform input id comes back as a string, "" on a failed call.
        return callS(UNF_ID.FUNC_ID_S_GETCURPLATFORMSOURCEINPUTID, sourceId);
    }

    public boolean UNFSetSdmStartMode(String mode) {
        return UNFFunc.b(UNF_ID.FUNC_ID_B_INPUTSRC_SETSDMSTARTMODE, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, mode);
    }

    public String UNFGetSdmStartMode() {
        return callS(UNF_ID.FUNC_ID_S_INPUTSRC_GETSDMSTARTMODE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetSdmPowerEnable(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETSDMSTARTENABLE, toInt(enable));
    }

    public boolean UNFGetSdmPowerEnable() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_GETSDMSTARTENABLE);
    }

    public boolean UNFIsSdmOn() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_ISSDMON);
    }

    public boolean UNFIsSdmPlugIn() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_ISSDMPLUGIN);
    }

    public boolean UNFSetSdmPowerLongPress() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SDMPOWERLONGPRESS);
    }

    public boolean UNFSetSdmFollowBoot(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETSDMFOLLOWBOOT, toInt(enable));
    }

    public boolean UNFSetSdmPowerTurnOff() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SDMPOWEROFF);
    }

    public boolean UNFSetSdmPowerTurnOn() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SDMPOWERON);
    }

    public boolean UNFGetSdmFollowBoot() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_GETSDMFOLLOWBOOT);
    }

    public boolean setSdmReset() {
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SETSDMRESET);
    }

    public int UNFGetUsbConnection() {
        return callI(UNF_ID.FUNC_ID_I_INPUTSRC_GET_USB_CONNECTION);
    }

    public boolean UNFSetUsbConnection(int mode) {
        // The mode is passed through unchanged in the first int slot; its getter answers 0 on a
        // failed call.
        return callB(UNF_ID.FUNC_ID_B_INPUTSRC_SET_USB_CONNECTION, mode);
    }
}
