package com.fenreren.elf.model;

/**
 * A section whose content is kept as bytes.
 */
public class DataSection extends Section {
    public byte[] data;

    public DataSection(char[] name, int flags) {
        super(name, flags);
    }
}
