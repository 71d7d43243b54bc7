package com.talrarex.unf.Source;

/**
 * Input source events from the middleware (CALLBACK_SOURCE_STATUE_CHANGE), one method per event,
 * each with the source id it concerns.
 */
public interface UNFSourceNotifyListener {
    void UNFOnSourcePlugIn(int id);

    void UNFOnSourcePlugOut(int id);

    void UNFOnBeforeSourceSwitch(int id);

    void UNFOnSourceSelectComplete(int id);

    void UNFOnSourceSignalChanged(int id);

    void UNFOnSourceNameChanged(int id);

    void UNFOnAvailableInputsChanged(int id, boolean input);
}
