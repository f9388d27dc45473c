/*
 * Holds the name of the custom permission declared for push messages.
 */
package com.telvalia.sichuanfeiyi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.telvalia.sichuanfeiyi.permission.JPUSH_MESSAGE";
  }
}
