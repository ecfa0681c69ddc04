package com.talrolio.main;

/**
 * Build-time constants for the release build; versionCode must grow with each published release.
 */
public final class BuildInfo {

    /** Whether the build type is debug */
    public static final boolean debug = false ;
    /** The application id */
    public static final String applicationId = "com.talrolio.main";
    /** The build type */
    public static final String buildType = "release";
    /** The flavor */
    public static final String flavor = "";
    /** The build version code */
    public static final int versionCode = 6;
    /** The build version name */
    public static final String versionName = "1.0.4";
}
