package com.rentatra.freeapp548dcb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
