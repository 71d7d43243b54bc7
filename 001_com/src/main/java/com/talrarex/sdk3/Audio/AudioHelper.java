/*
 * Wraps the UNFAudio singleton for sound settings, and drives an array microphone through
 * UNFDevice's UART calls. Most setters and getters forward one call and return its result
 * unchanged, some with debug logging of input and result through PlatformLogUtil. The array-mic
 * methods instead send a fixed command frame twice on port 3 and read a reply after each send.
 * They report success only when the last reply matches a stored frame byte for byte. No instance
 * state is kept; the only shared data are the static TAG and byte arrays.
 */
package com.talrarex.sdk3.Audio;

import com.talrarex.unf.Audio.UNFAudio;
import com.talrarex.unf.Device.UNFDevice;
import com.talrarex.unf.client.PlatformLogUtil;

import java.util.Arrays;

/**
 *   音频模块
 */

public class AudioHelper {

    /**
     * Static, so the static output-state methods below can log with it too.
     */
    private static final String TAG = "AudioHelper";
    /**
     * 低音设置
     * @param value
     * @return
     */
    public boolean setBass(int value){
        // No range check is made here; the value goes to UNFSetBass as given, and the same holds
        // for treble, balance and volume.
        return UNFAudio.getInstance().UNFSetBass(value);
    }

    /**
     * 获取低音
     * @return
     */
    public int getBass(){
        return UNFAudio.getInstance().UNFGetBass();
    }

    /**
     * 高音设置
     * @param value
     * @return
     */
    public boolean setTreble(int value){
        return UNFAudio.getInstance().UNFSetTreble(value);
    }

    /**
     * 获取高音
     * @return
     */
    public int getTreble(){
        return UNFAudio.getInstance().UNFGetTreble();
    }

    /**
     * 设置左右声道平衡
     * @param value 声道平衡值
     * @return
     */
    public boolean setBalance(int value){
        return UNFAudio.getInstance().UNFSetBalance(value);
    }

    /**
     * 获取声道平衡
     * @return
     */
    public int getBalance(){
        return UNFAudio.getInstance().UNFGetBalance();
    }

    /**
     * 设置音响效果
     * @param soundMode 音响效果, AUDIO_MODE_CLASSROOM = 0, AUDIO_MODE_MEETING = 1, AUDIO_MODE_MOVIE = 2, AUDIO_MODE_STANDARD = 3, AUDIO_MODE_USER = 4
     */
    public boolean setSoundMode(int soundMode){
        // Logged before and after the call, so a failed call shows both the requested mode and the
        // result; the mode is not checked against the AUDIO_MODE_* codes here.
        PlatformLogUtil.d(TAG, "setSoundMode:  mode = " + soundMode);
        boolean ret = UNFAudio.getInstance().UNFSetSoundMode(soundMode);
        PlatformLogUtil.d(TAG, "setSoundMode: ret = " + ret);

        return ret;
    }

    /**
     * 获取当前的音响效果模式
     * @return AUDIO_MODE_CLASSROOM = 0, AUDIO_MODE_MEETING = 1, AUDIO_MODE_MOVIE = 2, AUDIO_MODE_STANDARD = 3, AUDIO_MODE_USER = 4
     */
    public int getSoundMode(){
        int ret = UNFAudio.getInstance().UNFGetSoundMode();
        PlatformLogUtil.d(TAG, "getSoundMode:  ret = " + ret);
        return ret;
    }

    /**
     * 设置音量，音量绝对数值调节，不显示音量提示框
     *
     * @param valume 音量绝对数值
     */
    public boolean setVolume(int valume){
        PlatformLogUtil.d(TAG, "setVolume: " + valume);
        // The second argument is fixed to false, which the method comment ties to not showing the
        // volume prompt; in setMuteState the caller chooses this flag instead.
        boolean ret = UNFAudio.getInstance().UNFSetVolume(valume, false);
        PlatformLogUtil.d(TAG, "setVolume: ret = " + ret);
        return ret;
    }

    /**
     * 获取当前音量
     */
    public int getVolume(){
        int level = UNFAudio.getInstance().UNFGetVolume();
        PlatformLogUtil.d(TAG, "getVolume: " + level);
        return level;
    }


    /**
     * 静音，设置静音
     * @param muteOrNo 静音状态 是否
     * @param isShow 是否显示提示框
     * @return
     */
    public boolean setMuteState(boolean muteOrNo, boolean isShow){
        PlatformLogUtil.d(TAG, "setMuteState: " + muteOrNo + ", showui = " + isShow);

        boolean ret = UNFAudio.getInstance().UNFSetMuteState(muteOrNo, isShow);
        PlatformLogUtil.d(TAG, "setMuteState: ret = " + ret);
        return ret;
    }



