package com.talrarex.sdk3.System;

/**
 * Gamma curves; the ordinal is the code sent (PictureConstant.GAMMA_Native 0 to GAMMA_SGAMMA 3).
 */
public enum GammaItem {
    NATIVE, G22, G24, SGAMMA
}
