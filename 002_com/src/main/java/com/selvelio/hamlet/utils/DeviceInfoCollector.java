package com.selvelio.hamlet.utils;

/**
 * Reads the system properties that describe the product; each one is named by its key's parts.
 */
public enum DeviceInfoCollector {
    INSTANCE;

    public final String[] firstInfo = {"ro", "product", "manufacturer"};
    public final String[] secondInfo = {"ro", "product", "model"};
    public final String[] thirdInfo = {"ro", "serialno"};

    public final SecretProvider secretProvider = SecretProvider.INSTANCE;

    /**
     * The system property's value, or null when it is unset or cannot be read.
     */
    public String readInfo(String key) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
