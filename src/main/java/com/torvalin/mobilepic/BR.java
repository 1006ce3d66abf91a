/*
 * Fixed integer ids for bound property names, with _all as 0.
 */
package com.torvalin.mobilepic;

public class BR {
  public static final int _all = 0;
  public static final int camConfig = 1;
  public static final int camInfo = 2;
  public static final int handler = 3;
}
