/*
 * The sym-plus-addend relocation. It sends itself to the visitor's matching method, which writes
 * the symbol value plus the addend.
 */
package com.fenreren.tool.soar.debug;

import com.fenreren.elf.model.RelocationEntry;

public class SymPlusAddendRelocation extends SoarRelocation {
    public SymPlusAddendRelocation(RelocationEntry entry) {
        super(entry);
    }

    @Override
    public void generateUsing(RelocationVisitor visitor) {
        visitor.generateR_SOAR_SymPlusAddend(this);
    }
}
