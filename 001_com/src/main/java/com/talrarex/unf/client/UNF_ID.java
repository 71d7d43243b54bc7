/*
 * Maps named operations to fixed integer function identifiers for callers that pick an operation
 * by number. The values fall into blocks 0x1000 wide, from 0x0000 up to 0x8000, and the private
 * base constants near the end name each block. Most identifiers are literal numbers, while the
 * database and later on-screen-UI ones are computed from a base. All are compile-time constants,
 * so other classes inline the numbers and must be recompiled when a value changes. The class also
 * holds two mutable default fields and a helper that reports a source line from its own stack
 * frame.
 */
package com.talrarex.unf.client;

/**
 * Define UNF ID and UNF VALUE NULL VALUES
 */
public class UNF_ID {

    /**
     * Input-source identifiers sit in the 0x2000 block: 8202 is 0x2000 + 10. Within the block,
     * values are not in declaration order. Here the getter 8202 comes before the setter 8201, so a
     * neighbouring number must never be derived from this one.
     */
    public static final int FUNC_ID_S_INPUTSRC_GETSOURCENAME = 8202;
    public static final int FUNC_ID_B_INPUTSRC_SETSOURCENAME = 8201;
    public static final int FUNC_ID_B_INPUTSRC_SETINPUTENABLE = 8203;
    public static final int FUNC_ID_B_INPUTSRC_GETINPUTENABLE = 8204;
    public static final int FUNC_ID_B_INPUTSRC_CHANGESRCANDSETWINDOW = 8205;
    public static final int FUNC_ID_S_INPUTSRC_GETAVAILSOURCELIST = 8206;
    public static final int FUNC_ID_S_INPUTSRC_GETALLSOURCELIST = 8207;

    /**
     * The HDMI-output settings take the unbroken run 8208 to 8213, alternating set and get
     * starting with a set.
     */
    public static final int FUNC_ID_B_INPUTSRC_SETHDMIOUTENABLE = 8208;
    public static final int FUNC_ID_B_INPUTSRC_GETHDMIOUTENABLE = 8209;
    public static final int FUNC_ID_B_INPUTSRC_SETHDMIOUTTIMMING = 8210;
    public static final int FUNC_ID_I_INPUTSRC_GETHDMIOUTTIMMING = 8211;
    public static final int FUNC_ID_B_INPUTSRC_SETHDMIOUTHDCPENABLE = 8212;
    public static final int FUNC_ID_B_INPUTSRC_GETHDMIOUTHDCPENABLE = 8213;

    /**
     * The PC-adjust entries continue straight on from 8214. After the auto-adjust value, each set
     * is followed by its get one number higher, for example 8215 and 8216.
     */
    public static final int FUNC_ID_B_INPUTSRC_PC_AUTOADJUST = 8214;
    public static final int FUNC_ID_B_INPUTSRC_PC_SETHPOSITION = 8215;
    public static final int FUNC_ID_I_INPUTSRC_PC_GETHPOSITION = 8216;
    public static final int FUNC_ID_B_INPUTSRC_PC_SETVPOSITION = 8217;
    public static final int FUNC_ID_I_INPUTSRC_PC_GETVPOSITION = 8218;
    public static final int FUNC_ID_B_INPUTSRC_PC_SETCLOCK = 8219;
    public static final int FUNC_ID_I_INPUTSRC_PC_GETCLOCK = 8220;
    public static final int FUNC_ID_B_INPUTSRC_PC_SETPHASE = 8221;
    public static final int FUNC_ID_I_INPUTSRC_PC_GETPHASE = 8222;
    public static final int FUNC_ID_B_INPUTSRC_SETHDMIRXEDIDTYPE = 8223;
    public static final int FUNC_ID_I_INPUTSRC_GETHDMIRXEDIDTYPE = 8224;
    public static final int FUNC_ID_B_INPUTSRC_SETOPSSTARTMODE = 8225;
    public static final int FUNC_ID_S_INPUTSRC_GETOPSSTARTMODE = 8226;
    public static final int FUNC_ID_B_INPUTSRC_SETOPSSTARTENABLE = 8227;
    public static final int FUNC_ID_B_INPUTSRC_GETOPSSTARTENABLE = 8228;
    public static final int FUNC_ID_B_INPUTSRC_ISOPSON = 8229;
    public static final int FUNC_ID_B_INPUTSRC_ISOPSPLUGIN = 8230;
    public static final int FUNC_ID_B_INPUTSRC_OPSPOWERON = 8231;
    public static final int FUNC_ID_B_INPUTSRC_OPSPOWEROFF = 8232;
    public static final int FUNC_ID_B_INPUTSRC_OPSPOWERLONGPRESS = 8233;
    /**
     * This pair runs the other way from the PC-adjust pairs: the get value 8234 is one below the
     * set value 8235. The auto-source-switch pair below does the same with 8236 and 8237.
     */
    public static final int FUNC_ID_B_INPUTSRC_SETNOSIGNALSTBTIME = 8235;
    public static final int FUNC_ID_I_INPUTSRC_GETNOSIGNALSTBTIME = 8234;
    public static final int FUNC_ID_B_INPUTSRC_SETAUTOSOURCESWITCH = 8237;
    public static final int FUNC_ID_B_INPUTSRC_GETAUTOSOURCESWITCH = 8236;
    /**
     * The HDMI range pair resumes at 8241 and 8242, after the HDMI mode and resolution values 8238
     * to 8240 that are declared further down.
     */
    public static final int FUNC_ID_B_INPUTSRC_SETHDMIRANGE = 8241;
    public static final int FUNC_ID_I_INPUTSRC_GETHDMIRANGE = 8242;
    public static final int FUNC_ID_B_INPUTSRC_SETOPSFOLLOWBOOT = 8246;
    public static final int FUNC_ID_B_INPUTSRC_GETOPSFOLLOWBOOT = 8247;
    /**
     * 8248 and 8249 continue the run after the OPS follow-boot pair 8246 and 8247.
     */
    public static final int FUNC_ID_B_INPUTSRC_SETAUTOSOURCE_UI_ENABLE = 8248;
    public static final int FUNC_ID_I_INPUTSRC_GETAUTOSOURCE_UI_ENABLE = 8249;

    /**
     * The matching getter for this value is declared further down at 8274, one below this setter.
     */
    public static final int FUNC_ID_B_INPUTSRC_SET_USB_CONNECTION = 8275;

    /**
     * 8245 falls between the HDMI range pair (8241, 8242) and the OPS follow-boot pair (8246,
     * 8247), although it is declared apart from both.
     */
    public static final int FUNC_ID_B_INPUTSRC_GETHDMIOUTCONNECTSTATUS = 8245;


    /**
     * As with several other pairs, the get value 8277 is one above the set value 8276, and 8277 is
     * the highest value in the 0x2000 block.
     */
    public static final int FUNC_ID_B_INPUTSRC_GETARCENABLE = 8277;
    public static final int FUNC_ID_B_INPUTSRC_SETARCENABLE = 8276;

