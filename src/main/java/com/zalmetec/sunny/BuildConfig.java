package com.zalmetec.sunny;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
