// Stand-in for the display vendor middleware's AIDL function interface (a device, not served):
// every middleware function is one call, its UNF_ID id with three ints and a string, answered as
// a boolean, int, float or string by the form whose letter the id's name carries.
package xbh.platform.middleware;

import android.os.RemoteException;

public interface IXBHFunctionAidlInterface {
    boolean executeFunc_B(int id, int i1, int i2, int i3, String s) throws RemoteException;

    int executeFunc_I(int id, int i1, int i2, int i3, String s) throws RemoteException;

    float executeFunc_F(int id, int i1, int i2, int i3, String s) throws RemoteException;

    String executeFunc_S(int id, int i1, int i2, int i3, String s) throws RemoteException;
}