    /**
     * The SDM run from 8259 to 8269 uses the same name sequence as the OPS run from 8225 to 8233.
     * Its numbers are not a fixed offset from the OPS numbers, because the SDM run also includes a
     * follow-boot pair.
     */
    public static final int FUNC_ID_B_INPUTSRC_SETSDMSTARTMODE = 8259;
    public static final int FUNC_ID_S_INPUTSRC_GETSDMSTARTMODE = 8260;
    public static final int FUNC_ID_B_INPUTSRC_SETSDMSTARTENABLE = 8261;
    public static final int FUNC_ID_B_INPUTSRC_GETSDMSTARTENABLE = 8262;
    public static final int FUNC_ID_B_INPUTSRC_ISSDMON = 8263;
    public static final int FUNC_ID_B_INPUTSRC_ISSDMPLUGIN = 8264;
    public static final int FUNC_ID_B_INPUTSRC_SDMPOWERON = 8265;
    public static final int FUNC_ID_B_INPUTSRC_SDMPOWEROFF = 8266;
    public static final int FUNC_ID_B_INPUTSRC_SDMPOWERLONGPRESS = 8267;
    public static final int FUNC_ID_B_INPUTSRC_SETSDMFOLLOWBOOT = 8268;
    public static final int FUNC_ID_B_INPUTSRC_GETSDMFOLLOWBOOT = 8269;
    public static final int FUNC_ID_B_INPUTSRC_SETSDMRESET = 8270;
    /**
     * The OPS reset value 8271 sits right after the SDM reset, not beside the other OPS values in
     * 8225 to 8233.
     */
    public static final int FUNC_ID_B_INPUTSRC_OPS_RESET = 8271;

    /**
     * 8256 to 8258 fill the gap between the preview-source value 8255 and the SDM run starting at
     * 8259.
     */
    public static final int FUNC_ID_S_GETCURPLATFORMSOURCEINPUTID = 8256;
    public static final int FUNC_ID_B_INPUTSRC_SETPUBLICUSBDEVICEFOLLOWMODE = 8257;
    public static final int FUNC_ID_B_INPUTSRC_SETCURRENTSOURCEMUTE = 8258;

    /**
     * 8274 sits directly below the USB-connection setter 8275 declared earlier.
     */
    public static final int FUNC_ID_I_INPUTSRC_GET_USB_CONNECTION = 8274;

    /**
     * These literal values lie in the 0x8000 block. 32784 is 0x8000 + 16 and 32783 is 0x8000 + 15.
     * The computed on-screen-UI identifiers at the end continue from + 17, so the literal and
     * computed ranges do not overlap.
     */
    public static final int FUNC_ID_B_SUI_HIDE_STATUS_BAR = 32784;
    public static final int FUNC_ID_B_SUI_SHOW_STATUS_BAR = 32783;
    /**
     * These system identifiers are declared among the input-source ones but lie in the 0x6000
     * block: 24682 is 0x6000 + 106. The block a value belongs to follows from its number, not from
     * where it is declared.
     */
    public static final int FUNC_ID_B_SYSTEM_SET_SCREENRECORDER_SOUNDMODE = 24682;
    public static final int FUNC_ID_B_SYSTEM_START_SCREENRECORDER = 24683;
    public static final int FUNC_ID_B_SYSTEM_PAUSE_SCREENRECORDER = 24684;
    public static final int FUNC_ID_B_SYSTEM_STOP_SCREENRECORDER = 24685;
    /**
     * The child-lock parameter pair takes 24686 and 24687, directly after the screen-recorder run
     * that ends at 24685.
     */
    public static final int FUNC_ID_B_SYSTEM_SET_CHILDLOCKPARAMS = 24686;
    public static final int FUNC_ID_I_SYSTEM_GET_CHILDLOCKPARAMS = 24687;
    /**
     * 24664 is 0x6000 + 88, placed just before the local screenshot value 24665 declared much
     * later.
     */
    public static final int FUNC_ID_B_SYSTEM_GLOBAL_SCREENSHOT = 24664;
    /**
     * These database getters lie in the 0x7000 block at + 8 (28680) and + 7 (28679). The computed
     * database identifiers near the end cover + 1 to + 6, so together they form the unbroken run
     * 28673 to 28680.
     */
    public static final int FUNC_ID_S_DATABASE_GET_STRING_VALUE = 28680;
    public static final int FUNC_ID_I_DATABASE_GET_INT_VALUE = 28679;

    /**
     * 8254 and 8255 follow the custom-source-name pair 8252 and 8253 declared just below.
     */
    public static final int FUNC_ID_B_INPUTSRC_CHANGETOSOURCEINMULTIWINDOWMODE = 8254;
    public static final int FUNC_ID_B_INPUTSRC_CHANGEPREVIEWSOURCE = 8255;

    public static final int FUNC_ID_B_INPUTSRC_SETCUSTOMSOURCENAME = 8252;
    public static final int FUNC_ID_S_INPUTSRC_GETCUSTOMSOURCENAME = 8253;
    /**
     * Although these names carry SYSTEM, the values 8251 and 8250 lie in the 0x2000 input-source
     * block. 8250 is 0x2000 + 58.
     */
    public static final int FUNC_ID_B_SYSTEM_SETNOSIGNALSHUTDOWNENABLE = 8251;
    public static final int FUNC_ID_B_SYSTEM_GETNOSIGNALSHUTDOWNENABLE = 8250;

    /**
     * 8272 and 8273 fill the gap between the OPS reset value 8271 and the USB-connection getter
     * 8274.
     */
    public static final int FUNC_ID_B_INPUTSRC_FREEDOMMODE = 8272;
    public static final int FUNC_ID_B_INPUTSRC_GET_CURRENT_SRC_DET = 8273;
    public static final int FUNC_ID_B_INPUTSRC_SETHDMIMODE = 8238;
    public static final int FUNC_ID_I_INPUTSRC_GETHDMIMODE = 8239;
    /**
     * 8195 to 8198 are two get-before-set pairs: get 8195 with set 8196, then get 8197 with set
     * 8198.
     */
    public static final int FUNC_ID_B_INPUTSRC_SETPOWERONCHANGESOURCETYPE = 8196;
    public static final int FUNC_ID_I_INPUTSRC_GETPOWERONCHANGESOURCETYPE = 8195;
    public static final int FUNC_ID_B_INPUTSRC_SETAPPOINTSOURCEPOWERON = 8198;
    public static final int FUNC_ID_I_INPUTSRC_GETAPPOINTSOURCEPOWERON = 8197;
    public static final int FUNC_ID_I_INPUTSRC_GETCURRSINGALSTATE = 8199;
    public static final int FUNC_ID_B_INPUTSRC_CHANGETOSOURCE = 8200;
    /**
     * 8193 is 0x2000 + 1, the lowest input-source value. The previous-source value 8194 follows
     * it.
     */
    public static final int FUNC_ID_I_INPUTSRC_GETCURRENTSOURCE = 8193;
    public static final int FUNC_ID_I_INPUTSRC_GETPREVIOUSSOURCE = 8194;
    public static final int FUNC_ID_S_INPUTSRC_GETCURRENTSOURCERESOLUTION = 8240;

    /*App common interface API definition*/
    public static final int FUNC_ID_B_APP_COMM_SILENTINSTALLAPP = 1;
    /**
     * App-management identifiers use base 0x0000, so their values are just 1 to 7 in declaration
     * order. The first of them is declared directly above.
     */
    public static final int FUNC_ID_B_APP_COMM_SILENTUNINSTALLAPP = 2;
    public static final int FUNC_ID_B_APP_COMM_KILLRUNNINGAPP = 3;
    public static final int FUNC_ID_B_APP_COMM_CLEARAPPCACHEDATA = 4;
    public static final int FUNC_ID_B_APP_COMM_CLEARAPPUSERDATA = 5;
    public static final int FUNC_ID_B_APP_COMM_GETAPPTASKTHUMBNAIL = 6;
    public static final int FUNC_ID_B_APP_COMM_REMOVEAPPTASK = 7;

