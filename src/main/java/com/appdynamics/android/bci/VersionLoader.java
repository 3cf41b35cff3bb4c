package com.appdynamics.android.bci;

/**
 * Reads the tool's version from the Implementation-Version entry of the manifest of the jar it
 * was loaded from.
 */
public class VersionLoader {
    private static final String UNKNOWN_VERSION = "unknown";

    /**
     * Gives "unknown" when the classes are not loaded from the built jar, e.g. from a class
     * directory.
     */
    public String loadVersion() {
        Package pkg = VersionLoader.class.getPackage();
        String version = pkg == null ? null : pkg.getImplementationVersion();
        return version == null ? UNKNOWN_VERSION : version;
    }
}
