/*
 * Process-wide entry point that looks up the platform system service and hands out its AIDL
 * sub-interfaces. init stores the context and looks the service up; until that lookup succeeds,
 * every getter and listener method throws RemoteException carrying ERROR_API_NOTFOUND. checkApi
 * compares UNF_ID.getUNF_ID_LINE and UNF_CB_ID.getUNF_CB_ID_LINE with two system properties read
 * through the function interface. Once setCheckID(true) has been called, a mismatch drops the
 * service reference, so later calls fail until init runs again.
 */
package com.talrarex.unf.client;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import xbh.platform.middleware.IAppCommAidlInterface;
import xbh.platform.middleware.IDeviceAidlInterface;
import xbh.platform.middleware.IInputSourceAidlInterface;
import xbh.platform.middleware.INetWorkAidlInterface;
import xbh.platform.middleware.IPictureAidlInterface;
import xbh.platform.middleware.ISoundAidlInterface;
import xbh.platform.middleware.ISystemAidlInterface;
import xbh.platform.middleware.IXBHFunctionAidlInterface;
import xbh.platform.middleware.IXBHMessageListener;

public class API {
    private static final String TAG = "XBH-SDK-sdk-api";
    private static volatile API instance;
    /**
     * Null until getApi succeeds, and set back to null by a failed checkApi; every getter tests it
     * first.
     */
    private XbhServiceManager apiObj;
    public final String XBH_SERVICE = "xbh";
    public final String ERROR_API_NOTFOUND = "XBH API not found,please init";

    private Context mContext = null;

    /**
     * Off by default, so checkApi ignores mismatches and returns true unless setCheckID(true) was
     * called before it.
     */
    private boolean checkIDEnable = false;

    private API() {

    }

    public static API getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null) {
                    instance = new API();
                }
            }
        }
        return instance;
    }

    /**
     * The context is stored even when the lookup fails; a repeated init replaces the context but
     * keeps a service already found, since getApi looks up only while apiObj is null.
     */
    public boolean init(Context ctx) {
        mContext = ctx;
        return getApi(ctx);
    }

    /**
     * The context init was given (null before), for the platform services the SDK reaches.
     */
    public Context getContext() {
        return mContext;
    }

    public void setCheckID(boolean enable) {
        checkIDEnable = enable;
    }

    /**
     * Needs init first: before that, getFuncAPI throws, the catch swallows the exception, and the
     * method still returns true.
     */
    public boolean checkApi() {
        try {

            PlatformJsonUtil j = new PlatformJsonUtil();
            // The property name and the value "0" are packed into a JSON string through
            // PlatformJsonUtil and sent as the string argument of the system-property function.
            String[] arr = {"sys.xbh.unf.line", "0"};
            j.putString(arr);
            String v = getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SYSTEM_GETSYSTEMPROP, 0, 0, 0, j.getJsonString());
            int unfIdLine = UNF_ID.getUNF_ID_LINE();
            // parseInt throws NumberFormatException on a non-numeric reply. For example,
            // getUNF_ID_LINE() of 120 with a reply of "118" is a mismatch, while a reply of "120"
            // passes on to the callback check.
            int id_line = Integer.parseInt(v);
            if (unfIdLine != id_line) {
                if (checkIDEnable) {
                    // Dropping the service reference makes every getter throw ERROR_API_NOTFOUND
                    // until init finds the service again.
                    apiObj = null;
                    Log.e(TAG, "[ERROR]  ------------------ checkApi fail, UNF_ID.java file line : " + unfIdLine + " is not same as middleware : " + id_line + "  -------------------------");
                    return false;
                }
            }
            // The same array and JSON helper are reused for the second property, with the array's
            // two entries overwritten first.
            arr[0] = "sys.xbh.unf.cb.line";
            arr[1] = "0";
            j.putString(arr);

            String v2 = getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SYSTEM_GETSYSTEMPROP, 0, 0, 0, j.getJsonString());
            int unfCbIdLine = UNF_CB_ID.getUNF_CB_ID_LINE();
            int cb_line = Integer.parseInt(v2);
            if (unfCbIdLine != cb_line) {
                if (checkIDEnable) {
                    apiObj = null;
                    Log.e(TAG, "[ERROR]  ------------------ checkApi fail, UNF_CB_ID.java file is not same as middleware -------------------------");
                    return false;
                }
            }

        } catch (Exception e) {
            // A failure in either check, including a parse error, is only printed, and the method
            // reports success.
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Returns true when a service reference is held after the lookup. ctx must be non-null while
     * apiObj is still null, because getSystemService is called on it.
     */
    private boolean getApi(Context ctx) {
        if (this.apiObj == null) {
            // Logged only inside the null branch, so it always prints null.
            PlatformLogUtil.d(TAG, "getApi getSystemService = " + this.apiObj);
            // The object registered under XBH_SERVICE is cast to the manager type; if the lookup
            // yields null, apiObj stays null and init returns false.
            this.apiObj = (XbhServiceManager) ctx.getSystemService(XBH_SERVICE);
        }
        if (this.apiObj == null) {
            return false;
        }
        return true;
    }

    public void registerMiddlewareListener(int filter, IXBHMessageListener listener) throws RemoteException {
        // Same guard as the getters: with no service reference the call fails with RemoteException
        // instead of a NullPointerException.
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        apiObj.registerMiddlewareListener(filter, listener);
    }

    public void unregisterMiddlewareListener(IXBHMessageListener listener) throws RemoteException {
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        apiObj.unregisterMiddlewareListener(listener);
    }

    // 返回App APIs
    public IAppCommAidlInterface getAppAPI() throws RemoteException {
        // Each getter asks the manager again on every call; the manager itself is the only thing
        // held here.
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getAppCommAPI();
    }

    // 返回声音 APIs
    public ISoundAidlInterface getSoundAPI() throws RemoteException {
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getSoundAPI();
    }

    // 系统API
    public ISystemAidlInterface getSystemAPI() throws RemoteException {
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getSystemAPI();
    }

    // 画面 APIs
    public IPictureAidlInterface getPictureAPI() throws RemoteException {
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getPictureAPI();
    }

    // 设备 APIs
    public IDeviceAidlInterface getDeviceAPI() throws RemoteException {
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getDeviceAPI();
    }

    // 输入源 APIs
    public IInputSourceAidlInterface getInputSourceAPI() throws RemoteException {
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getInputSourceAPI();
    }

    // 网络 APIs
    public INetWorkAidlInterface getNetWorkAPI() throws RemoteException {
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getNetWorkAPI();
    }

    // UNF功能 APIs
    public IXBHFunctionAidlInterface getFuncAPI() throws RemoteException {
        // The function interface used by UNFSystemUI and by checkApi; executeFunc_B and
        // executeFunc_S take a function ID, three ints and one string.
        if (apiObj == null) throw new RemoteException(ERROR_API_NOTFOUND);
        return apiObj.getFuncAPI();
    }
}
