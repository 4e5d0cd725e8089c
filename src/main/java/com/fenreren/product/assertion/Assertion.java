package com.fenreren.product.assertion;

/**
 * Assertion helpers throwing an {@link AssertionError} when a condition does not hold.
 * @see AssertionSwitch#ASSERT
 */
public class Assertion {

  /**
   * Throws whether or not the JVM runs with -ea.
   */
  public static void check(boolean condition) {
    if (!condition) {
      throw new AssertionError();
    }
  }
  
  public static void check(String message, boolean condition) {
    if (!condition) {
      throw new AssertionError(message);
    }
  }
}
