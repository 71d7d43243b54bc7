package com.talrarex.unf.client;

import android.os.RemoteException;

/** The middleware's function calls with every slot given; a failed call is printed and gives false, 0, 0f or "". */
public final class UNFFunc {
    private UNFFunc() {
    }

    public static boolean b(int id, int i1, int i2, int i3, String s) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(id, i1, i2, i3, s);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int i(int id, int i1, int i2, int i3, String s) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(id, i1, i2, i3, s);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static float f(int id, int i1, int i2, int i3, String s) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_F(id, i1, i2, i3, s);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String s(int id, int i1, int i2, int i3, String s) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(id, i1, i2, i3, s);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }
}