    /*1. Audio interface API definition*/
    public static final int FUNC_ID_I_SOUND_GETVOLUME = 20490;
    /**
     * Sound identifiers lie in the 0x5000 block, from 20481 (0x5000 + 1) up to 20509 (0x5000 +
     * 29). For most pairs the setter is odd and the getter even, for example set volume 20489 and
     * get volume 20490.
     */
    public static final int FUNC_ID_B_SOUND_SETVOLUME = 20489;
    public static final int FUNC_ID_B_SOUND_GETMUTESTATE = 20492;
    public static final int FUNC_ID_B_SOUND_SETMUTESTATE = 20491;
    public static final int FUNC_ID_I_SOUND_GETTREBLE = 20484;
    public static final int FUNC_ID_B_SOUND_SETTREBLE = 20483;
    public static final int FUNC_ID_I_SOUND_GETBASS = 20482;
    public static final int FUNC_ID_B_SOUND_SETBASS = 20481;
    public static final int FUNC_ID_I_SOUND_GETBALANCE = 20486;
    public static final int FUNC_ID_B_SOUND_SETBALANCE = 20485;
    public static final int FUNC_ID_I_SOUND_GETSOUNDMODE = 20488;
    public static final int FUNC_ID_B_SOUND_SETSOUNDMODE = 20487;
    public static final int FUNC_ID_I_SOUND_GETEQ = 20494;
    public static final int FUNC_ID_B_SOUND_SETEQ = 20493;
    public static final int FUNC_ID_I_SOUND_GETLINEOUTSTATE = 20496;
    public static final int FUNC_ID_B_SOUND_SETLINEOUTSTATE = 20495;
    public static final int FUNC_ID_I_SOUND_GETAUDIOOUTPUTSTATE = 20498;
    public static final int FUNC_ID_B_SOUND_SETAUDIOOUTPUTSTATE = 20497;
    public static final int FUNC_ID_I_SOUND_GETSYSTEMVOLUMEMODE = 20500;
    public static final int FUNC_ID_B_SOUND_SETSYSTEMVOLUMEMODE = 20499;
    public static final int FUNC_ID_B_SOUND_GETAVCMODE = 20502;
    public static final int FUNC_ID_B_SOUND_SETAVCMODE = 20501;
    public static final int FUNC_ID_B_SOUND_SETSPDIFOUTMODE = 20503;
    public static final int FUNC_ID_I_SOUND_GETSPDIFOUTMODE = 20504;
    /**
     * From here the order flips: the earphone-volume getter is 20505 and its setter 20506. The
     * mic-mute pair then puts get at 20508 and set at 20509.
     */
    public static final int FUNC_ID_I_SOUND_GETEARPHONEVOL = 20505;
    public static final int FUNC_ID_B_SOUND_SETEARPHONEVOL = 20506;
    public static final int FUNC_ID_I_SOUND_RESETSOUNDSETTINGS = 20507;
    public static final int FUNC_ID_B_SOUND_GETMICMUTESTATE = 20508;
    public static final int FUNC_ID_B_SOUND_SETMICMUTESTATE = 20509;

    /*2. System */
    public static final int FUNC_ID_S_SYSTEM_EXECUTECMD = 24577;
    /**
     * System identifiers lie in the 0x6000 block. The command value declared above is 24577, which
     * is 0x6000 + 1. The storage pair 24606 and 24607 is declared here, away from its numeric
     * neighbours.
     */
    public static final int FUNC_ID_F_SYSTEM_GETSTORAGESIZE =  24606;
    public static final int FUNC_ID_F_SYSTEM_GETFREESTORAGECAPACITY =  24607;
    /**
     * The property pair and the screenshot-to-directory value take the unbroken run 24595 to
     * 24597.
     */
    public static final int FUNC_ID_S_SYSTEM_GETSYSTEMPROP =  24595;
    public static final int FUNC_ID_B_SYSTEM_SETSYSTEMPROP =  24596;
    public static final int FUNC_ID_S_SYSTEM_SCREENSHOTWITHDIR =  24597;

    /*picture interface API definition*/
    public static final int FUNC_ID_B_PICTURE_SETBACKLIGHTENABLE = 16385;
    /**
     * Picture identifiers lie in the 0x4000 block. The first one, declared directly above, is
     * 16385 (0x4000 + 1), and the block rises to 16445 (0x4000 + 61).
     */
    public static final int FUNC_ID_B_PICTURE_GETBACKLIGHTENABLE = 16386;
    public static final int FUNC_ID_I_PICTURE_GETBACKLIGHTMODE = 16387;
    public static final int FUNC_ID_B_PICTURE_SETBACKLIGHTMODE = 16388;
    public static final int FUNC_ID_I_PICTURE_GETBACKLIGHTVALUE = 16390;
    public static final int FUNC_ID_B_PICTURE_SETBACKLIGHTVALUE = 16389;
    /**
     * This no-save variant is declared next to the backlight setter but has the far value 16430,
     * between the video-playing value 16429 and the blue-gain setter 16431.
     */
    public static final int FUNC_ID_B_PICTURE_SETBACKLIGHTVALUE_NOSAVE = 16430;
    public static final int FUNC_ID_I_PICTURE_GETCONTRAST = 16392;
    public static final int FUNC_ID_B_PICTURE_SETCONTRAST = 16391;
    public static final int FUNC_ID_B_PICTURE_SETBRIGHTNESS = 16393;
    public static final int FUNC_ID_I_PICTURE_GETBRIGHTNESS = 16394;
    public static final int FUNC_ID_B_PICTURE_SETSHARPNESS = 16395;
    public static final int FUNC_ID_I_PICTURE_GETSHARPNESS = 16396;
    public static final int FUNC_ID_B_PICTURE_SETHUE = 16397;
    public static final int FUNC_ID_I_PICTURE_GETHUE = 16398;
    public static final int FUNC_ID_B_PICTURE_SETSATURATION = 16399;
    public static final int FUNC_ID_I_PICTURE_GETSATURATION = 16400;
    /**
     * The aspect-mode pair 16403 and 16404 is declared before the colour pair 16401 and 16402, so
     * declaration order here is not numeric order.
     */
    public static final int FUNC_ID_B_PICTURE_SETASPECTMODE = 16403;
    public static final int FUNC_ID_I_PICTURE_GETASPECTMODE = 16404;
    public static final int FUNC_ID_B_PICTURE_SETCOLORTMEPMODE = 16401;
    public static final int FUNC_ID_I_PICTURE_GETCOLORTMEPMODE = 16402;
    public static final int FUNC_ID_B_PICTURE_SETPICTUREMODE = 16405;
    public static final int FUNC_ID_I_PICTURE_GETPICTUREMODE = 16406;
    public static final int FUNC_ID_B_PICTURE_SETPICTURENR = 16407;
    public static final int FUNC_ID_I_PICTURE_GETPICTURENR = 16408;
    public static final int FUNC_ID_B_PICTURE_SETPCMODE = 16409;
    public static final int FUNC_ID_I_PICTURE_GETPCMODE = 16410;

