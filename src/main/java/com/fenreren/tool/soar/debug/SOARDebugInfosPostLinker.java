package com.fenreren.tool.soar.debug;

import com.fenreren.elf.ElfNames;
import com.fenreren.elf.generator.ElfGenerator;
import com.fenreren.elf.generator.OutputBuffer;
import com.fenreren.elf.loader.DefaultElfLoader;
import com.fenreren.elf.model.DataSection;
import com.fenreren.elf.model.ElfUnit;
import com.fenreren.elf.model.ExecutableUnit;
import com.fenreren.elf.model.ProgramSection;
import com.fenreren.elf.model.RelocationEntry;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.SymbolEntry;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.elf.relocation.RelocationSectionFinder;
import com.fenreren.product.ProductOptions;
import com.fenreren.product.ProductTool;
import com.fenreren.tool.soar.debug.error.PostLinkerError;
import com.fenreren.util.CharArraySet;
import com.fenreren.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Post linking utility for SOAR executable.<br>
 * The goal of this utility is to append the debugging infos of a SOAR unit to the executable.<br>
 * <ul>
 * <li>It validates the input.</li>
 * <li>It performs the relocation of the symbols.</li>
 * <li>The section table is reconstructed without unused sections.</li>
 * </ul>
 */
public class SOARDebugInfosPostLinker extends ProductTool {
    /**
     * Passed through the shared CharArraySet at lookup so the set's own array instance is used.
     */
    public static final char[] SECTION_DEBUG = {'.', 'd', 'e', 'b', 'u', 'g', '.', 's', 'o', 'a', 'r'};

    public static void main(String[] args) {
        new SOARDebugInfosPostLinker().batchRun(args);
    }

    @Override
    protected ProductOptions createOptions() {
        return new SoarOptions();
    }

    @Override
    public void run() {
        SoarOptions options = getOptions();
        // All three options are checked before returning, so every missing one is reported in a
        // single run.
        String executablePath = requireOption(options.executableFile, SoarOptions.EXECUTABLE_FILE_OPTION);
        String soarPath = requireOption(options.soarFile, SoarOptions.SOAR_FILE_OPTION);
        String outputPath = requireOption(options.outputFile, SoarOptions.OUTPUT_FILE_OPTION);
        if (errorHandler.hasError()) {
            return;
        }

        File executableFile = new File(executablePath);
        File soarFile = new File(soarPath);
        File outputFile = new File(outputPath);

        // Load the executable
        byte[] executableBytes = FileUtil.loadFromFilename(executableFile.getAbsolutePath());
        CharArraySet nameSet = new CharArraySet();
        // Both units are loaded with the same nameSet. resolveSymbol compares names with ==, which
        // matches only identical array instances.
        ElfNames.initialize(nameSet);
        ElfUnit executable = new DefaultElfLoader(nameSet).load(executableFile.getAbsolutePath(), executableBytes, 0, executableBytes.length);

        // Load the SOAR unit
        SoarFormat soarFormat = new SoarFormat(nameSet, errorHandler);
        byte[] soarBytes = FileUtil.loadFromFilename(soarFile.getAbsolutePath());
        ElfUnit soar = soarFormat.load(soarFile.getAbsolutePath(), soarBytes, 0, soarBytes.length);
        // Validation runs after both files are loaded. On failure the error is already recorded on
        // the field.
        if(!validateInputs(soarFile, soar, executableFile, executable)) {
            return;
        }

        // Get the '.debug.soar' section
        DataSection debugSoarSection = (DataSection) soar.findSection(nameSet.getCharArray(SECTION_DEBUG));
        RelocationSection[] relocationSectionAry = new RelocationSectionFinder().getSections(soar, debugSoarSection);

        // Symbol table lookup
        SymbolTableSection symbolTable = findSymbolTable(executable);
        // Only the first relocation section targeting the debug section is processed. Without one,
        // an empty one leaves the debug section as it is.
        RelocationSection relocationSection = relocationSectionAry.length > 0 ? relocationSectionAry[0] : new RelocationSection(null, 0);
        for (RelocationEntry rel : relocationSection.relocationEntries) {
            SymbolEntry symbol = rel.symbolEntry; // symbol may be null
            if (symbol != null) {
              rel.symbolEntry = this.resolveSymbol(symbol.name, symbolTable);
            }
        }

        // Perform the relocation
        SoarRelocator relocator = new SoarRelocator();
        // Every referenced symbol must be absolute here, or SoarRelocator throws AssertionError.
        relocator.relocate(executable, debugSoarSection, relocationSection);

        // Keep only the program sections and the symbol table
        List<Section> newSectionList = new ArrayList<Section>();
        // Only program sections and symbol tables are carried over. Every other section kind is
        // dropped.
        for(Section section : executable.sections) {
            if(section instanceof ProgramSection) {
                newSectionList.add(section);
            } else if(section instanceof SymbolTableSection) {
                // Make all the globals in the symbol table absolute and keep only those
                final SymbolTableSection symbolTableLocal = (SymbolTableSection)section;
                final SymbolTableSection newSymbolTable = new SymbolTableSection(ElfNames.dotsymtab, 0);
                final List<SymbolEntry> symtabEntriesList = new ArrayList<SymbolEntry>();
                final SymbolEntry[] symbolEntriesAry = symbolTableLocal.entries;
                final int symtabLimit = symbolEntriesAry.length;
                // Always include first symbol.
                symtabEntriesList.add(symbolEntriesAry[0]);
                int si = 0;
                while (++si < symtabLimit) {
                  final SymbolEntry sym = symbolEntriesAry[si];
                  if (sym.isGlobal() && !sym.isUndefined()) {
                    // Mutates the original entry objects, which are shared with the old table.
                    sym.setAbsolute();
                    symtabEntriesList.add(sym);
                  }
                }

                // Shares the original string section, so indexes into it stay valid for the kept
                // entries.
                newSymbolTable.stringSection = symbolTableLocal.stringSection;
                newSymbolTable.entries = symtabEntriesList.toArray(new SymbolEntry[symtabEntriesList.size()]);
                newSectionList.add(newSymbolTable);
            }
        }
        // the '.debug.soar' section
        newSectionList.add(debugSoarSection);

        // Build the final file structure
        executable.sections = newSectionList.toArray(new Section[newSectionList.size()]);

        // Generate the executable
        // The output buffer uses the executable's byte order.
        OutputBuffer outputBuffer = new OutputBuffer(executable.lsbAndNotMsb, 0x100000);
        ElfGenerator generator = new ElfGenerator(errorHandler);
        generator.setGenerateStringSection(true);
        generator.generate(executable, outputBuffer);
        // Writes only the bytes produced so far, not the whole buffer capacity.
        boolean success = FileUtil.writeIntoFilename(outputBuffer.bytes, 0, outputBuffer.relativeAddressNextByte(), outputFile.getAbsolutePath());
        if (success && canVerbose(1, false)) {
          System.out.println("Successfully generated " + outputFile.getAbsolutePath());
        }
        if (!success) {
          errorHandler.addNoFile(new PostLinkerError().couldNotWriteFile(outputFile.getAbsolutePath()));
        }
    }