    /**
     * 获取静音状态
     * @return  返回是否静音
     */
    public boolean getMuteState(){
        boolean ret = UNFAudio.getInstance().UNFGetMuteState();
        PlatformLogUtil.d(TAG, "getMuteState: , ret = " + ret);
        return ret;
    }


    /**
     * 设置EQ各通道音量
     *
     * @param idx       EQ通道 AUDIO_EQ1 - AUDIO_EQ5
     * @param gain      对应频率通道的音量
     * @return
     */
    public boolean setEQ(int idx, int gain){
        PlatformLogUtil.d(TAG, "setEQ: band = " + idx + ", gain = " + gain);
        // idx is not checked against AUDIO_EQ1 to AUDIO_EQ5 (0 to 4) here, so an out-of-range band
        // reaches UNFSetEQ unchanged.
        boolean ret = UNFAudio.getInstance().UNFSetEQ(idx, gain);

        PlatformLogUtil.d(TAG, "setEQ: ret = " + ret);
        return ret;
    }

    /**
     * 获取各各通道音量
     * @param idx
     * @return
     */
    public int getEQ(int idx){
        PlatformLogUtil.d(TAG, "getEQ: band = " + idx);
        int ret = UNFAudio.getInstance().UNFGetEQ(idx);
        PlatformLogUtil.d(TAG, "getEQ:  ret = " + ret);
        return ret;
    }

    /**
     * line Out 设置
     * @param outMode 输出模式
     *                AUDIO_LINE_OUT_MODE_EARPHONE = 0,AUDIO_LINE_OUT_MODE_LINE_OUT = 1
     * @return
     */
    public boolean setLineOutState(int outMode){
        PlatformLogUtil.d(TAG, "setLineOutState: mode = " + outMode);
        boolean ret = UNFAudio.getInstance().UNFSetLineOutState(outMode);
        PlatformLogUtil.d(TAG, "setLineOutState:  ret = " + ret);
        return ret;
    }

    /**
     * line Out 获取
     * @return 设置的模式
     * AUDIO_LINE_OUT_MODE_EARPHONE = 0,AUDIO_LINE_OUT_MODE_LINE_OUT = 1
     */
    public int getLineOutState(){
        int ret = UNFAudio.getInstance().UNFGetLineOutState();
        PlatformLogUtil.d(TAG, "getLineOutState:  ret = " + ret);
        return ret;
    }

    /**
     * 音响输出选择设置
     * @param type
     * AUDIO_OUTPUT_DET = 0,AUDIO_OUTPUT_BOTH = 1,AUDIO_OUTPUT_EXTERNAL = 2,AUDIO_OUTPUT_INTERNAL = 3
     * @return
     */
    public static boolean setAudioOutputState(int type){
        // Static, so it can be called without an AudioHelper instance; unlike its getter it writes
        // no log.
        return UNFAudio.getInstance().UNFSetAudioOutputState(type);
    }

    /**
     * 音响输出选择获取
     * @return
     * AUDIO_OUTPUT_DET = 0,AUDIO_OUTPUT_BOTH = 1,AUDIO_OUTPUT_EXTERNAL = 2,AUDIO_OUTPUT_INTERNAL = 3
     */
    public static int getAudioOutputState(){
        int ret= UNFAudio.getInstance().UNFGetAudioOutputState();
        PlatformLogUtil.d(TAG, "getAudioOutputState: ret = " + ret);
        return ret;
    }

    /**
     * 音量加
     * @return
     */
    public boolean setVolumeUp(){
        // Takes no amount, unlike setVolume's absolute value; the change per call is left to
        // UNFSetVolumeUp.
        return UNFAudio.getInstance().UNFSetVolumeUp();
    }

    /**
     * 音量减
     * @return
     */
    public  boolean setVolumeDown(){
        return UNFAudio.getInstance().UNFSetVolumeDown();
    }

    /**
     * 设置AVC mode
     *
     * @param value 参数值 true or false
     * @return
     */
    public boolean setAvcMode(boolean value) {
        return UNFAudio.getInstance().UNFSetAvcMode(value);
    }

    /**
     * 获取AVC mode
     *
     * @return
     */
    public boolean getAvcMode() {
        return UNFAudio.getInstance().UNFGetAvcMode();
    }


    /**
     * 设置 SPDIF OUT 类型
     *
     * @param value SPDIF OUT 类型
     * @return 成功返回true，失败返回false
     */
    public boolean setAudioSpdifOutMode(int value) {
        return UNFAudio.getInstance().UNFSetSpdifMode(value);
    }

    /**
     * 获取 SPDIF OUT 类型
     *
     * @return 当前 SPDIF OUT 类型
     */
    public int getAudioSpdifOutMode() {
        return UNFAudio.getInstance().UNFGetSpdifMode();
    }



