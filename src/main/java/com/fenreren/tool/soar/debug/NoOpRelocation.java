/*
 * A relocation whose visitor hook does nothing. SoarFormat uses it for every relocation type it
 * does not handle, so those bytes stay unchanged.
 */
package com.fenreren.tool.soar.debug;

import com.fenreren.elf.model.RelocationEntry;

public class NoOpRelocation extends SoarRelocation {
    public NoOpRelocation(RelocationEntry entry) {
        super(entry);
    }

    @Override
    public void generateUsing(RelocationVisitor visitor) {
        // Nothing to do
    }
}