    /**
     * The run from 16413 to 16429 follows the PC-mode pair 16409 and 16410. It leaves 16411 and
     * 16412 for the display-offset pair declared further down.
     */
    public static final int FUNC_ID_B_PICTURE_GETEYEPROTECTEDENABLE = 16413;
    public static final int FUNC_ID_B_PICTURE_SETEYEPROTECTEDENABLE = 16414;
    public static final int FUNC_ID_B_PICTURE_SETGRAHPICBRIGHTNESS = 16415;
    public static final int FUNC_ID_I_PICTURE_GETGRAHPICBRIGHTNESS = 16416;
    public static final int FUNC_ID_B_PICTURE_SETGRAHPICCONTRAST = 16417;
    public static final int FUNC_ID_I_PICTURE_GETGRAHPICCONTRAST = 16418;
    public static final int FUNC_ID_B_PICTURE_SETGRAHPICSATURATION = 16419;
    public static final int FUNC_ID_I_PICTURE_GETGRAHPICSATURATION = 16420;
    public static final int FUNC_ID_B_PICTURE_SETGRAHPICTEMPMODE = 16421;
    public static final int FUNC_ID_I_PICTURE_GETGRAHPICTEMPMODE = 16422;
    public static final int FUNC_ID_B_PICTURE_SETGAMMA = 16423;
    public static final int FUNC_ID_I_PICTURE_GETGAMMA = 16424;
    public static final int FUNC_ID_S_PICTURE_GETCOLORTEMPPARA = 16425;
    public static final int FUNC_ID_B_PICTURE_SETCOLORTEMPPARA = 16426;
    public static final int FUNC_ID_I_PICTURE_ENABLEDCR = 16427;
    public static final int FUNC_ID_B_PICTURE_ISDCRENABLE = 16428;
    public static final int FUNC_ID_B_PICTURE_ISVIDEOPLAYING = 16429;

    /**
     * 16431 to 16435 continue the picture run after 16430.
     */
    public static final int FUNC_ID_B_PICTURE_SETBLUEGAIN = 16431;
    public static final int FUNC_ID_I_PICTURE_GETBLUEGAIN = 16432;
    public static final int FUNC_ID_I_PICTURE_SETCOLORRANGE = 16433;
    public static final int FUNC_ID_I_PICTURE_GETCOLORRANGE = 16434;
    public static final int FUNC_ID_I_PICTURE_RESETPICTURESETTINGS = 16435;

    /**
     * The display-offset pair fills 16411 and 16412, with the get value declared first although it
     * is the higher one. The HDMI-output and eye-care values then continue the block from 16436 to
     * 16445.
     */
    public static final int FUNC_ID_B_PICTURE_ISDISPLAYOFFSETENABLE = 16412;
    public static final int FUNC_ID_B_PICTURE_ENABLEDISPLAYOFFSET = 16411;
    public static final int FUNC_ID_B_PICTURE_ISHDMIOUTPUTPLUGGED = 16436;
    public static final int FUNC_ID_B_PICTURE_SETHDMIOUTPUTENABLE = 16437;
    public static final int FUNC_ID_B_PICTURE_GETHDMIOUTPUTENABLE = 16438;
    public static final int FUNC_ID_S_PICTURE_GETHDMIOUTPUTSUPPORTEDMODE = 16439;
    public static final int FUNC_ID_B_PICTURE_SETHDMIOUTPUTMODE = 16440;
    public static final int FUNC_ID_S_PICTURE_GETHDMIOUTPUTMODE = 16441;
    public static final int FUNC_ID_B_PICTURE_SETEYECAREENABLE = 16442;
    public static final int FUNC_ID_B_PICTURE_GETEYECAREENABLE = 16443;
    public static final int FUNC_ID_B_PICTURE_SETEYECAREMODE = 16444;
    public static final int FUNC_ID_I_PICTURE_GETEYECAREMODE = 16445;
    /**
     * Despite being declared among the picture identifiers, these values lie in the 0x6000 system
     * block. For example, 24643 is 0x6000 + 67.
     */
    public static final int FUNC_ID_B_SYSTEM_SETDATABASE = 24643;
    public static final int FUNC_ID_S_SYSTEM_GETDATABASE = 24644;
    public static final int FUNC_ID_B_SYSTEM_SCREEN_CAPTURE_REGION = 24680;
    public static final int FUNC_ID_B_SYSTEM_CLEARSCREENSHOT = 24681;
    public static final int FUNC_ID_B_SYSTEM_SETTWOFINGERGESTUREENABLE = 24674;
    public static final int FUNC_ID_B_SYSTEM_GETTWOFINGERGESTUREENABLE = 24675;
    public static final int FUNC_ID_B_SYSTEM_GETTOUCHINDUCTIONENABLE = 24677;
    public static final int FUNC_ID_B_SYSTEM_SETTOUCHINDUCTIONENABLE = 24676;
    public static final int FUNC_ID_B_SYSTEM_SETACTIVATIONCODE = 24678;
    public static final int FUNC_ID_S_SYSTEM_GETACTIVATIONCODE = 24679;


    /*B_ZLNETWORK_ID_*/
    public static final int FUNC_ID_B_NETWORK_SETETHERNETENABLE = 12289;
    /**
     * Network identifiers lie in the 0x3000 block. The first one, declared directly above, is
     * 12289 (0x3000 + 1), and the values shown run up to 12348 (0x3000 + 60).
     */
    public static final int FUNC_ID_B_NETWORK_GETETHERNETENABLE = 12290;
    public static final int FUNC_ID_B_NETWORK_SETETHERNETHDCP = 12291;
    public static final int FUNC_ID_B_NETWORK_SETETHERNETSTATIC = 12292;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETINFO = 12293;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETMODE = 12294;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETMAC = 12295;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETIP = 12296;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETMASK = 12297;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETGATEWAY = 12298;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETDNS1 = 12299;
    public static final int FUNC_ID_S_NETWORK_GETETHERNETDNS2 = 12300;
    public static final int FUNC_ID_B_NETWORK_SETOPSNETSTATE = 12301;
    public static final int FUNC_ID_B_NETWORK_GETOPSNETSTATE = 12302;
    public static final int FUNC_ID_B_NETWORK_SETDIALUP = 12303;
    public static final int FUNC_ID_S_NETWORK_GETDIALUPUSERNAME = 12304;
    public static final int FUNC_ID_S_NETWORK_GETDIALUPUSERPWD = 12305;
    public static final int FUNC_ID_B_NETWORK_SETGLOBALPROXY = 12306;
    public static final int FUNC_ID_B_NETWORK_CLOSEGLOBALPROXY = 12307;
    public static final int FUNC_ID_B_NETWORK_GETETHERNETPLUGIN = 12308;
    public static final int FUNC_ID_B_NETWORK_HASWIFIMODULE = 12309;
    /**
     * Here the Wi-Fi set value 12311 is one above its get value 12310. The Ethernet pair at the
     * top of the block goes the other way.
     */
    public static final int FUNC_ID_B_NETWORK_SETWIFIENABLE = 12311;
    public static final int FUNC_ID_B_NETWORK_GETWIFIENABLE = 12310;
    public static final int FUNC_ID_S_NETWORK_GETWIFIPSK = 12312;
    public static final int FUNC_ID_B_NETWORK_SETWIFIDHCP = 12313;
    public static final int FUNC_ID_B_NETWORK_SETWIFISTATIC = 12314;
    public static final int FUNC_ID_S_NETWORK_GETWIFIMODE = 12315;
    public static final int FUNC_ID_S_NETWORK_GETWIFIMAC = 12316;
    public static final int FUNC_ID_S_NETWORK_GETWIFIIP = 12317;
    public static final int FUNC_ID_S_NETWORK_GETWIFIMASK = 12318;
    public static final int FUNC_ID_S_NETWORK_GETWIFIGATEWAY = 12319;
    public static final int FUNC_ID_S_NETWORK_GETWIFIDNS1 = 12320;
    public static final int FUNC_ID_S_NETWORK_GETWIFIDNS2 = 12321;
    public static final int FUNC_ID_B_NETWORK_ISWIFI2SUPPORT = 12322;

