// Stand-in for H264Utils.nativeIsSameH264Profile in WebRTC's native library: two sets of H264 SDP
// parameters name the same profile when their profile-level-id (RFC 6184; 42e01f, Constrained
// Baseline 3.1, when absent) parse to the same profile.
package org.webrtc;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(H264Utils.class)
public class ShadowH264Utils {

    // profile_idc, then mask and value of profile_iop (constraint flags), then the profile.
    private static final String LEVELS = ",10,11,12,13,20,21,22,30,31,32,40,41,42,50,51,52,";

    private static final int[][] PROFILES = {
            {0x42, 0x4f, 0x40, 0}, {0x4d, 0x8f, 0x80, 0}, {0x58, 0xcf, 0xc0, 0}, // Constrained Baseline
            {0x42, 0x4f, 0x00, 1}, {0x58, 0xcf, 0x80, 1},                       // Baseline
            {0x4d, 0xaf, 0x00, 2},                                              // Main
            {0x64, 0xff, 0x00, 4},                                              // High
            {0x64, 0xff, 0x0c, 5},                                              // Constrained High
            {0xf4, 0xff, 0x00, 6},                                              // Predictive High 4:4:4
    };

    @Implementation
    protected static boolean nativeIsSameH264Profile(Map<String, String> params1, Map<String, String> params2) {
        int profile1 = profile(params1), profile2 = profile(params2);
        return profile1 >= 0 && profile1 == profile2;
    }

    /** The profile of the parameters' profile-level-id, -1 when it does not parse. */
    private static int profile(Map<String, String> params) {
        String id = params.get(H264Utils.H264_FMTP_PROFILE_LEVEL_ID);
        if (id == null) {
            id = H264Utils.H264_CONSTRAINED_BASELINE_3_1;
        }
        if (!id.matches("[0-9a-fA-F]{6}")) {
            return -1;
        }
        int value = Integer.parseInt(id, 16), idc = value >> 16, iop = (value >> 8) & 0xff;
        if (!LEVELS.contains("," + (value & 0xff) + ",")) {
            return -1;
        }
        for (int[] p : PROFILES) {
            if (p[0] == idc && (iop & p[1]) == p[2]) {
                return p[3];
            }
        }
        return -1;
    }
}
