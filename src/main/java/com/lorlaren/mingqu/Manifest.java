package com.lorlaren.mingqu;

public final class Manifest {
  /**
   * Permission string is prefixed with the application ID, com.lorlaren.mingqu.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lorlaren.mingqu.permission.JPUSH_MESSAGE";
  }
}
