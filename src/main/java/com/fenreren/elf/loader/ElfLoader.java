/*
 * Reads an ELF32 image from a slice of a byte array into an ElfUnit. The byte order is read from
 * e_ident first, because every later u2 and u4 read depends on it. Positions given to u1, u2 and
 * u4 are relative to the slice, while name takes absolute positions in its array. A first pass
 * over the section headers builds the sections. Two later passes resolve symbol tables, then
 * relocations, because both refer to other sections by index and relocations refer to the symbols
 * loaded before them. Subclasses give the machine and the operation of each relocation entry.
 */
package com.fenreren.elf.loader;

import com.fenreren.elf.model.DataSection;
import com.fenreren.elf.model.ElfUnit;
import com.fenreren.elf.model.ExecutableUnit;
import com.fenreren.elf.model.ProgramSection;
import com.fenreren.elf.model.RelocationEntry;
import com.fenreren.elf.model.RelocationOperation;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.SymbolEntry;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.util.ByteUtil;
import com.fenreren.util.CharArraySet;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Loads an ELF32 file of either byte order. Section and symbol names go through the CharArraySet.
 * A unit of any machine or type is loaded: checking them is the caller's work.
 */
public abstract class ElfLoader {
    private final CharArraySet nameSet;
    /**
     * bytes, offset and lsbAndNotMsb hold the image being loaded for the helper methods, and each
     * load call replaces them.
     */
    private byte[] bytes;
    private int offset;
    private boolean lsbAndNotMsb;

    public ElfLoader(CharArraySet nameSet) {
        this.nameSet = nameSet;
    }

    /** The e_machine this loader's relocations are for. */
    public abstract int supportedMachine();

    /** The operation of a relocation entry, from its type. */
    public abstract RelocationOperation newRelocationNode(RelocationEntry entry);

    /** A short name of the format. */
    public abstract String getTag();

    public ElfUnit load(String filename, byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        // Any EI_DATA other than 1 is read as most significant byte first.
        lsbAndNotMsb = bytes[offset + 5] == 1; // EI_DATA: ELFDATA2LSB
        // Only e_type ET_EXEC gives an ExecutableUnit; every other type gives a plain ElfUnit.
        ElfUnit unit = u2(16) == ElfUnit.ET_EXEC ? new ExecutableUnit() : new ElfUnit();
        unit.lsbAndNotMsb = lsbAndNotMsb;
        unit.targetId = u2(18);
        unit.entry = u4(24);
        unit.flags = u4(36);
        int shoff = u4(32);
        int shentsize = u2(46);
        int shnum = u2(48);
        // sh_offset of the section names, from the header of e_shstrndx
        int shstrtabOffset = u4(shoff + u2(50) * shentsize + 16);

        // The sections, then what they refer to by index: the names of the symbols, then the
        // symbols and targets of the relocations
        Section[] all = new Section[shnum];
        // Index 0 is the null section, so all[0] stays null.
        for (int i = 1; i < shnum; i++) {
            int header = shoff + i * shentsize;
            // sh_name is an offset into the names table; name takes an absolute position, so the
            // slice offset is added.
            char[] name = name(bytes, offset + shstrtabOffset + u4(header));
            int type = u4(header + 4);
            int flags = u4(header + 8);
            Section section;
            // SHF_ALLOC is tested before the type, so an allocated symbol or relocation section
            // becomes a ProgramSection and is not resolved by the passes below.
            if ((flags & Section.SHF_ALLOC) != 0) {
                section = new ProgramSection(name, flags);
            } else if (type == Section.SHT_SYMTAB) {
                section = new SymbolTableSection(name, flags);
            } else if (type == Section.SHT_REL) {
                section = new RelocationSection(name, flags);
            } else {
                section = new DataSection(name, flags);
            }
            section.type = type;
            section.address = u4(header + 12);
            section.alignment = u4(header + 32);
            if (section instanceof DataSection) {
                int start = offset + u4(header + 16);
                int size = u4(header + 20);
                ((DataSection) section).data = type == Section.SHT_NOBITS ? new byte[size]
                        : Arrays.copyOfRange(bytes, start, start + size);
            }
            all[i] = section;
        }
        for (int i = 1; i < shnum; i++) {
            if (all[i] instanceof SymbolTableSection) {
                loadSymbols((SymbolTableSection) all[i], all, shoff + i * shentsize);
            }
        }
        for (int i = 1; i < shnum; i++) {
            if (all[i] instanceof RelocationSection) {
                loadRelocations((RelocationSection) all[i], all, shoff + i * shentsize);
            }
        }
        // Drops the null section, so the section of file index i is sections[i - 1].
        unit.sections = Arrays.copyOfRange(all, 1, shnum);
        return unit;
    }

    private void loadSymbols(SymbolTableSection symbolTable, Section[] all, int header) {
        // sh_link (+24) gives the string section, whose data holds the symbol names at their
        // st_name positions.
        DataSection strings = (DataSection) all[u4(header + 24)];
        int start = u4(header + 16);
        // sh_size / 16 entries; for example, a 128-byte table holds 8 symbols.
        SymbolEntry[] entries = new SymbolEntry[u4(header + 20) / 16];
        for (int i = 0; i < entries.length; i++) {
            int pos = start + i * 16;
            int nameIndex = u4(pos);
            entries[i] = new SymbolEntry(name(strings.data, nameIndex), u4(pos + 4), u4(pos + 8),
                    u1(pos + 12), u1(pos + 13), u2(pos + 14));
            // st_name is kept so that a generator can write it unchanged next to the loaded string
            // section.
            entries[i].nameIndex = nameIndex;
        }
        symbolTable.entries = entries;
        symbolTable.stringSection = strings;
    }

    private void loadRelocations(RelocationSection relocationSection, Section[] all, int header) {
        // sh_link (+24) gives the symbol table and sh_info (+28) gives the section being
        // relocated.
        SymbolTableSection symbolTable = (SymbolTableSection) all[u4(header + 24)];
        relocationSection.targetSection = all[u4(header + 28)];
        int start = u4(header + 16);
        RelocationEntry[] entries = new RelocationEntry[u4(header + 20) / 8];
        for (int i = 0; i < entries.length; i++) {
            int info = u4(start + i * 8 + 4);
            // The symbol index is r_info >>> 8 and the type is its low byte; for example,
            // 0x00000502 gives symbol 5 and type 2.
            int symbol = info >>> 8;
            entries[i] = new RelocationEntry(u4(start + i * 8), info & 0xFF,
                    symbol == 0 ? null : symbolTable.entries[symbol]);
            // The subclass gives the operation from the entry; the default loader gives null.
            entries[i].operation = newRelocationNode(entries[i]);
        }
        relocationSection.relocationEntries = entries;
    }

    /** The set's instance of the zero-terminated name at pos of data. */
    private char[] name(byte[] data, int pos) {
        int end = pos;
        // Scans to the zero terminator; the name ends at the first zero byte.
        while (data[end] != 0) {
            end++;
        }
        // ISO-8859-1 turns each byte into one char, and the set makes equal names share one array,
        // so they compare with ==.
        return nameSet.getCharArray(new String(data, pos, end - pos, StandardCharsets.ISO_8859_1).toCharArray());
    }

    private int u1(int pos) {
        return ByteUtil.u1(bytes, offset + pos);
    }

    private int u2(int pos) {
        return ByteUtil.u2(bytes, offset + pos, lsbAndNotMsb);
    }

    private int u4(int pos) {
        return ByteUtil.u4(bytes, offset + pos, lsbAndNotMsb);
    }
}
