package com.talrarex.unf.Device;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_ID;

/**
 * 设备模块: the board's serial ports (UART). The port goes in the first int slot; the bytes travel
 * in the string slot as hex, two upper-case digits a byte.
 */
public class UNFDevice {
    private static volatile UNFDevice instance;

    private UNFDevice() {
    }

    public static UNFDevice getInstance() {
        if (instance == null) {
            synchronized (UNFDevice.class) {
                if (instance == null) {
                    instance = new UNFDevice();
                }
            }
        }
        return instance;
    }

    public boolean UNFSendUartData(int port, byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SYSTEM_SENDMSGBYUART, port, UNF_ID.INT_DEF, UNF_ID.INT_DEF, hex.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bytes the port received, empty when the call fails or nothing came.
     */
    public byte[] UNFGetUartData(int port) {
        String hex = "";
        try {
            hex = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SYSTEM_READUARTDATA, port, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (hex == null) {
            return new byte[0];
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
