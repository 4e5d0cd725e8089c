/*
 * A collector that gathers errors, with or without source text, and later outputs them.
 */
package com.fenreren.product.error;

/**
 * Error collector
 */
public interface ErrorSink {

  void addErrorOnSource(char[] text, String filename, ProductException productException);
  
  void add(ProductException pe);

  boolean outputError();

  boolean hasError();


}
