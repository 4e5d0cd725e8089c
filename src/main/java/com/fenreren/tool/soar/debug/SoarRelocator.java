/*
 * Applies the relocations of one relocation section to a debug data section, changing its bytes in
 * place. relocate stores the byte order, the target section and its byte array in fields, then
 * dispatches each entry's operation back to this visitor. Every read, write and replace helper
 * works on those fields, so relocate must set them first. For the sym-plus-addend type the written
 * value is the resolved symbol value plus the addend, stored as a 4-byte word at the entry offset.
 */
package com.fenreren.tool.soar.debug;

import com.fenreren.elf.model.DataSection;
import com.fenreren.elf.model.ElfUnit;
import com.fenreren.elf.model.RelocationEntry;
import com.fenreren.elf.model.RelocationOperation;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.SymbolEntry;
import com.fenreren.util.ByteUtil;

public class SoarRelocator implements RelocationVisitor {
    private boolean lsbAndNotMsb;
    private DataSection dataSection;
    private byte[] bytes;

    public void relocate(ElfUnit executable, DataSection dataSection, RelocationSection relocationSection) {
        // Initialization
        this.lsbAndNotMsb = executable.lsbAndNotMsb;
        this.dataSection = dataSection;
        this.bytes = dataSection.data;

        // Relocate the section
        RelocationEntry[] relocationEntries = relocationSection.relocationEntries;
        // Pre-incrementing from -1 visits indices 0 to length-1. An empty relocation section
        // changes nothing.
        for (int i = -1, length = relocationEntries.length; ++i < length;) {
            applyRelocation(relocationEntries[i]);
        }
    }

    /**
     * The entry's operation must be a SoarRelocation, as SoarFormat creates. A NoOpRelocation
     * leaves the bytes untouched.
     */
    public void applyRelocation(RelocationEntry relocationEntry) {
        ((SoarRelocation) relocationEntry.operation).generateUsing(this);
    }

    @Override
    public void generateR_SOAR_SymPlusAddend(SymPlusAddendRelocation relocation) {
        RelocationEntry entry = relocation.entry;
        // Overwrites all four bytes at the offset. For symbol value 0x1000 and addend 8 it writes
        // 0x1008 in the executable's byte order.
        writeU4(entry.offset, computeRelocationValue(entry));
    }

    private int computeRelocationValue(RelocationEntry entry) {
        return symbolValue(entry.symbolEntry) + entry.getAddend(dataSection, lsbAndNotMsb);
    }

    private int symbolValue(SymbolEntry symbolEntry) {
        // Only absolute symbols are accepted. The post-linker's symbol resolution marks every
        // symbol it returns as absolute, including the value-0 fallback.
        if (!symbolEntry.isAbsolute()) {
            throw new AssertionError();
        }
        return symbolEntry.value;
    }

    // ---------------------------------------------------
    // Specific relocation tools
    
    
    public void replaceU4(RelocationOperation relocation, int mask, int value) {
        // Bits of value outside the mask are dropped, and bits of the existing word outside the
        // mask are kept. For example, existing 0x12345678, mask 0x0000FFFF and value 0xABCD give
        // 0x1234ABCD.
        value &= mask;
        int pos = relocation.entry.offset;
        writeU4(pos, u4(pos) & ~mask | value);
    }

    public void replaceU1(RelocationOperation relocation, int mask, int value) {
        value &= mask;
        int pos = relocation.entry.offset;
        writeU1(pos, u1(pos) & ~mask | value);
    }

    public void replaceU2(RelocationOperation relocation, int mask, int value) {
        value &= mask;
        int pos = relocation.entry.offset;
        writeU2(pos, u2(pos) & ~mask | value);
    }

    // ----------------------------
    // Basic tools
    
    
    // Read
    
    public int u4(int pos) {
        // Multi-byte reads and writes use the byte order captured by relocate; single bytes need
        // no byte order.
        return ByteUtil.u4(this.bytes, pos, this.lsbAndNotMsb);
    }

    public int u2(int pos) {
        return ByteUtil.u2(this.bytes, pos, this.lsbAndNotMsb);
    }

    public int u1(int pos) {
        return ByteUtil.u1(this.bytes, pos);
    }

    // Write

    public void writeU1(int pos, int value) {
        ByteUtil.writeU1(this.bytes, pos, value);
    }

    public void writeU4(int pos, int value) {
        ByteUtil.writeU4(this.bytes, pos, this.lsbAndNotMsb, value);
    }

    public void writeU2(int pos, int value) {
        ByteUtil.writeU2(this.bytes, pos, this.lsbAndNotMsb, value);
    }


}
