package com.quadaro.gramhaat;

/**
 * The build constants the code reads. The Maven build does not generate this class, so it is kept
 * here by hand.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /**
     * Title of the KYC result dialogs.
     */
    public static final String APP_NAME = "GramHaat";

    private BuildConfig() {}
}
