/*
 * Builds, once when the class is loaded, a static table of message templates indexed by the codes
 * in ErrorCodes.
 */
package com.fenreren.tool.soar.debug.error;

public class ErrorMessages implements ErrorCodes {
   
    static public String[] messages;
    static private void initMessages() {
        // Indexes 0 and those above 7 stay null, so a code without an entry here has no text.
        messages = new String[MaxMessages];
        messages[CouldNotLoadFile] = "The file [\\0] could not be loaded.";
        messages[CouldNotWriteFile] = "The file [\\0] could not be wrote.";
        messages[Deprecated] = "Deprecated feature. Use \\0 instead.";
        // Each \0 or \1 matches by index an entry of the parts array that PostLinkerError sets for
        // the same code.
        messages[ExclusiveOptions] = "Options \\0 and \\1 are exclusive.";
        messages[MissingOption] = "Missing \\0 option.";
        messages[NotASOARUnit] = "Not an ELF SOAR unit.";
        messages[NotAnExecutableUnit] = "Not an ELF executable unit.";
        
    }
    // static initializer
    static { initMessages(); }
}