    public boolean setAnalogMicMute(boolean isMute) {
        // UNFSetAnalogMicMute takes an int, so true is sent as 1 and false as 0; the getter
        // returns UNFAudio's boolean directly with no mapping back.
        if(isMute){
            return UNFAudio.getInstance().UNFSetAnalogMicMute(1);
        }else{
            return UNFAudio.getInstance().UNFSetAnalogMicMute(0);
        }
    }

    public boolean getAnalogMicMute() {
        return UNFAudio.getInstance().UNFGetAnalogMicMute();
    }

    /**
     * 阵列麦串口命令：
     * 数据包头：7F，第二字节为数据长度，99 A2 B3 C4 为认证码，其后为数据内容，末字节为数据校验
     * 应答在校验字节前多一个状态字节
     */
    private static final byte[] micMuteBytes = {0x7F, 0x08, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8D, (byte) 0xCF};
    /**
     * Replies are matched whole with Arrays.equals, so each expected frame must equal the device's
     * reply exactly in length and every byte.
     */
    private static final byte[] micMuteSuccessBytes = {0x7F, 0x09, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8D, 0x01, (byte) 0xCF};
    private static final byte[] micMuteFailBytes = {0x7F, 0x09, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8D, 0x00, (byte) 0xCF};
    private static final byte[] micUnMuteBytes = {0x7F, 0x08, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8E, (byte) 0xCF};
    private static final byte[] micUnMuteSuccessBytes = {0x7F, 0x09, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8E, 0x01, (byte) 0xCF};
    private static final byte[] micUnMuteFailBytes = {0x7F, 0x09, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8E, 0x00, (byte) 0xCF};

    private static final byte[] micMuteStatusBytes = {0x7F, 0x08, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8F, (byte) 0xCF};
    /**
     * getArrayMicMute compares only against micMuteResBytes; micUnMuteResBytes is the other reply
     * to the same status query.
     */
    private static final byte[] micMuteResBytes = {0x7F, 0x09, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8F, 0x01, (byte) 0xCF};
    private static final byte[] micUnMuteResBytes = {0x7F, 0x09, (byte) 0x99, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, 0x02, (byte) 0xFF, 0x01, (byte) 0x8F, 0x00, (byte) 0xCF};

    /**
     * Sends the mute or unmute frame to port 3 twice and reads a reply after each send; only the
     * reply from the second pass decides the result. It returns true only when that reply equals
     * the matching success frame. A failure frame, a reply of any other length, or a null reply
     * (Arrays.equals gives false when one side is null) all return false.
     */
    public boolean setArrayMicMute(boolean isMute) {
        // This 24-byte buffer is replaced by the first read, because the loop always runs twice,
        // so its size and zero content never reach the comparison.
        byte[] data = new byte[24];
        if(isMute) {
            for (int i = 0; i < 2; i++) {
                UNFDevice.getInstance().UNFSendUartData(3, micMuteBytes);

                // Overwritten on each pass; the first pass's reply is discarded.
                data = UNFDevice.getInstance().UNFGetUartData(3);
                try {
                    // On interrupt the stack trace is printed, the interrupt status is kept for the
                    // caller and the loop goes on, so both passes always run.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Because the flag is restored, a later Thread.sleep in the same call throws
                    // at once, so after an interrupt the remaining passes run without the 50 ms
                    // pause.
                    Thread.currentThread().interrupt();
                }
            }
            // The equality is computed once for the log and again for the return, both on the same
            // data, so the logged value matches the returned one.
            PlatformLogUtil.d(TAG, "setArrayMic Mute ret " + Arrays.equals(data, micMuteSuccessBytes));
            return Arrays.equals(data, micMuteSuccessBytes);
        } else {
            for (int i = 0; i < 2; i++) {
                // Mirrors the mute branch with the unmute command frame and its own success reply.
                UNFDevice.getInstance().UNFSendUartData(3, micUnMuteBytes);
                data = UNFDevice.getInstance().UNFGetUartData(3);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            PlatformLogUtil.d(TAG, "setArrayMic UnMute ret " + Arrays.equals(data, micUnMuteSuccessBytes));
            return Arrays.equals(data, micUnMuteSuccessBytes);
        }
    }

    /**
     * Sends the status query twice the same way and returns true only when the last reply equals
     * micMuteResBytes. The unmuted reply, a failed read or a null reply all give false, so false
     * alone does not tell an unmuted mic from one that gave no matching answer.
     */
    public boolean getArrayMicMute() {
        byte[] data = new byte[24];
        for(int i = 0; i < 2; i ++) {
            UNFDevice.getInstance().UNFSendUartData(3, micMuteStatusBytes);
            data = UNFDevice.getInstance().UNFGetUartData(3);
            try {
                // One 50 ms wait follows each read, so an uninterrupted call blocks its thread for
                // at least 100 ms in total.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        PlatformLogUtil.d(TAG, "getArrayMicMute status = " + Arrays.equals(data, micMuteResBytes));
        return Arrays.equals(data, micMuteResBytes);
    }














}
