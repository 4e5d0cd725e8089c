package com.fenreren.elf.model;

public class SymbolTableSection extends Section {
    public SymbolEntry[] entries;
    /** The section holding the names of the entries (sh_link). */
    public DataSection stringSection;

    public SymbolTableSection(char[] name, int flags) {
        super(name, flags);
        type = SHT_SYMTAB;
        alignment = 4;
    }
}
