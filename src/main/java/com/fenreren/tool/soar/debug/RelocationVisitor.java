/*
 * The callback that each relocation type calls back into; SoarRelocator implements it to write the
 * relocated value.
 */
package com.fenreren.tool.soar.debug;

public interface RelocationVisitor {
    void generateR_SOAR_SymPlusAddend(SymPlusAddendRelocation relocation);
}
