package ua.renlalix.suncitynew;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
