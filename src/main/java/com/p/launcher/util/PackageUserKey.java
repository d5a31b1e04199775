package com.p.launcher.util;

/** Identifies an app by its package, as a key for the apps that have notifications. */
public class PackageUserKey {
    public final String mPackageName;

    public PackageUserKey(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null package into "null", so two null keys are equal, and each
        // also equals a key for the package "null".
        return o instanceof PackageUserKey && String.valueOf(mPackageName).equals(((PackageUserKey) o).mPackageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal keys hash alike.
        return String.valueOf(mPackageName).hashCode();
    }
}
