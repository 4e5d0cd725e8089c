/*
 * An error or warning from the post-linker that is built by a chain of calls. The chosen setter
 * records a code in kind and its arguments in parts. Its message text then comes from the shared
 * ErrorMessages table.
 */
package com.fenreren.tool.soar.debug.error;

import com.fenreren.product.error.ProductException;

public class PostLinkerError extends ProductException implements ErrorCodes {
    public int start;
    public int stop;
    public boolean isWarning;

    public PostLinkerError() {
        // -1 for both positions marks an error with no source range.
        start = stop = -1;
    }

    public PostLinkerError(int startPosition, int stopPosition) {
        start = startPosition;
        stop  = stopPosition;
    }

    @Override
    public int startPosition() {
        return start;
    }

    @Override
    public int stopPosition() {
        return stop;
    }

    @Override
    public String[] getMessages() {
        // Returns the shared static array, not a copy, so the code in kind picks its template.
        return ErrorMessages.messages;
    }

    @Override
    public boolean isFatal() {
        // isWarning starts false, so every error is fatal unless deprecatedFeature passes true.
        return !isWarning;
    }

    @Override
    public boolean isWarning() {
    	return this.isWarning;
    }
    
    /**
     * Each setter below returns this, as in new PostLinkerError().missingOption("x").
     */
    public PostLinkerError couldNotLoadFile(String filename) {
        kind = CouldNotLoadFile;
        parts = new String[] {filename};
        return this;
    }

    public PostLinkerError couldNotWriteFile(String filename) {
        kind = CouldNotWriteFile;
        parts = new String[] {filename};
        return this;
    }

    public ProductException deprecatedFeature(String newFeature, boolean isWarning) {
    	// Only setter that changes isWarning; the others leave it as it was.
    	this.isWarning = isWarning;
        kind = Deprecated;
        parts = new String[] {newFeature};
        return this;
    }

    public ProductException exclusiveOptions(String option1, String option2) {
        kind = ExclusiveOptions;
        parts = new String[] {option1,option2};
        return this;
    }

    @Override
    protected String getToolName() {
        return "SOAR DEBUG INFOS POST LINKER";
    }

    public ProductException missingOption(String missing) {
        kind = MissingOption;
        parts = new String[] {missing};
        return this;
    }

    public ProductException notASOARUnit() {
        kind = NotASOARUnit;
        parts = new String[] {};
        return this;
    }

    public ProductException notAnExecutableUnit() {
        kind = NotAnExecutableUnit;
        parts = new String[] {};
        return this;
    }

}