    /**
     * The second-access-point and sharing values take the unbroken run 12323 to 12331.
     */
    public static final int FUNC_ID_B_NETWORK_ENABLEWIFIAP2 = 12323;
    public static final int FUNC_ID_B_NETWORK_DISABLEWIFIAP2 = 12324;
    public static final int FUNC_ID_B_NETWORK_GETWIFIAP2STATE = 12325;
    public static final int FUNC_ID_S_NETWORK_GETWIFIAP2SSID = 12326;
    public static final int FUNC_ID_S_NETWORK_GETWIFIAP2PWD = 12327;
    public static final int FUNC_ID_I_NETWORK_GETWIFIAP2KEY = 12328;
    public static final int FUNC_ID_I_NETWORK_GETWIFIAP2CHANNEL = 12329;
    public static final int FUNC_ID_B_NETWORK_SETSHARINGENABLE = 12330;
    public static final int FUNC_ID_B_NETWORK_GETSHARINGENABLE = 12331;

    /**
     * These three values are not consecutive. 12333 is declared further down, 12335 to 12339 are
     * the connect and remove values just below, and 12340 closes the gap.
     */
    public static final int FUNC_ID_I_NETWORK_GETWIFIAPSUPPORTCHANNEL = 12332;
    public static final int FUNC_ID_I_NETWORK_GETDISABLEREASON = 12334;
    public static final int FUNC_ID_I_NETWORK_GETCAPABILITY = 12340;

    public static final int FUNC_ID_I_NETWORK_CONNECTNETWORKID = 12336;
    public static final int FUNC_ID_I_NETWORK_CONNECTOPENNETWORK = 12335;
    public static final int FUNC_ID_I_NETWORK_CONNECTNETWORK = 12337;
    public static final int FUNC_ID_I_NETWORK_DISCONNECTWIFI = 12338;
    public static final int FUNC_ID_I_NETWORK_REMOVENETWORK = 12339;

    public static final int FUNC_ID_I_NETWORK_GETWIFICONFIG = 12341;
    public static final int FUNC_ID_I_NETWORK_LOADCERTIFICATES = 12342;
    public static final int FUNC_ID_I_NETWORK_GETHOTSPOTMACADDRESS = 12343;
    /**
     * These three names differ only in the letter after FUNC_ID_, and each maps to its own value
     * from 12344 to 12346. The constant therefore has to be chosen by its full name.
     */
    public static final int FUNC_ID_I_NETWORK_ROUTERCONFIG = 12344;
    public static final int FUNC_ID_B_NETWORK_ROUTERCONFIG = 12345;
    public static final int FUNC_ID_S_NETWORK_ROUTERCONFIG = 12346;
    public static final int FUNC_ID_I_NETWORK_SETSOFTAPBLOCKED = 12347;
    public static final int FUNC_ID_I_NETWORK_SECURITYTOSTRING = 12348;

    /**
     * 12333 fills the gap between the supported-channel value 12332 and the disable-reason value
     * 12334.
     */
    public static final int FUNC_ID_I_NETWORK_ISWIFICONNECTED = 12333;

    /*B_SYSTEM_ID_*/
    public static final int FUNC_ID_B_SYSTEM_POWEROFF = 24582;
    /**
     * The power-control run continues from 24582, declared directly above, to 24605, staying
     * inside the 0x6000 block. Some pairs inside it put the get first, for example SNTP with set
     * 24589 and get 24590.
     */
    public static final int FUNC_ID_B_SYSTEM_GOTO_SLEEP = 24583;
    public static final int FUNC_ID_B_SYSTEM_REBOOT = 24584;
    public static final int FUNC_ID_I_SYSTEM_GETPOWERONMODE = 24585;
    public static final int FUNC_ID_B_SYSTEM_SETPOWERONMODE = 24586;
    public static final int FUNC_ID_B_SYSTEM_SETBOOTLOGO = 24587;
    public static final int FUNC_ID_B_SYSTEM_SETBOOTANIMATION = 24588;
    public static final int FUNC_ID_B_SYSTEM_GETSNTPENABLE = 24590;
    public static final int FUNC_ID_B_SYSTEM_SETSNTPENABLE = 24589;
    public static final int FUNC_ID_B_SYSTEM_GETMICENABLE = 24592;
    public static final int FUNC_ID_B_SYSTEM_SETMICENABLE = 24593;
    public static final int FUNC_ID_B_SYSTEM_ISMICEXIST = 24591;
    public static final int FUNC_ID_S_SYSTEM_GETPANELRESOLUTION = 24594;
    public static final int FUNC_ID_B_SYSTEM_GETFREEZEENABLE = 24598;
    public static final int FUNC_ID_B_SYSTEM_SETFREEZEENABLE = 24599;
    public static final int FUNC_ID_B_SYSTEM_GETWOLSTATE = 24600;
    public static final int FUNC_ID_B_SYSTEM_SETWOLSTATE = 24601;
    public static final int FUNC_ID_B_SYSTEM_GETFORBIDINSTALLAPP = 24603;
    public static final int FUNC_ID_B_SYSTEM_SETFORBIDINSTALLAPP = 24602;
    public static final int FUNC_ID_F_SYSTEM_GETCPUUSAGE = 24604;
    public static final int FUNC_ID_F_SYSTEM_GETMEMUSAGE = 24605;

    /**
     * 24578 and 24579 follow the command value 24577. The update and server-address values 24580
     * and 24581 are declared further down.
     */
    public static final int FUNC_ID_B_SYSTEM_GETBURNINMODESTATE = 24578;
    public static final int FUNC_ID_B_SYSTEM_SETBURNINMODESTATE = 24579;

    /**
     * The touch-control setter 24630 sits directly after the getter 24629, which is declared in a
     * later section.
     */
    public static final int FUNC_ID_B_SYSTEM_SETTOUCHCONTROL = 24630;
    public static final int FUNC_ID_I_SYSTEM_GETSLEEPTIME = 24631;
    public static final int FUNC_ID_B_SYSTEM_SETSLEEPTIME = 24632;
    public static final int FUNC_ID_B_SYSTEM_SETSHUTDOWNTIME = 24634;
    public static final int FUNC_ID_I_SYSTEM_GETSHUTDOWNTIME = 24633;

    /**
     * The run-time pair is numbered chip first (24635), then system (24636), the opposite of the
     * order in which they are declared.
     */
    public static final int FUNC_ID_I_SYSTEM_GETSYSTEMRUNTIME = 24636;
    public static final int FUNC_ID_I_SYSTEM_GETCHIPRUNTIME = 24635;

