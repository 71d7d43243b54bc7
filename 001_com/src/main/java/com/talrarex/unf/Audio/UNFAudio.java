package com.talrarex.unf.Audio;

import com.talrarex.unf.client.UNFFunc;
import com.talrarex.unf.client.UNF_ID;

/**
 * 声音模块. Each method sends its UNF_ID sound code to the function interface with its values in
 * the first int slots (a boolean as 1 or 0) and UNF_ID.INT_DEF / UNF_ID.STR_DEF in the rest. When
 * the call fails (API not initialised), setters and boolean getters return false, int getters 0.
 */
public class UNFAudio {
    private static volatile UNFAudio instance;

    private UNFAudio() {
    }

    public static UNFAudio getInstance() {
        if (instance == null) {
            synchronized (UNFAudio.class) {
                if (instance == null) {
                    instance = new UNFAudio();
                }
            }
        }
        return instance;
    }

    private static boolean funcB(int id, int i1, int i2) {
        return UNFFunc.b(id, i1, i2, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    private static int funcI(int id, int i1) {
        return UNFFunc.i(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    public boolean UNFSetBass(int value) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETBASS, value, UNF_ID.INT_DEF);
    }

    public int UNFGetBass() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETBASS, UNF_ID.INT_DEF);
    }

    public boolean UNFSetTreble(int value) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETTREBLE, value, UNF_ID.INT_DEF);
    }

    public int UNFGetTreble() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETTREBLE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetBalance(int value) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETBALANCE, value, UNF_ID.INT_DEF);
    }

    public int UNFGetBalance() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETBALANCE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetSoundMode(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETSOUNDMODE, mode, UNF_ID.INT_DEF);
    }

    public int UNFGetSoundMode() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETSOUNDMODE, UNF_ID.INT_DEF);
    }

    /**
     * The volume goes in the first int slot, whether to show the volume bar (1 or 0) in the second.
     */
    public boolean UNFSetVolume(int value, boolean isShow) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETVOLUME, value, isShow ? 1 : 0);
    }

    public int UNFGetVolume() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETVOLUME, UNF_ID.INT_DEF);
    }

    /**
     * The middleware has no step call: one step up or down from the volume it reports, shown like
     * a volume key press.
     */
    public boolean UNFSetVolumeUp() {
        return UNFSetVolume(UNFGetVolume() + 1, true);
    }

    public boolean UNFSetVolumeDown() {
        return UNFSetVolume(UNFGetVolume() - 1, true);
    }

    public boolean UNFSetMuteState(boolean mute, boolean isShow) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETMUTESTATE, mute ? 1 : 0, isShow ? 1 : 0);
    }

    public boolean UNFGetMuteState() {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_GETMUTESTATE, UNF_ID.INT_DEF, UNF_ID.INT_DEF);
    }

    /**
     * The band goes in the first int slot, its gain in the second.
     */
    public boolean UNFSetEQ(int band, int gain) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETEQ, band, gain);
    }

    public int UNFGetEQ(int band) {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETEQ, band);
    }

    public boolean UNFSetLineOutState(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETLINEOUTSTATE, mode, UNF_ID.INT_DEF);
    }

    public int UNFGetLineOutState() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETLINEOUTSTATE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetAudioOutputState(int type) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETAUDIOOUTPUTSTATE, type, UNF_ID.INT_DEF);
    }

    public int UNFGetAudioOutputState() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETAUDIOOUTPUTSTATE, UNF_ID.INT_DEF);
    }

    public boolean UNFSetAvcMode(boolean enable) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETAVCMODE, enable ? 1 : 0, UNF_ID.INT_DEF);
    }

    public boolean UNFGetAvcMode() {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_GETAVCMODE, UNF_ID.INT_DEF, UNF_ID.INT_DEF);
    }

    public boolean UNFSetSpdifMode(int mode) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETSPDIFOUTMODE, mode, UNF_ID.INT_DEF);
    }

    public int UNFGetSpdifMode() {
        return funcI(UNF_ID.FUNC_ID_I_SOUND_GETSPDIFOUTMODE, UNF_ID.INT_DEF);
    }

    /**
     * 1 mutes the analog microphone, 0 unmutes it.
     */
    public boolean UNFSetAnalogMicMute(int mute) {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_SETMICMUTESTATE, mute, UNF_ID.INT_DEF);
    }

    public boolean UNFGetAnalogMicMute() {
        return funcB(UNF_ID.FUNC_ID_B_SOUND_GETMICMUTESTATE, UNF_ID.INT_DEF, UNF_ID.INT_DEF);
    }
}
