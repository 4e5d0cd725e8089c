package com.fenreren.product;

import java.io.PrintStream;

/**
 * Options common to every product, set from the command line or from an Ant task.
 */
public class ProductOptions {
  public int verboseLevel;
  public boolean sanityCheck;

  public void setVerboseLevel(int level) {
    verboseLevel = level;
  }

  public void setSanityCheck(boolean flag) {
    sanityCheck = flag;
  }

  /**
   * @return false when a token is not an option, or when an option lacks its argument.
   */
  public boolean setOptionsFrom(String[] args) {
    for (int i = 0; i < args.length; i++) {
      String token = args[i];
      if (setNoArgumentOption(token)) {
        continue;
      }
      if (i + 1 < args.length && setOneArgumentOption(token, args[i + 1])) {
        i++;
        continue;
      }
      return false;
    }
    return true;
  }

  public boolean setNoArgumentOption(String token) {
    if (token.equals("-sanityCheck") || token.equals("-istSpecialMode")) {
      setSanityCheck(true);
      return true;
    }
    return false;
  }

  public boolean setOneArgumentOption(String token, String argument) {
    if (token.equals("-verboseLevel")) {
      setVerboseLevel(Integer.parseInt(argument));
      return true;
    }
    return false;
  }

  public void printUsage(PrintStream out) {
    out.println("Options:");
    out.println("  -verboseLevel <0..9>    level of the INFO messages (default 0)");
    out.println("  -sanityCheck            show the stack trace of an internal failure");
  }
}
