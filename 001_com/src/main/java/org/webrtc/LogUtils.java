/*
 * Formats codec parameter maps and codec lists as strings for the factory's log lines; both
 * methods return null for null input.
 */
package org.webrtc;

import java.util.Arrays;
import java.util.Map;

public class LogUtils {

    static public String mapToString(Map<String,String> map){
        if (map == null) return null;
        return Arrays.toString(map.entrySet().toArray());
    }


    /**
     * Writes one bracketed name and params block per codec, with nothing between blocks.
     */
    static public String videoCodecsToString(VideoCodecInfo[] codecInfo) {
        if (codecInfo == null ) return null;

        StringBuilder builder = new StringBuilder();
        for (VideoCodecInfo info:
             codecInfo) {
            builder.append("[")
                    .append("name:\"").append(info.name).append("\" ")
                    .append("params:\"").append(info.params).append("\"")
                    .append("]");
        }

        return builder.toString();
    }
}
