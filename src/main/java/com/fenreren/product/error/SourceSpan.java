package com.fenreren.product.error;

/** 
 * A source span is an abstraction of an area or of a position inside a file.
 */
public class SourceSpan {
  public String filename;
  public char[] text;
  public int start;
  public int stop;
  
  
  public SourceSpan(String filename) {
    this.filename = filename;
  }
  
  public SourceSpan(SourceSpan span) {
    // The copy shares the same text array rather than duplicating it.
    this(span.filename, span.text, span.start, span.stop);
  }

  public SourceSpan(String filename, char[] text, int start, int stop) {
    this(filename);
    this.text = text;
    this.start = start;
    this.stop = stop;
  }
  
  public boolean hasTextInfos() {
    return text != null;
  }
  
  @Override
  public String toString() {
    // Needs text non-null and 0 <= start <= stop <= text.length. For example, start 4 and stop 9
    // prints five chars. Check hasTextInfos first.
    return "file:" + filename + " start:" + start + " stop:" + stop + "\n" + 
        new String(text, start, stop - start);
  }
  
}
