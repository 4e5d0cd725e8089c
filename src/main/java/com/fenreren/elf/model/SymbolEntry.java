package com.fenreren.elf.model;

/**
 * An ELF32 symbol.
 */
public class SymbolEntry {
    public static final int STB_LOCAL = 0;
    public static final int STB_GLOBAL = 1;
    public static final int SHN_UNDEF = 0;
    public static final int SHN_ABS = 0xFFF1;

    public char[] name;
    /** st_name: where the name stands in the string section of the loaded file. */
    public int nameIndex;
    public int value;
    public int size;
    /** st_info: binding in the high four bits, type in the low four. */
    public int info;
    public int other;
    /** st_shndx */
    public int sectionIndex;

    public SymbolEntry(char[] name, int value, int size, int info, int other, int sectionIndex) {
        this.name = name;
        this.value = value;
        this.size = size;
        this.info = info;
        this.other = other;
        this.sectionIndex = sectionIndex;
    }

    public boolean isAbsolute() {
        return sectionIndex == SHN_ABS;
    }

    public void setAbsolute() {
        sectionIndex = SHN_ABS;
    }

    public boolean isLocal() {
        return info >> 4 == STB_LOCAL;
    }

    public boolean isGlobal() {
        return info >> 4 == STB_GLOBAL;
    }

    public void setGlobal() {
        info = STB_GLOBAL << 4 | info & 0xF;
    }

    public boolean isUndefined() {
        return sectionIndex == SHN_UNDEF;
    }
}
