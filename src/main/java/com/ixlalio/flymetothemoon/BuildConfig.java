package com.ixlalio.flymetothemoon;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
