package com.fenreren.elf;

import com.fenreren.util.CharArraySet;

/**
 * Section names known to the ELF tools.
 */
public class ElfNames {
    public static char[] dotsymtab = ".symtab".toCharArray();
    public static char[] dotshstrtab = ".shstrtab".toCharArray();

    /**
     * Makes each name the set's instance, so that it compares with == to the names loaded through
     * the same set.
     */
    public static void initialize(CharArraySet set) {
        dotsymtab = set.getCharArray(dotsymtab);
        dotshstrtab = set.getCharArray(dotshstrtab);
    }
}