    public static final int FUNC_ID_B_SYSTEM_SETENVIRONMENT = 24637;
    public static final int FUNC_ID_S_SYSTEM_GETENVIRONMENT = 24638;
    /**
     * The LED pair puts get at 24639 and set at 24640. The status setter 24641 follows it.
     */
    public static final int FUNC_ID_B_SYSTEM_SETLEDMODE = 24640;
    public static final int FUNC_ID_I_SYSTEM_GETLEDMODE = 24639;
    public static final int FUNC_ID_B_SYSTEM_SETLEDSTATUS = 24641;
    public static final int FUNC_ID_S_SYSTEM_GETGRAVITYXYZRAW = 24642;
    /**
     * The run from 24649 to 24671 follows the RS-232 values 24647 and 24648, which are declared
     * further down.
     */
    public static final int FUNC_ID_I_SYSTEM_GETSTANDBYMODE = 24649;
    public static final int FUNC_ID_B_SYSTEM_SETSTANDBYMODE = 24650;
    public static final int FUNC_ID_B_SYSTEM_SENDMESSAGETOTP = 24651;
    public static final int FUNC_ID_B_SYSTEM_ISTOUCHCONNECTOK = 24652;
    public static final int FUNC_ID_B_SYSTEM_SENDMSGBYUART = 24653;
    public static final int FUNC_ID_B_SYSTEM_SETBLACKBOARDTIME = 24654;
    public static final int FUNC_ID_I_SYSTEM_GETBLACKBOARDTIME = 24655;
    public static final int FUNC_ID_B_SYSTEM_ANDROIDSCREENOFFSET = 24656;
    public static final int FUNC_ID_B_SYSTEM_SOURCESCREENOFFSET = 24657;
    public static final int FUNC_ID_B_SYSTEM_GETSRCTOUCHSTATE = 24659;
    public static final int FUNC_ID_B_SYSTEM_SETSRCTOUCHSTATE = 24658;
    public static final int FUNC_ID_B_SYSTEM_SETSYSTEMCOMMONCOMMAND = 24660;
    public static final int FUNC_ID_I_SYSTEM_GETPOWERSTATUS = 24661;
    public static final int FUNC_ID_B_SYSTEM_GETWOSSTATUS = 24663;
    public static final int FUNC_ID_B_SYSTEM_SETWOSSTATUS = 24662;
    public static final int FUNC_ID_B_SYSTEM_LOCAL_SCREENSHOT = 24665;
    public static final int FUNC_ID_S_SYSTEM_GETOTAFIXEDSERVERLIST = 24666;
    public static final int FUNC_ID_S_SYSTEM_GETOTACUSTOMADDRESS = 24667;
    public static final int FUNC_ID_B_SYSTEM_SETUSBENABLE = 24668;
    public static final int FUNC_ID_B_SYSTEM_GETUSBENABLE = 24669;
    public static final int FUNC_ID_B_SYSTEM_SETSHUTDOWNENABLE = 24671;
    public static final int FUNC_ID_B_SYSTEM_GETSHUTDOWNENABLE = 24670;

    /*B_SUI_ID_*/
    public static final int FUNC_ID_B_SUI_REBOOT_DIALOG = 32772;
    /**
     * On-screen-UI identifiers in the 0x8000 block. The reboot-dialog value declared above is
     * 32772 (0x8000 + 4), and the run here covers 32769 to 32782, which is + 1 to + 14.
     */
    public static final int FUNC_ID_B_SUI_SHOW_CHILDLOCK_DIALOG = 32769;
    public static final int FUNC_ID_B_SUI_SHUTDOWN_DIALOG = 32770;
    public static final int FUNC_ID_B_SUI_SHUTDOWN_OPS_DIALOG = 32771;
    public static final int FUNC_ID_S_SUI_GETAPPLIST = 32774;
    public static final int FUNC_ID_S_SUI_GETLNKTOOLLIST = 32775;
    public static final int FUNC_ID_S_SUI_GETSOURCERESLIST = 32776;
    public static final int FUNC_ID_B_SUI_ALONE_LISTEN = 32777;
    public static final int FUNC_ID_B_SUI_SOURCE_LIST = 32778;
    public static final int FUNC_ID_B_SUI_POWER_MANAGER = 32779;
    public static final int FUNC_ID_B_SUI_SCREEN_SHOT = 32780;
    public static final int FUNC_ID_B_SUI_POWER_MANAGER_SHOWING = 32781;
    public static final int FUNC_ID_B_SUI_SOURCE_LIST_SHOWING = 32782;
    public static final int FUNC_ID_B_SUI_FREEZE = 32773;

    /*B_SYSTEM_ID_*/
    public static final int FUNC_ID_B_SYSTEM_UPDATESYSTEM = 24580;
    /**
     * 24580 and 24581 fill the gap between the burn-in pair 24578 and 24579 and the power-off
     * value 24582.
     */
    public static final int FUNC_ID_B_SYSTEM_SETOTASERVERADDR = 24581;
    /**
     * The child-lock state pair 24672 and 24673 sits between the shutdown-enable pair ending at
     * 24671 and the two-finger-gesture pair starting at 24674.
     */
    public static final int FUNC_ID_B_SYSTEM_SETCHILDLOCKSTATE = 24672;
    public static final int FUNC_ID_B_SYSTEM_GETCHILDLOCKSTATE = 24673;

    public static final int FUNC_ID_B_SYSTEM_ENABLEADB = 24608;
    /**
     * The debugging and proximity values take the unbroken run 24608 to 24613, directly after the
     * storage pair that ends at 24607.
     */
    public static final int FUNC_ID_B_SYSTEM_ISADBENABLE = 24609;
    public static final int FUNC_ID_B_SYSTEM_SETENABLEDEBUG = 24610;
    public static final int FUNC_ID_B_SYSTEM_GETDEBUGENABLE = 24611;

    public static final int FUNC_ID_B_SYSTEM_SETWAKEONPROXIMITY = 24612;
    public static final int FUNC_ID_B_SYSTEM_GETWAKEONPROXIMITY = 24613;
    public static final int FUNC_ID_I_SYSTEM_GETBOARDTEMPERATURE = 24614;

    public static final int FUNC_ID_B_SYSTEM_SETBOARDTEMPERATURETOPOWEROFF = 24615;
    /**
     * The temperature, build, user-setting and serial-number values continue the run from 24615 to
     * 24629.
     */
    public static final int FUNC_ID_I_SYSTEM_GETBOARDTEMPERATURETOPOWEROFF = 24616;
    public static final int FUNC_ID_B_SYSTEM_SETBOARDTEMPERATURETOWARNNING = 24617;
    public static final int FUNC_ID_I_SYSTEM_GETBOARDTEMPERATURETOWARNNING = 24618;
    public static final int FUNC_ID_S_SYSTEM_GETCURRENTBUILDTIME = 24619;
    public static final int FUNC_ID_S_SYSTEM_GETCURRENTMODELNAME = 24620;
    public static final int FUNC_ID_S_SYSTEM_GETCURRENTUSERCODE = 24621;
    public static final int FUNC_ID_B_SYSTEM_RESTOREUSERSETTINGS = 24622;
    public static final int FUNC_ID_B_SYSTEM_RESTORESYSTEMSETTINGS = 24623;
    public static final int FUNC_ID_B_SYSTEM_ISEXISTLIGHTSENSOR = 24624;
    public static final int FUNC_ID_B_SYSTEM_SETSN = 24625;
    public static final int FUNC_ID_S_SYSTEM_GETSN = 24626;
    public static final int FUNC_ID_B_SYSTEM_SETALARM = 24627;
    public static final int FUNC_ID_B_SYSTEM_BURNHDCP = 24628;
    public static final int FUNC_ID_B_SYSTEM_GETTOUCHCONTROL = 24629;
    /**
     * 24707 and 24708 sit between the CEC run ending at 24706 and the build-version value 24709.
     */
    public static final int FUNC_ID_B_SYSTEM_SETSETTINGSDATABASE = 24707;
    public static final int FUNC_ID_S_SYSTEM_GETSETTINGSDATABASE = 24708;

