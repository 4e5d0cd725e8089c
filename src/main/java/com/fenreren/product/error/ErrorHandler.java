/*
 * Collects product exceptions in order, with a parallel list of source spans that share their
 * indexes. outputError prints each message with its span or file name, then clears both lists. add
 * and addNoFile record a span whose file name is null.
 */
package com.fenreren.product.error;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the errors and warnings of a run until they are output.
 */
public class ErrorHandler implements ErrorSink {
  private final List<ProductException> errors = new ArrayList<ProductException>();
  /**
   * Each add method appends to both lists, which keeps spans.get(i) matched with errors.get(i).
   */
  private final List<SourceSpan> spans = new ArrayList<SourceSpan>();

  public void addErrorOnSource(char[] text, String filename, ProductException productException) {
    errors.add(productException);
    spans.add(new SourceSpan(filename, text, productException.startPosition(),
        productException.stopPosition()));
  }

  public void addErrorOnFile(String filename, ProductException pe) {
    errors.add(pe);
    spans.add(new SourceSpan(filename));
  }

  public void add(ProductException pe) {
    addErrorOnFile(null, pe);
  }

  public void addNoFile(ProductException pe) {
    add(pe);
  }

  /**
   * Prints and clears every held error and warning.
   * @return true when an error was among them.
   */
  public boolean outputError() {
    // Taken before the lists are cleared, so the result describes what was printed.
    boolean error = hasError();
    for (int i = 0; i < errors.size(); i++) {
      System.out.println(errors.get(i).getErrorMessage());
      SourceSpan span = spans.get(i);
      // A span with text is printed whole; otherwise only a non-null file name is printed.
      if (span.hasTextInfos()) {
        System.out.println(span);
      } else if (span.filename != null) {
        System.out.println("file:" + span.filename);
      }
    }
    errors.clear();
    spans.clear();
    return error;
  }

  public boolean hasError() {
    for (ProductException pe : errors) {
      // Warnings are not fatal, so a handler that holds only warnings has no error.
      if (pe.isFatal()) {
        return true;
      }
    }
    return false;
  }
}
