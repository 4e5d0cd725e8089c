/*
 * Base for a command-line tool. The constructor asks the subclass for its options and error
 * handler, and batchRun parses the arguments into those options, runs the subclass's run and turns
 * the outcome into a process exit. runWithArguments calls the hooks in the order beforeRun, option
 * parsing, run, afterRun, and prints the error handler's output between steps. Subclasses share
 * the options and error handler through protected fields, so run reports problems by adding them
 * to errorHandler rather than returning them. The output helpers print usage with a name and
 * version that are read once from a properties resource.
 */
package com.fenreren.product;

import com.fenreren.product.error.ErrorFactory;
import com.fenreren.product.error.ErrorHandler;
import com.fenreren.product.error.ProductException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base class for a tool run in batch mode.
 * The options and the error handler are created at the time of constructor.
 */
public abstract class ProductTool {
  
  // protected fields
  protected ProductOptions options;
  protected ProgressIndicator progressIndicator;
  protected ErrorHandler errorHandler;
  
  // constructor
  public ProductTool() {
    // These calls run inside the constructor, so a subclass override runs before that subclass's
    // own field initializers. createOptions must return a fresh options object.
    options = this.createOptions();
    errorHandler = this.createErrorHandler();
    progressIndicator = new ProgressIndicator(1);
  }
  
  // Main methods for an execution as a batch
  public void batchRun(String[] args) {
    boolean sanityCheck = false;
    {
      // Scans the arguments from last to first, and either flag anywhere turns sanity mode on. The
      // arguments are still passed unchanged to option parsing.
      int i = args.length;
      while (--i >= 0) {
        String arg = args[i];
        if (arg.equals("-sanityCheck") || arg.equals("-istSpecialMode")) {
          sanityCheck = true;
          break;
        }
      }
    }
    boolean directExit = false;
    // In sanity mode nothing is caught, so an exception propagates with its stack trace. Otherwise
    // any Throwable becomes a single internal-limit message and exit status -1.
    if (sanityCheck) {
      directExit = this.runWithArguments(args);
    } else {
      try {
        directExit = this.runWithArguments(args);
      } catch (Throwable t) {
        System.out.println(new ErrorFactory().internalLimit(-1).getErrorMessage());
        System.exit(-1);
      }
    }
    // A true result ends the process with status 1. This happens when usage was printed or when
    // the error output returned true. Otherwise the method returns normally.
    if (directExit) {
      System.exit(1);
    }
  }

  protected void beforeRun() {
  }

  /** @postcondition A new instance must be returned by this method. */
  protected abstract ProductOptions createOptions();
  
  protected ErrorHandler createErrorHandler() {
    return new ErrorHandler();
  }


  // Must be provided by subclasses
  public abstract void run();
  
  protected void afterRun() {
  }

  // Management of arguments
  private boolean runWithArguments(String[] args) {
    beforeRun();
    boolean isOk = true;
    try {
      isOk = this.options.setOptionsFrom(args);
      // A false return from setOptionsFrom means the arguments were not accepted, so usage is
      // printed and the caller exits with status 1 without running.
      if (!isOk) {
        this.printUsage();
        return true;
      }
    } catch (ProductException pe) {
      // An option error is recorded rather than rethrown. The check below then prints it, prints
      // usage and stops before run.
      this.errorHandler.addNoFile(pe);
    }
    isOk = errorHandler != null && errorHandler.outputError();
    if (isOk) {
      this.printUsage();
      return true;
    }
    this.run();
    isOk = false;
    if (errorHandler != null) {
      isOk = errorHandler.outputError();
    }
    // afterRun is reached only after run completes. It is skipped when option handling stops early
    // or when run throws.
    afterRun();
    return isOk;
  }

  
  
  ///////////////////////////////////////////////////////////////////////////
  // OUTPUT MANAGEMENT
  ///////////////////////////////////////////////////////////////////////////
  protected void printUsage() {
    System.out.print(productNameAndVersion());
    System.out.println(" - " + copyright());
    options.printUsage(System.out);
  }
  private static final String PROPERTIES_FILE = "product.properties";
  private static final String PRINTABLE_NAME_KEY = "product.printable.name";
  private static final String VERSION_KEY = "product.version";

  private String cachedNameAndVersion;
  public String productNameAndVersion() {
    String result = cachedNameAndVersion;
    if (result != null) {return result;}
    // The resource name is relative, so it is looked up in the package of the runtime subclass,
    // not of this class.
    InputStream stream = this.getClass().getResourceAsStream(PROPERTIES_FILE);
    String productName = null;
    String productVersion = null;
    if (stream != null) {
      Properties properties = new Properties();
      // A read failure is ignored. Whatever keys were loaded are used, and missing keys fall back
      // to the defaults below.
      try (InputStream in = stream) {
        properties.load(in);
      } catch (IOException e) {
      }
      productName = (String) properties.get(PRINTABLE_NAME_KEY);
      productVersion = (String) properties.get(VERSION_KEY);
    }
    if (productName == null) {
      productName = "Unknown product";
    }
    if (productVersion == null) {
      productVersion = "Unknown version";
    }
    // The result is never null, so later calls return the cached string. For name X and version
    // 1.0 it is "X - 1.0".
    return cachedNameAndVersion = productName + " - " + productVersion;
  }
  
  /** @see #getCopyrightYearStart() */
  public String copyright() {
    int start = getCopyrightYearStart();
    int end = getCopyrightYearStop();
    // When start and stop are equal only one year is printed. Otherwise both are printed, joined
    // by a hyphen.
    return "(c) IS2T - " + start + (end != start ? "-" + end : "");
  }
  
  public int getCopyrightYearStart() {
    return 2004;
  }
  
  public int getCopyrightYearStop() {
    return 2014;
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // VERBOSE MANAGEMENT
  ///////////////////////////////////////////////////////////////////////////
  
  public boolean canVerbose(int level, boolean quiet) {
    if (quiet) {return false;}
    // A message prints only when its level is at most the configured verbose level. With level 1
    // configured, level 1 prints and level 2 does not.
    if (level > options.verboseLevel) {return false;}
    return true;
  }

  public void verbose(int level, String message) {
    this.verbose(level, message, false);
  }
  
  /** 
   * @param quiet is a boolean variable to quit this method if needed.  
   * */
  public void verbose(int level, String message, boolean quiet) {
	if (canVerbose(level, quiet)) {
	  System.out.println("INFO: " + message);
	}
  }
  
  public ErrorHandler getErrorHandler() {
	return errorHandler;
  }
  
  public ProductOptions getOptions() {
	return options;
  }
  
  public ProgressIndicator getProgressIndicator() {
    return progressIndicator;  
  }


}
