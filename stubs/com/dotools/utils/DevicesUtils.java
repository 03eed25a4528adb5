/*
 * Replacement for com.dotools.utils.DevicesUtils, a utility library that no registry serves.
 * Only what the app calls: isHarmonyOs asks HarmonyOS's own build class (com.huawei.system.BuildEx,
 * present only on Huawei systems) for the OS brand; anywhere else that class is missing and the
 * answer is false.
 */
package com.dotools.utils;

public final class DevicesUtils {
    private DevicesUtils() {
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
