/*
 * Writes an ElfUnit as an ELF32 image into an OutputBuffer. It first lists the sections by their
 * index in the file, adding each symbol table's string section after the table, and can build a
 * section-name table. It then writes the 52-byte header, the section contents and the section
 * header table, and patches e_shoff into the header once the table's position is known. The
 * offsets and sizes recorded while writing the contents are reused by the headers, so both loops
 * must walk the same list in the same order. The header is written at fixed positions, so out must
 * be empty when generate is called.
 */
package com.fenreren.elf.generator;

import com.fenreren.elf.ElfNames;
import com.fenreren.elf.model.DataSection;
import com.fenreren.elf.model.ElfUnit;
import com.fenreren.elf.model.ExecutableUnit;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.SymbolEntry;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.product.error.ErrorHandler;
import com.fenreren.util.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes an ELF32 unit: the header, then each section with its header. A symbol table is written
 * with its string section.
 */
public class ElfGenerator {
    private final ErrorHandler errorHandler;
    private boolean generateStringSection;

    public ElfGenerator(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /** @param flag true to write a .shstrtab naming the sections. */
    public void setGenerateStringSection(boolean flag) {
        generateStringSection = flag;
    }

    public void generate(ElfUnit unit, OutputBuffer out) {
        // The sections by their index in the file; index 0 is the null section
        List<Section> sections = new ArrayList<Section>();
        // The null placeholder makes list positions equal section indices, so every loop below
        // starts at 1.
        sections.add(null);
        for (Section section : unit.sections) {
            // add skips a section that is already listed, so a string section shared by two symbol
            // tables, or also found in unit.sections, gets only one index.
            add(sections, section);
            if (section instanceof SymbolTableSection) {
                add(sections, ((SymbolTableSection) section).stringSection);
            }
        }
        int count = sections.size();
        // One slot more than the listed sections, because the .shstrtab added below takes index
        // count and needs its own name index.
        int[] nameIndexes = new int[count + 1];
        if (generateStringSection) {
            DataSection names = new DataSection(ElfNames.dotshstrtab, 0);
            names.type = Section.SHT_STRTAB;
            sections.add(names);
            OutputBuffer namesBuffer = new OutputBuffer(unit.lsbAndNotMsb, 0x100);
            namesBuffer.u1(0);
            // The loop runs up to count, the .shstrtab just added, so that table also holds its
            // own name. Example: with [null, ".data"], count is 2; the buffer holds 0, ".data\0"
            // at 1 and ".shstrtab\0" at 7, so nameIndexes becomes [0, 1, 7].
            for (int i = 1; i <= count; i++) {
                nameIndexes[i] = namesBuffer.relativeAddressNextByte();
                for (char c : sections.get(i).name) {
                    namesBuffer.u1(c);
                }
                namesBuffer.u1(0);
            }
            // The buffer array has spare capacity, so it is cut to the number of bytes written.
            names.data = Arrays.copyOf(namesBuffer.bytes, namesBuffer.relativeAddressNextByte());
            // count now includes .shstrtab, so e_shnum counts it and e_shstrndx below is count -
            // 1.
            count++;
        }

        // ELF header; e_shoff is written once known
        out.u1(0x7F);
        out.u1('E');
        out.u1('L');
        out.u1('F');
        out.u1(1); // ELFCLASS32
        // EI_DATA is 1 for least significant byte first and 2 for most significant byte first.
        out.u1(unit.lsbAndNotMsb ? 1 : 2);
        out.u1(1); // EV_CURRENT
        // Pads e_ident to its 16 bytes; this holds only because out starts empty.
        while (out.relativeAddressNextByte() < 16) {
            out.u1(0);
        }
        out.u2(unit instanceof ExecutableUnit ? ElfUnit.ET_EXEC : ElfUnit.ET_REL);
        out.u2(unit.targetId);
        out.u4(1);
        out.u4(unit.entry);
        out.u4(0); // no program header
        out.u4(0); // e_shoff
        out.u4(unit.flags);
        // e_ehsize is 52, e_phentsize and e_phnum are 0, and e_shentsize is 40, the size of each
        // header written below.
        out.u2(52);
        out.u2(0);
        out.u2(0);
        out.u2(40);
        out.u2(count);
        // Without a names table, e_shstrndx is 0.
        out.u2(generateStringSection ? count - 1 : 0);

        // Section contents
        int[] offsets = new int[count];
        int[] sizes = new int[count];
        for (int i = 1; i < count; i++) {
            Section section = sections.get(i);
            // An alignment of 0 or 1 writes no padding, because align only pads when alignment is
            // greater than 1.
            out.align(section.alignment);
            offsets[i] = out.relativeAddressNextByte();
            if (section instanceof SymbolTableSection) {
                for (SymbolEntry symbol : ((SymbolTableSection) section).entries) {
                    out.u4(symbol.nameIndex);
                    out.u4(symbol.value);
                    out.u4(symbol.size);
                    out.u1(symbol.info);
                    out.u1(symbol.other);
                    out.u2(symbol.sectionIndex);
                }
            } else if (section instanceof DataSection && section.type != Section.SHT_NOBITS) {
                out.bytes(((DataSection) section).data);
            }
            // A NOBITS section writes no bytes, so its size comes from the length of its data
            // array. Every other section's size is the number of bytes just written.
            sizes[i] = section.type == Section.SHT_NOBITS ? ((DataSection) section).data.length
                    : out.relativeAddressNextByte() - offsets[i];
        }

        // Section headers
        out.align(4);
        // Aligns the header table to 4, then patches its offset into e_shoff at byte 32.
        ByteUtil.writeU4(out.bytes, 32, unit.lsbAndNotMsb, out.relativeAddressNextByte());
        // Ten zero words form the 40-byte header of the null section at index 0.
        for (int i = 0; i < 10; i++) {
            out.u4(0);
        }
        for (int i = 1; i < count; i++) {
            Section section = sections.get(i);
            int link = 0;
            int info = 0;
            int entrySize = 0;
            if (section instanceof SymbolTableSection) {
                SymbolTableSection symbolTable = (SymbolTableSection) section;
                // sh_link is the string section's position in the same list that gave the file
                // indices.
                link = sections.indexOf(symbolTable.stringSection);
                // sh_info: one more than the index of the last local symbol
                while (info < symbolTable.entries.length && symbolTable.entries[info].isLocal()) {
                    info++;
                }
                // Each symbol written above takes 4+4+4+1+1+2 = 16 bytes.
                entrySize = 16;
            }
            out.u4(nameIndexes[i]);
            out.u4(section.type);
            out.u4(section.flags);
            out.u4(section.address);
            out.u4(offsets[i]);
            out.u4(sizes[i]);
            out.u4(link);
            out.u4(info);
            out.u4(section.alignment);
            out.u4(entrySize);
        }
    }

    /**
     * contains uses equals, which Section does not override, so duplicates are detected by
     * identity.
     */
    private static void add(List<Section> sections, Section section) {
        if (!sections.contains(section)) {
            sections.add(section);
        }
    }
}
