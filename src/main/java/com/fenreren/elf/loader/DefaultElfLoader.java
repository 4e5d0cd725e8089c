package com.fenreren.elf.loader;

import com.fenreren.elf.model.RelocationEntry;
import com.fenreren.elf.model.RelocationOperation;
import com.fenreren.util.CharArraySet;

/**
 * Loads a plain ELF file, of any machine. Its relocations get no operation: nothing relocates it.
 */
public class DefaultElfLoader extends ElfLoader {
    public DefaultElfLoader(CharArraySet nameSet) {
        super(nameSet);
    }

    @Override
    public int supportedMachine() {
        return 0; // EM_NONE: any machine
    }

    @Override
    public RelocationOperation newRelocationNode(RelocationEntry entry) {
        return null;
    }

    @Override
    public String getTag() {
        return "ELF";
    }
}
