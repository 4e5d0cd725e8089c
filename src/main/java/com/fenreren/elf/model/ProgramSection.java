package com.fenreren.elf.model;

/**
 * A section that the program occupies (SHF_ALLOC). For SHT_NOBITS, such as .bss, data only gives
 * the size: it has no bytes in the file.
 */
public class ProgramSection extends DataSection {
    public ProgramSection(char[] name, int flags) {
        super(name, flags);
    }
}
