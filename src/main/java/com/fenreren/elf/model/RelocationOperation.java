package com.fenreren.elf.model;

/**
 * What a relocation type does, given by the loader of a machine.
 */
public abstract class RelocationOperation {
    public RelocationEntry entry;

    public RelocationOperation(RelocationEntry entry) {
        this.entry = entry;
    }

    public abstract int getInitialAddend(DataSection section, boolean lsbAndNotMsb);

    public abstract void setAddend(DataSection section, boolean lsbAndNotMsb, int addend);
}
