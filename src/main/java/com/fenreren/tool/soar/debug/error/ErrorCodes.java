/*
 * Integer codes naming each post-linker error, used as indexes into the message table, which has
 * room for MaxMessages entries.
 */
package com.fenreren.tool.soar.debug.error;

public interface ErrorCodes {
    public int CouldNotLoadFile = 1;
    public int CouldNotWriteFile = 2;
    public int Deprecated = 3;
    public int ExclusiveOptions = 4;
    public int MissingOption = 5;
    public int NotASOARUnit = 6;
    public int NotAnExecutableUnit = 7;
    /**
     * Size of the message array, not a code; every code must stay below it.
     */
    public int MaxMessages = 100;
}
