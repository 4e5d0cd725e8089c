package com.fenreren.product.error;

/**
 * An error or a warning of a product. A subclass gives the message table indexed by kind, and the
 * parts fill the message's placeholders \0, \1 ... in order.
 */
public abstract class ProductException extends RuntimeException {
  public int kind;
  public String[] parts;

  public abstract String[] getMessages();

  protected abstract String getToolName();

  public int startPosition() {
    return -1;
  }

  public int stopPosition() {
    return -1;
  }

  public boolean isFatal() {
    return !isWarning();
  }

  public boolean isWarning() {
    return false;
  }

  public String getErrorMessage() {
    String message = getMessages()[kind];
    // From the last part down, so that \1 does not match the start of \10.
    int i = parts.length;
    while (--i >= 0) {
      message = message.replace("\\" + i, parts[i]);
    }
    return getToolName() + (isWarning() ? " WARNING [" : " ERROR [") + kind + "]: " + message;
  }
}
