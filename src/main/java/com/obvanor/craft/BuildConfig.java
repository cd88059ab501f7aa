package com.obvanor.craft;

/** The build constants that Gradle would generate for the app. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.obvanor.craft";
}
