/*
 * Three empty callbacks that each take one int; a subclass overrides only those it needs.
 */
package com.talrarex.unf.Picture;

public class UNFPictrueNotifyListener {
    public void UNFOnBacklightChanged(int value) {

    }

    public void UNFOnEyeProtectionModeChanged(int mode) {

    }

    public void UNFOnScreenOffsetStateChanged(int state) {

    }
}
