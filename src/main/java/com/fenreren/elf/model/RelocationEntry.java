package com.fenreren.elf.model;

/**
 * An ELF32 REL entry.
 */
public class RelocationEntry {
    /** r_offset, in the target section. */
    public int offset;
    /** The relocation type: the low byte of r_info. */
    public int info;
    /** The symbol of r_info, null for symbol 0. */
    public SymbolEntry symbolEntry;
    public RelocationOperation operation;

    public RelocationEntry(int offset, int info, SymbolEntry symbolEntry) {
        this.offset = offset;
        this.info = info;
        this.symbolEntry = symbolEntry;
    }

    /**
     * A REL entry has its addend in place, in the target section.
     */
    public int getAddend(DataSection section, boolean lsbAndNotMsb) {
        return operation.getInitialAddend(section, lsbAndNotMsb);
    }
}
