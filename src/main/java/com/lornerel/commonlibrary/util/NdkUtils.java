/*
 * Loads native library ndk_util_lib on class initialization and offers its getKey through a lazily
 * created singleton; obtainKey just forwards both strings.
 */
package com.lornerel.commonlibrary.util;

public class NdkUtils {

    static {
        System.loadLibrary("ndk_util_lib");
    }

    public String obtainKey(String packageName, String and_md5) {
        return getKey(packageName, and_md5);
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NdkUtils instance;

    private NdkUtils() {

    }

    public static NdkUtils getInstance() {
        if (instance == null) {
            synchronized (NdkUtils.class) {
                if (instance == null) {
                    instance = new NdkUtils();
                }
            }
        }
        return instance;
    }

    public native String getKey(String packageName, String and_md5);
}