    private boolean validateInputs(File soarFile, ElfUnit soar, File executableFile, ElfUnit executable) {
        // Check the SOAR unit
        if(soar.targetId != SoarConstants.EM_SOARMICROJVM) {
            errorHandler.addErrorOnFile(soarFile.getAbsolutePath(), new PostLinkerError().notASOARUnit());
            return false;
        }
        
        // Check the executable unit
        if(!(executable instanceof ExecutableUnit)) {
            errorHandler.addErrorOnFile(executableFile.getAbsolutePath(), new PostLinkerError().notAnExecutableUnit());
            return false;
        }
        
        return true;
    }

    private String requireOption(String option, String name) {
        // Null records a missing-option error without stopping. The caller decides by checking
        // hasError.
        if (option == null) {
          errorHandler.addNoFile(new PostLinkerError().missingOption(name));
        }
        return option;
    }

    @Override
    public SoarOptions getOptions() {
        return (SoarOptions) super.getOptions();
    }

    // ------------------------
    // Class impl helper
    
    private static SymbolTableSection findSymbolTable(ElfUnit unit) {
        final Section[] sections = unit.sections;
        // Scans from the last section backwards, so the last symbol table wins. Having none throws
        // AssertionError regardless of -ea.
        int i = sections.length;
        while (--i >= 0) {
          final Section section = sections[i];
          if (section instanceof SymbolTableSection) {
            return (SymbolTableSection)section;
          }
        }
        throw new AssertionError();
    }

    private SymbolEntry resolveSymbol(char[] symbolName, SymbolTableSection symbolTable) {
      final SymbolEntry[] symbols = symbolTable.entries;
      int i = symbols.length;
      // Searches backwards and stops at the first local symbol. This relies on ELF placing all
      // locals before globals.
      while (--i >= 0) {
        final SymbolEntry symbol = symbols[i];
        if (symbol.name == symbolName) {
          if (!symbol.isAbsolute()) {
            symbol.setAbsolute();
          }
          return symbol;
        } else if (symbol.isLocal()) {
          break; // skip local symbols when looking for a global one !
        }
      }
      // An unresolved name becomes an absolute global of value 0. The warning, shown at verbose
      // level 1, is skipped for names containing "_method_".
      final int methodPos = new String(symbolName).indexOf("_method_");
      if (methodPos == -1) {
        this.verbose(1, "WARNING: Symbol " + new String(symbolName) + " not found => resolved to 0");
      }
      final SymbolEntry resolvedSymbol = new SymbolEntry(symbolName, 0, 0, 0, 0, 0);
      resolvedSymbol.setGlobal();
      resolvedSymbol.setAbsolute();
      return resolvedSymbol;
    }

}
