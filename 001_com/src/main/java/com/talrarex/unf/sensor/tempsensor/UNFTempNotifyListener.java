package com.talrarex.unf.sensor.tempsensor;

/**
 * 温度回调
 */
public interface UNFTempNotifyListener {
    void UNFOnTempChanged(int value);
}
