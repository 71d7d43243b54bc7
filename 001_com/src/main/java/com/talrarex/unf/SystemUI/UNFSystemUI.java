/*
 * Forwards system UI requests (dialogs, freeze, status bar, lists, timer switches and temperature
 * settings) to the function interface from the API singleton, one function ID per method. Every
 * method follows the same path: it fetches the function interface, then calls executeFunc_B for a
 * boolean answer or executeFunc_S for a string. Each call passes three int arguments and one
 * string argument, and UNF_ID.INT_DEF and UNF_ID.STR_DEF fill the slots a method doesn't use.
 * Boolean parameters are sent as 1 or 0 in the leading int slots. The only state kept here is the
 * lazily created instance. API.init must have found the service first; otherwise getFuncAPI throws
 * RemoteException and each method returns its default.
 */
package com.talrarex.unf.SystemUI;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_ID;

public class UNFSystemUI {
    /**
     * Volatile, so a thread that sees a non-null reference also sees the fully constructed object
     * published under the lock in getInstance.
     */
    private static volatile UNFSystemUI instance;

    private UNFSystemUI() {
    }

    /**
     * Double-checked locking: the first test, outside the lock, keeps later calls lock-free. The
     * second test, inside the lock, stops two threads that both saw null from creating two
     * instances.
     */
    public static UNFSystemUI getInstance() {
        if (instance == null) {
            synchronized (UNFSystemUI.class) {
                if (instance == null) {
                    instance = new UNFSystemUI();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the middleware to show the child-lock dialog and returns its boolean reply; no argument
     * is meaningful, so all four slots carry the UNF_ID defaults.
     */
    public boolean UNFShowChildLockDialog() {
        // Stays false if getFuncAPI or the remote call throws, so a false result does not tell a
        // refused request apart from an API whose init found no service.
        boolean b = false;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SHOW_CHILDLOCK_DIALOG, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            // Only RemoteException is caught, which includes the one API throws when no service
            // reference is held; any other exception propagates to the caller.
            e.printStackTrace();
            return b;
        }
    }

    /**
     * Same no-argument pattern as the child-lock dialog, with the shutdown dialog's function ID.
     */
    public boolean UNFShowShutdownDialog() {
        boolean b = false;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SHUTDOWN_DIALOG, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * Differs from UNFShowShutdownDialog and UNFShowShutdownSdmDialog only in the function ID it
     * sends; all three return the middleware's boolean, or false on RemoteException.
     */
    public boolean UNFShowShutdownOpsDialog() {
        boolean b = false;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SHUTDOWN_OPS_DIALOG, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    public boolean UNFShowShutdownSdmDialog() {
        boolean b = false;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SHUTDOWN_SDM_DIALOG, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * The reply is returned straight from the try block, and the catch returns the local that is
     * still false.
     */
    public boolean UNFShowRebootDialog() {
        boolean b = false;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_REBOOT_DIALOG, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * UNFOpenFreeze, UNFExitFreeze and UNFIsFreeze share the no-argument form; among the three,
     * only the function ID differs.
     */
    public boolean UNFOpenFreeze() {
        boolean b = false;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_FREEZE, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    public boolean UNFExitFreeze() {
        boolean b = false;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_EXIT_FREEZE, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    public boolean UNFIsFreeze() {
        boolean b = false;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_IS_FREEZE, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * The flag goes in the first int slot as 1 for true and 0 for false. For example,
     * UNFSetFreezeControl(true) sends FUNC_ID_B_SUI_SET_FREEZE_CONTROL, 1, INT_DEF, INT_DEF,
     * STR_DEF.
     */
    public boolean UNFSetFreezeControl(boolean enabled) {
        boolean b = false;
        int iEnable = enabled ? 1 : 0;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SET_FREEZE_CONTROL, iEnable, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * Reads the setting back through its own function ID with no arguments; nothing here keeps the
     * value passed to UNFSetFreezeControl.
     */
    public boolean UNFGetFreezeControl() {
        boolean b = false;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_GET_FREEZE_CONTROL, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * Starts from an empty string, so the caller gets "" when the remote call throws; the content
     * of the reply is decided by the middleware.
     */
    public String UNFGetAppList() {
        String result = "";

        try {
            result = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SUI_GETAPPLIST, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Both flags fill the first two int slots in parameter order; for example, (true, false) sends
     * 1 and 0, and the third int slot keeps INT_DEF.
     */
    public String UNFGetLnkToolList(boolean enableBuLink, boolean enableBShowAll) {
        String result = "";
        int iBuLink = enableBuLink ? 1 : 0;
        int iBShowAll = enableBShowAll ? 1 : 0;

        try {
            result = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SUI_GETLNKTOOLLIST, iBuLink, iBShowAll, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same two-flag layout as UNFGetLnkToolList: enableBShowOrder goes in the first int slot and
     * enableBShowAll in the second.
     */
    public String UNFGetSourceResList(boolean enableBShowOrder, boolean enableBShowAll) {
        String result = "";
        int iBShowOrder = enableBShowOrder ? 1 : 0;
        int iBShowAll = enableBShowAll ? 1 : 0;

        try {
            result = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SUI_GETSOURCERESLIST, iBShowOrder, iBShowAll, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * jsonStr is forwarded unchanged in the string slot in place of STR_DEF, and nothing here
     * checks its format. The middleware's string reply is returned, or "" on RemoteException.
     */
    public String UNFSetTimerSwitchList(String jsonStr) {
        String result = "";

        try {
            result = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SUI_SET_TIMER_SWITCH_LIST, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, jsonStr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Counterpart of UNFSetTimerSwitchList that sends no string, so STR_DEF fills that slot.
     */
    public String UNFGetTimerSwitchList() {
        String result = "";

        try {
            result = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SUI_GET_TIMER_SWITCH_LIST, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike most methods here, the result is returned once, after the try/catch; the outcome is
     * the same, because b stays false when the call throws.
     */
    public boolean UNFEnableAloneListen(boolean enabled) {
        boolean b = false;
        int iEnabled = enabled ? 1 : 0;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_ALONE_LISTEN, iEnabled, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Returns inside the try and again after the catch; both paths yield the remote answer, or
     * false if the call threw.
     */
    public boolean UNFEnableSourceList(boolean enabled) {
        boolean b = false;
        int iEnabled = enabled ? 1 : 0;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SOURCE_LIST, iEnabled, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return b;
    }

    public boolean UNFEnablePowerManager(boolean enable) {
        boolean b = false;
        int iEnable = enable ? 1 : 0;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_POWER_MANAGER, iEnable, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * No-argument request; the boolean comes straight from the middleware.
     */
    public boolean UNFShowScreenshot() {
        boolean b = false;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SCREEN_SHOT, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * UNFIsPowerManagerShowing and UNFIsSourceListShowing use query IDs distinct from those sent
     * by UNFEnablePowerManager and UNFEnableSourceList, and they send no flag.
     */
    public boolean UNFIsPowerManagerShowing() {
        boolean b = false;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_POWER_MANAGER_SHOWING, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    public boolean UNFIsSourceListShowing() {
        boolean b = false;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SOURCE_LIST_SHOWING, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * isQsShow is sent as 1 or 0 in the first int slot; the other slots keep their defaults.
     */
    public boolean UNFShowStatusBar(boolean isQsShow) {
        boolean b = false;
        int iShow = isQsShow ? 1 : 0;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SHOW_STATUS_BAR, iShow, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * force is sent the same way, as 1 for true and 0 for false, in the first int slot.
     */
    public boolean UNFHideStatusBar(boolean force) {
        boolean b = false;
        int ifForce = force ? 1 : 0;
        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_HIDE_STATUS_BAR, ifForce, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * The temperature methods use three separate function IDs: the two setters send their flag as
     * 1 or 0, and UNFGetTemperatureProtection sends none.
     */
    public boolean UNFSetTemperatureCheckEnable(boolean enable) {
        boolean b = false;
        int iEnable = enable ? 1 : 0;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SET_TEMPSENSOR_CHECK_ENABLE, iEnable, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    public boolean UNFGetTemperatureProtection() {
        boolean b = false;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_GET_TEMPSENSOR_PROTECTION, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }

    public boolean UNFSetTemperatureProtection(boolean enable) {
        boolean b = false;
        int iEnable = enable ? 1 : 0;

        try {
            b = API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SUI_SET_TEMPSENSOR_PROTECTION, iEnable, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            return b;
        } catch (RemoteException e) {
            e.printStackTrace();
            return b;
        }
    }
}
