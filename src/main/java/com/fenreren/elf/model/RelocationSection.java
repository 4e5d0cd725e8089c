package com.fenreren.elf.model;

/**
 * A SHT_REL section.
 */
public class RelocationSection extends Section {
    public RelocationEntry[] relocationEntries = new RelocationEntry[0];
    /** The section that the entries relocate (sh_info). */
    public Section targetSection;

    public RelocationSection(char[] name, int flags) {
        super(name, flags);
        type = SHT_REL;
    }
}
