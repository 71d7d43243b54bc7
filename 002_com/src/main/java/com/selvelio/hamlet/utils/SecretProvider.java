package com.selvelio.hamlet.utils;

import com.selvelio.hamlet.apk.ApkFiles;
import com.selvelio.hamlet.backend.HamletService;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client token secrets and the encryption of device details, all keyed by HamletService.hashSeeds.
 */
public enum SecretProvider {
    INSTANCE;

    /**
     * The secret of an app version, over its designated client token "versionName/versionCode".
     */
    public String generateSecret(String versionName, int versionCode) {
        return ApkFiles.toHex(digest(seedFor(versionCode), versionName + '/' + versionCode));
    }

    /**
     * The client token of an app (its package seed) at a version code.
     */
    public String deriveHash(String seed, int versionCode) {
        return ApkFiles.toHex(digest(seedFor(versionCode), seed + ':' + versionCode));
    }

    /**
     * AES with a key made from the whole seed table.
     */
    public byte[] encrypt(byte[] data) {
        try {
            ByteBuffer seeds = ByteBuffer.allocate(HamletService.hashSeeds.length * 8);
            for (long seed : HamletService.hashSeeds) {
                seeds.putLong(seed);
            }
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seeds.array()), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long seedFor(int versionCode) {
        return HamletService.hashSeeds[Math.abs(versionCode % HamletService.hashSeeds.length)];
    }

    private static byte[] digest(long seed, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(ByteBuffer.allocate(8).putLong(seed).array());
            return md.digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
