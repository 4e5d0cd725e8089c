package com.fenreren.product;

import com.fenreren.product.error.ErrorFactory;
import com.fenreren.product.error.ErrorHandler;
import com.fenreren.product.error.ErrorTaskContainer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Abstract class for common ant tasks of the product.
 *
 * @see org.apache.tools.ant.Task
 */
public abstract class ProductAntTask extends Task {
  protected ProductTool product;
  private ErrorTaskContainer errorTaskContainer;

  public ProductAntTask() {
    super();
    // The product is created from the constructor. Its beforeRun is invoked once here, not on each
    // execute.
    product = this.createProduct();
    product.beforeRun();
  }
  
  /**
   * @return the options of the product associated with this task.
   */
  public ProductOptions getOptions() {
    return product.getOptions();
  }
  
  /** 
   * @param level fix the minimum value to 0 and max to 9
   * @postcondition the effet is the same as getOptions().setVerboseLevel(level) 
   */
  public void setVerboseLevel(int level) {
    // Clamps into 0..9, e.g. 12 becomes 9 and -3 becomes 0.
    if (level < 0) {
      level = 0;
    } else if (level > 9) {
      level = 9;
    }
    this.getOptions().setVerboseLevel(level);
  }

  public void setSanityCheck(boolean flag) {
    this.getOptions().setSanityCheck(flag);
  }

  /**
   * @postcondition Launch product.run and manage errors
   */
  public void execute() {
    final ErrorHandler errorHandler = product.getErrorHandler();
    
    try {
      product.run();
    } catch (Throwable t) {
      // Any Throwable from run becomes an internal-limit error. The stack trace is printed only in
      // sanity-check mode.
      if (this.getOptions().sanityCheck) {
        t.printStackTrace();
      }
      errorHandler.addNoFile(new ErrorFactory().internalLimit(-1));
    }
    
    outputError();
  }
  
  /** 
   * Put the errors in analyzable format.
   */  
  public void outputError() {
    final ErrorHandler errorHandler = product.getErrorHandler();
    if (errorTaskContainer == null) {
      // hasError is read before outputError is called. Without a container, errors fail the build
      // with a BuildException.
      boolean error = errorHandler.hasError();
      errorHandler.outputError();
      if (error) {throw new BuildException("Terminated with errors");}
    } else {
      errorTaskContainer.outputError(errorHandler); 
    }
  }

  protected abstract ProductTool createProduct();
  
  
  public void addConfiguredErrorTaskContainer(ErrorTaskContainer taskContainer) {
    // Ant calls this for a nested element. If several are given, the last one wins.
    errorTaskContainer = taskContainer;
  }
  
  public ProductTool getProduct() {
	return product;
  }
}
