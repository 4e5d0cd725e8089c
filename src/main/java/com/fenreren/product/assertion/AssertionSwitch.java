/*
 * A compile-time constant that code can test to enable or skip assertion checks.
 */
package com.fenreren.product.assertion;

/**
 * Assertion switch.
 */
public interface AssertionSwitch {
  public static final boolean ASSERT = true;
}
