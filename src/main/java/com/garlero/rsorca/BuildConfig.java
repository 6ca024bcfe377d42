package com.garlero.rsorca;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
