/*
 * Declares the app's custom permission name for receiving push messages.
 */
package com.jalvetec;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jalvetec.permission.JPUSH_MESSAGE";
  }
}
