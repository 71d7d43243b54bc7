/*
 * Defines the integer codes that AudioHelper's methods take and return: output routing 0 to 3,
 * line-out mode 0 and 1, sound mode 0 to 4, and EQ band index 0 to 4.
 */
package com.talrarex.sdk3.Audio;

public class AudioConstant {
    public static final int AUDIO_OUTPUT_DET        = 0;// 跟随内外置音响
    public static final int AUDIO_OUTPUT_BOTH       = 1;// 内置音响和外置音响同时输出
    public static final int AUDIO_OUTPUT_EXTERNAL   = 2;// 仅外置音响输出
    public static final int AUDIO_OUTPUT_INTERNAL   = 3;// 仅内置音响输出

    /**
     * Values repeat across groups, so a code such as 0 only has meaning together with the method
     * it is passed to.
     */
    public static final int AUDIO_LINE_OUT_MODE_EARPHONE = 0; //耳机
    public static final int AUDIO_LINE_OUT_MODE_LINE_OUT = 1; //外置音响

    // 音效模式
    public static final int AUDIO_MODE_CLASSROOM = 0;// 教室模式
    public static final int AUDIO_MODE_MEETING = 1;// 会议模式
    public static final int AUDIO_MODE_MOVIE = 2;// 电影模式
    public static final int AUDIO_MODE_STANDARD = 3;// 标准模式
    public static final int AUDIO_MODE_USER = 4;// 用户模式


    // EQ band名称
    public static final int AUDIO_EQ1 = 0;
    public static final int AUDIO_EQ2 = 1;
    public static final int AUDIO_EQ3 = 2;
    public static final int AUDIO_EQ4 = 3;
    public static final int AUDIO_EQ5 = 4;





}
