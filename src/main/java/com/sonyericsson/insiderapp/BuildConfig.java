package com.sonyericsson.insiderapp;

public final class BuildConfig {
  public static final boolean DEBUG          = false;
}
