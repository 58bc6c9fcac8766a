package cn.nordalix.inspectionframework;

/**
 * Build constants of the inspection framework, in the form the Android build generates them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
