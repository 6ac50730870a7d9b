/*
 * Holds one int constant, _all, whose value is zero.
 */
package com.TELBELIA.MCS_300;

public class BR {
  public static final int _all = 0x00000000;
}
