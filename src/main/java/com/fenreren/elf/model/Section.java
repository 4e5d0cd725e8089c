package com.fenreren.elf.model;

/**
 * A section of an ELF32 unit, with the header fields that are kept from the loaded file.
 */
public class Section {
    public static final int SHT_PROGBITS = 1;
    public static final int SHT_SYMTAB = 2;
    public static final int SHT_STRTAB = 3;
    public static final int SHT_NOBITS = 8;
    public static final int SHT_REL = 9;
    public static final int SHF_ALLOC = 0x2;

    public char[] name;
    /** sh_type */
    public int type;
    /** sh_flags */
    public int flags;
    /** sh_addr */
    public int address;
    /** sh_addralign */
    public int alignment;

    public Section(char[] name, int flags) {
        this.name = name;
        this.flags = flags;
    }
}
