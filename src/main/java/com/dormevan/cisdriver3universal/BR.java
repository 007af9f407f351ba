/*
 * Holds the single binding property ID constant, _all, equal to zero.
 */
package com.dormevan.cisdriver3universal;

public class BR {
  public static final int _all = 0;
}
