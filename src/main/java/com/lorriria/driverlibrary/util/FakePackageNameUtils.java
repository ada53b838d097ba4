/*
 * Supplies one constant package-name string, equal to the build's application id.
 */
package com.lorriria.driverlibrary.util;

public final class FakePackageNameUtils {
    public static String getFakePackageName() {
        return "com.xunle.zyzy.vivo";
    }
}