    public static final int FUNC_ID_B_DEVICE_SETI2CDATA = 4097;
    /**
     * Device identifiers lie in the 0x1000 block, from 4097 (0x1000 + 1), declared directly above,
     * to 4112 (0x1000 + 16). The LCD test-mode value 4110 is declared early, out of numeric order.
     */
    public static final int FUNC_ID_S_DEVICE_GETI2CDATA = 4098;
    public static final int FUNC_ID_B_DEVICE_SETLCD_TEST_MODE = 4110;
    public static final int FUNC_ID_B_DEVICE_SETGPIOATA = 4099;
    public static final int FUNC_ID_B_DEVICE_GETGPIOATA = 4100;
    public static final int FUNC_ID_B_DEVICE_GETTCONPWR = 4101;
    public static final int FUNC_ID_B_DEVICE_SETTCONPWR = 4102;
    public static final int FUNC_ID_B_DEVICE_GETGPIOINPUTDATA = 4103;
    public static final int FUNC_ID_B_DEVICE_ISLIGHTSENSOROK = 4104;
    public static final int FUNC_ID_B_DEVICE_ISSUPPORT = 4105;
    public static final int FUNC_ID_B_DEVICE_SETCRASH_REPORT = 4108;
    public static final int FUNC_ID_B_DEVICE_GETCRASH_REPORT = 4109;
    public static final int FUNC_ID_B_DEVICE_SETBREATHELIGHT_ENABLED = 4111;
    public static final int FUNC_ID_B_DEVICE_GETBREATHELIGHT_ENABLED = 4112;


    /**
     * The split-screen stack values 24698 and 24699 continue from the multi-window value 24697
     * declared below.
     */
    public static final int FUNC_ID_S_SYSSTEM_GETSPLITSCREENDOCKSTACK = 24698;
    public static final int FUNC_ID_S_SYSTEM_GETSPLITSCREENSECONDSTACK = 24699;

    /**
     * The CEC run 24701 to 24706 alternates set and get, starting with a set.
     */
    public static final int FUNC_ID_B_SYSTEM_SETCECENABLE = 24701;
    public static final int FUNC_ID_B_SYSTEM_GETCECENABLE = 24702;
    public static final int FUNC_ID_B_SYSTEM_SETCECAUTOPOWEROFFENABLE = 24703;
    public static final int FUNC_ID_B_SYSTEM_GETCECAUTOPOWEROFFENABLE = 24704;
    public static final int FUNC_ID_B_SYSTEM_SETCECAUTOWAKEUPENABLE = 24705;
    public static final int FUNC_ID_B_SYSTEM_GETCECAUTOWAKEUPENABLE = 24706;

    public static final int FUNC_ID_B_DEVICE_SETPANEL_PWR = 4107;
    /**
     * The panel power pair is get 4106 and set 4107, the reverse of the set-then-get order used by
     * the TCON pair at 4101 and 4102.
     */
    public static final int FUNC_ID_B_DEVICE_GETPANEL_PWR = 4106;

    /**
     * 24700 sits between the split-screen stack values ending at 24699 and the CEC run starting at
     * 24701.
     */
    public static final int FUNC_ID_I_SYSTEM_GET_CURRENTVOLUMEMAX = 24700;

    // digital mic
    public static final int FUNC_ID_B_SYSTEM_ISDIGITALMICEXIST = 24688;
    /**
     * The digital-mic and USB-mount values take the unbroken run from 24688, declared directly
     * above, to 24692.
     */
    public static final int FUNC_ID_S_SYSTEM_GETDIGITALMICLIST = 24689;
    public static final int FUNC_ID_S_SYSTEM_GETDEFAULTDIGITALMIC = 24690;
    public static final int FUNC_ID_B_SYSTEM_SETDEFAULTDIGITALMIC = 24691;
    public static final int FUNC_ID_B_SYSTEM_USBMOUNT = 24692;


    public static final int FUNC_ID_B_SYSTEM_STARTSPLITSCREENMODE = 24693;
    /**
     * The swap value 24695 is declared before the dismiss value 24694, so the numeric order here
     * is start, dismiss, swap, replace.
     */
    public static final int FUNC_ID_B_SYSTEM_SWAPSPLITSCREEN = 24695;
    public static final int FUNC_ID_B_SYSTEM_DISMISSSPLITSCREENMODE = 24694;
    public static final int FUNC_ID_B_SYSTEM_REPLACESPLITSCREENMODE = 24696;
    public static final int FUNC_ID_B_SYSTEM_ISMULTIWINDOWMODE = 24697;

    public static final int FUNC_ID_B_SYSTEM_DELNONTHROUGHTOUCHREGION = 24646;
    /**
     * The touch-region values are numbered set 24645 before delete 24646, the reverse of the order
     * in which they are declared.
     */
    public static final int FUNC_ID_B_SYSTEM_SETNONTHROUGHTOUCHREGION = 24645;
    public static final int FUNC_ID_B_SYSTEM_SETENABLERS232 = 24647;
    public static final int FUNC_ID_B_SYSTEM_GETRS232ENABLE = 24648;


    public static final int FUNC_ID_B_SYSTEM_STARTFREEDOMMODE = 24710;
    /**
     * The no-wrap variant 24723 is declared here but sits numerically between the resize-task
     * value 24722 and the free-form switch 24724.
     */
    public static final int FUNC_ID_B_SYSTEM_DISMISSFREEDOMMODE = 24711;
    public static final int FUNC_ID_B_SYSTEM_IS_SUPPORTMULTIWINDOWSUBMODE = 24712;
    public static final int FUNC_ID_B_SYSTEM_IS_SUPPORTMULTIWINDOWSUBMODE_NOWRAP = 24723;

    public static final int FUNC_ID_S_SYSTEM_GETMULTIWINDOWAPPLIST = 24713;
    /**
     * The run from 24713 to 24722 continues after the multi-window sub-mode value 24712.
     */
    public static final int FUNC_ID_B_SYSTEM_SETPALMTYPE = 24714;
    public static final int FUNC_ID_I_SYSTEM_GETHUMIDITY = 24715;
    public static final int FUNC_ID_I_SYSTEM_GETLIGHTSENSORVALUE = 24716;
    public static final int FUNC_ID_I_SYSTEM_GETTEMPERATURESENSORVALUE = 24717;
    public static final int FUNC_ID_B_SYSTEM_OPENSERIALPORT = 24718;
    public static final int FUNC_ID_B_SYSTEM_CLOSESERIALPORT = 24719;

    public static final int FUNC_ID_S_SYSTEM_READUARTDATA = 24720;
    public static final int FUNC_ID_S_SYSTEM_GETSTACKINFOLIST = 24721;
    public static final int FUNC_ID_B_SYSTEM_RESIZETASK = 24722;
    public static final int FUNC_ID_B_SYSTEM_SWITCH_FREEFORMWINDOWMODE = 24724;

