package com.TELBELIA.MCS_300;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.TELBELIA.MCS_300";
  public static final String BUILD_TYPE = "mcs300_release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "2.29";
  public static final long TIMESTAMP = 1547125131164L;
}
