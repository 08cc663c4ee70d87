package com.readystatesoftware;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
