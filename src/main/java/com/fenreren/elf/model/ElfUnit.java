package com.fenreren.elf.model;

/**
 * An ELF32 file. Its sections exclude the null section of index 0.
 */
public class ElfUnit {
    /** e_type values */
    public static final int ET_REL = 1;
    public static final int ET_EXEC = 2;

    public boolean lsbAndNotMsb;
    /** e_machine */
    public int targetId;
    /** e_entry */
    public int entry;
    /** e_flags */
    public int flags;
    public Section[] sections;

    /**
     * @param name compared with ==, so it must come from the unit's CharArraySet.
     */
    public Section findSection(char[] name) {
        for (Section section : sections) {
            if (section.name == name) {
                return section;
            }
        }
        return null;
    }
}
