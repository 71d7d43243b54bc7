package com.talrarex.unf.sensor.presencesensor;

/**
 * 人体感应回调
 */
public interface UNFPresenceNotifyListener {
    void UNFOnPresenceChanged(int value);
}
