package com.skplanet.iap.unity;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
