/*
 * An ELF loader for SOAR units. It accepts the SOAR machine id and turns each relocation entry
 * into an operation that SoarRelocator later drives through the visitor.
 */
package com.fenreren.tool.soar.debug;

import com.fenreren.elf.loader.ElfLoader;
import com.fenreren.elf.model.RelocationEntry;
import com.fenreren.elf.model.RelocationOperation;
import com.fenreren.product.error.ErrorHandler;
import com.fenreren.util.CharArraySet;

public class SoarFormat extends ElfLoader implements SoarConstants {
    public SoarFormat(CharArraySet nameSet, ErrorHandler errorHandler) {
        super(nameSet);
    }

    @Override
    public int supportedMachine() {
        return EM_SOARMICROJVM;
    }

    @Override
    public RelocationOperation newRelocationNode(RelocationEntry entry) {
        // The whole info value is matched. Only the sym-plus-addend code yields a real operation;
        // every other value gets a no-op, so unknown types leave the bytes unchanged.
        switch(entry.info) {
            case R_SOAR_SymPlusAddend:
                return new SymPlusAddendRelocation(entry);
        }
        return new NoOpRelocation(entry);
    }

    @Override
    public String getTag() {
        return "SOAR";
    }
}
