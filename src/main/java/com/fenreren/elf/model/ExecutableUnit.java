package com.fenreren.elf.model;

/**
 * An ELF32 file of type ET_EXEC.
 */
public class ExecutableUnit extends ElfUnit {
}
