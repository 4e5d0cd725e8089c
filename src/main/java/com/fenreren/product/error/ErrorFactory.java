/*
 * Gives the product-wide error kinds: a message table indexed by kind and the tool name that
 * begins each message. internalLimit sets the kind and fills placeholder \0 with the code, then
 * returns this same object.
 */
package com.fenreren.product.error;

/**
 * Errors common to every product.
 */
public class ErrorFactory extends ProductException {
  public static final int InternalLimit = 1;

  /**
   * The array has two slots so that index 1 fits; slot 0 stays null.
   */
  private static final String[] messages = new String[2];
  static {
    messages[InternalLimit] = "Internal limit reached (\\0).";
  }

  @Override
  public String[] getMessages() {
    return messages;
  }

  @Override
  protected String getToolName() {
    return "PRODUCT";
  }

  public ProductException internalLimit(int code) {
    kind = InternalLimit;
    parts = new String[] {String.valueOf(code)};
    return this;
  }
}