    /**
     * 24709 fills the gap between the settings-database pair ending at 24708 and the freedom-mode
     * start value 24710.
     */
    public static final int FUNC_ID_S_SYSTEM_GETCURRENTBUILDVERSION = 24709;

    public static final int FUNC_ID_B_SYSTEM_UPDATESYSTEM_EXT = 24725;
    /**
     * The update-extension, screenshot-insert and second-view values take the unbroken run 24725
     * to 24727.
     */
    public static final int FUNC_ID_B_SYSTEM_SCREENSHOT_FREEDOM_INSERT_WB = 24726;
    public static final int FUNC_ID_B_SYSTEM_OTHERWINDOW_TO_SECONDVIEW = 24727;

    public static final int FUNC_ID_B_SYSTEM_SETAUTOWAKEUPSWSTATUS = 24729;
    /**
     * The sensor values run from 24732 to 24739. 24731 is left for the custom-data getter declared
     * below.
     */
    public static final int FUNC_ID_I_SYSTEM_GETAUTOWAKEUPSWSTATUS = 24730;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORPM1P0VALUE = 24732;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORPM2P5VALUE = 24733;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORPM10VAULE = 24734;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORTVOCVALUE = 24735;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORCO2VALUE = 24736;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORDISTANCEVALUE = 24737;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORDISTANCE2VALUE = 24738;
    public static final int FUNC_ID_I_SYSTEM_GETSENSORDISTANCE3VALUE = 24739;

    public static final int FUNC_ID_B_SYSTEM_SETAIRIONIZERENABLE = 24740;
    /**
     * The air-ionizer values take 24740 to 24743. 24743 (0x6000 + 167) is the highest system value
     * shown.
     */
    public static final int FUNC_ID_B_SYSTEM_GETAIRIONIZERENABLE = 24741;
    public static final int FUNC_ID_B_SYSTEM_SETAIRIONIZERMODE = 24742;
    public static final int FUNC_ID_I_SYSTEM_GETAIRIONIZERMODE = 24743;

    public static final int FUNC_ID_B_SYSTEM_SETCUSTOMPERSISTENTDATA = 24728;
    /**
     * The custom-data pair fills two separate gaps: set 24728 sits after the second-view value
     * 24727, and get 24731 sits after the auto-wake getter 24730.
     */
    public static final int FUNC_ID_S_SYSTEM_GETCUSTOMPERSISTENTDATA = 24731;

    /**
     * Not final and never assigned here, so it starts at the Java default of 0. Any class can
     * reassign it, and every reader then sees the new value.
     */
    public static int INT_DEF;
    /**
     * Starts as null by the Java default for an unassigned static reference. Like INT_DEF, it can
     * be replaced from anywhere, since it is public and not final.
     */
    public static String STR_DEF;

    /**
     * Walks the current thread's stack trace and returns the line number recorded for this
     * method's own frame. That is the source line of the stack-trace call inside this method, not
     * the caller's line, so the result changes only when this file's layout changes. If no frame
     * matches, for example when file names are not recorded, it returns 0.
     */
    public static int getUNF_ID_LINE() {
        int line = 0;
        // The array usually begins with the frame for Thread.getStackTrace itself, so the loop has
        // to search rather than take a fixed index.
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        for (StackTraceElement stack : stacks) {
            // Both the file name and the method name must match. The constant is put first in each
            // comparison, so a frame whose file name is null simply fails the test instead of
            // throwing.
            if ("UNF_ID.java".equals(stack.getFileName()) && "getUNF_ID_LINE".equals(stack.getMethodName())) {
                line = stack.getLineNumber();
                // Stops at the first matching frame, which is the innermost one, so a recursive or
                // repeated frame further out is never read.
                break;
            }
        }
        // The result is still 0 when nothing matched. It can also be negative, because
        // StackTraceElement reports a negative line number when the line is unknown.
        return line;
    }
    // Base value of each function group
    private static final int FUNC_CUSTOMER_SUI_START = 0x8000;
    private static final int FUNC_CUSTOMER_APPCOMM_START = 0x0000;
    private static final int FUNC_CUSTOMER_DEVICE_START = 0x1000;
    private static final int FUNC_CUSTOMER_INPUTSOURCE_START = 0x2000;
    private static final int FUNC_CUSTOMER_NETWORK_START = 0x3000;
    private static final int FUNC_CUSTOMER_PICTURE_START = 0x4000;
    private static final int FUNC_CUSTOMER_SOUND_START = 0x5000;
    private static final int FUNC_CUSTOMER_SYSTEM_START = 0x6000;
    private static final int FUNC_CUSTOMER_DATABASE_START = 0x7000;

    /**
     * Computed as 0x7000 + 1, which gives 28673. The five values below rise by one each, up to
     * 28678. The literal database getters declared earlier then continue at 28679 and 28680.
     */
    public static final int FUNC_ID_B_DATABASE_SET_BOOLEAN_VALUE = FUNC_CUSTOMER_DATABASE_START + 1;
    public static final int FUNC_ID_B_DATABASE_SET_FLOAT_VALUE = FUNC_CUSTOMER_DATABASE_START + 2;
    public static final int FUNC_ID_B_DATABASE_SET_INT_VALUE = FUNC_CUSTOMER_DATABASE_START + 3;
    public static final int FUNC_ID_B_DATABASE_SET_STRING_VALUE = FUNC_CUSTOMER_DATABASE_START + 4;
    public static final int FUNC_ID_B_DATABASE_GET_BOOLEAN_VALUE = FUNC_CUSTOMER_DATABASE_START + 5;
    public static final int FUNC_ID_F_DATABASE_GET_FLOAT_VALUE = FUNC_CUSTOMER_DATABASE_START + 6;


    /*SUI definition*/
    public static final int FUNC_ID_S_SUI_GET_TIMER_SWITCH_LIST = FUNC_CUSTOMER_SUI_START + 17;
    public static final int FUNC_ID_S_SUI_SET_TIMER_SWITCH_LIST = FUNC_CUSTOMER_SUI_START + 18;
    public static final int FUNC_ID_B_SUI_SHUTDOWN_SDM_DIALOG = FUNC_CUSTOMER_SUI_START + 19;
    /**
     * Declared before + 20 but numbered + 21. The numbers here follow the offsets, not the
     * declaration order.
     */
    public static final int FUNC_ID_B_SUI_GET_TEMPSENSOR_PROTECTION = FUNC_CUSTOMER_SUI_START + 21;
    public static final int FUNC_ID_B_SUI_SET_TEMPSENSOR_CHECK_ENABLE = FUNC_CUSTOMER_SUI_START + 20;
    public static final int FUNC_ID_B_SUI_SET_TEMPSENSOR_PROTECTION = FUNC_CUSTOMER_SUI_START + 22;
    public static final int FUNC_ID_B_SUI_EXIT_FREEZE = FUNC_CUSTOMER_SUI_START + 23;

    /**
     * The freeze trio runs is-freeze + 24, set + 25, get + 26, the reverse of its declaration
     * order. The exit value at + 23 sits just below it.
     */
    public static final int FUNC_ID_B_SUI_GET_FREEZE_CONTROL = FUNC_CUSTOMER_SUI_START + 26;
    public static final int FUNC_ID_B_SUI_SET_FREEZE_CONTROL = FUNC_CUSTOMER_SUI_START + 25;
    public static final int FUNC_ID_B_SUI_IS_FREEZE = FUNC_CUSTOMER_SUI_START + 24;

}
