/*
 * Tests the SOAR debug post-linker from end to end on the ELF resources, then its option parsing,
 * its error messages and a relocation done by hand. postLink captures what the error handler
 * prints, so each test checks messages as text. The output file is loaded again with
 * DefaultElfLoader to check the symbols and the relocated debug words.
 */
package com.fenreren.tool.soar.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.elf.loader.DefaultElfLoader;
import com.fenreren.elf.model.DataSection;
import com.fenreren.elf.model.ElfUnit;
import com.fenreren.elf.model.ExecutableUnit;
import com.fenreren.elf.model.RelocationEntry;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.SymbolEntry;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.product.error.ErrorHandler;
import com.fenreren.tool.soar.debug.error.PostLinkerError;
import com.fenreren.util.ByteUtil;
import com.fenreren.util.CharArraySet;
import com.fenreren.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UncheckedIOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SOARDebugInfosPostLinkerTest {
    /**
     * Resolved from the working directory, so the tests must run from the project root.
     */
    static final String RESOURCES = new File("src/test/resources").getAbsolutePath();
    static final String EXECUTABLE = RESOURCES + "/app.elf";
    static final String SOAR = RESOURCES + "/app.soar";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sets the options from args then runs, as batchRun does, and answers what outputError printed. */
    private static String postLink(SOARDebugInfosPostLinker tool, String... args) {
        assertTrue(tool.getOptions().setOptionsFrom(args));
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // outputError prints through System.out, so stdout is swapped for a buffer and restored in
        // finally, even when run throws.
        System.setOut(new PrintStream(printed, true));
        try {
            tool.run();
            // outputError also clears the handler, so each call returns only the messages of its
            // own run.
            tool.getErrorHandler().outputError();
        } finally {
            System.setOut(stdout);
        }
        return printed.toString();
    }

    @Test
    public void postLinksTheDebugSectionAgainstTheExecutableSymbols() {
        String output = new File(folder.getRoot(), "out.elf").getPath();
        SOARDebugInfosPostLinker tool = new SOARDebugInfosPostLinker();
        String printed = postLink(tool, "-executableFile", EXECUTABLE, "-soarFile", SOAR, "-outputFile", output, "-verboseLevel", "1");
        // An unresolved symbol is reported, while X_method_y must not appear in what is printed.
        assertTrue(printed, printed.contains("Symbol missing not found"));
        assertFalse(printed, printed.contains("X_method_y"));
        assertTrue(printed, printed.contains("Successfully generated"));

        byte[] bytes = FileUtil.loadFromFilename(output);
        CharArraySet names = new CharArraySet();
        // Loads the written file again, through a fresh name set that the lookups below must also
        // use.
        ElfUnit unit = new DefaultElfLoader(names).load(output, bytes, 0, bytes.length);
        assertTrue(unit instanceof ExecutableUnit);
        assertEquals(3, unit.targetId);
        // findSection compares with ==, so the name is taken from the same set that loaded the
        // unit.
        SymbolTableSection symtab = (SymbolTableSection) unit.findSection(names.getCharArray(".symtab".toCharArray()));
        String[] expected = {"", "_start", "__bss_start", "buf", "foo", "_edata", "_end", "bar"};
        assertEquals(expected.length, symtab.entries.length);
        int foo = 0;
        int bar = 0;
        for (int i = 0; i < expected.length; i++) {
            SymbolEntry symbol = symtab.entries[i];
            assertEquals(expected[i], new String(symbol.name));
            // The null symbol at index 0 is the only one that is neither absolute nor global.
            assertEquals(i > 0, symbol.isAbsolute() && symbol.isGlobal());
            // Keeps the values of foo and bar, which the debug words are checked against.
            foo = expected[i].equals("foo") ? symbol.value : foo;
            bar = expected[i].equals("bar") ? symbol.value : bar;
        }
        DataSection debug = (DataSection) unit.findSection(names.getCharArray(SOARDebugInfosPostLinker.SECTION_DEBUG));
        int[] words = new int[4];
        for (int i = 0; i < 4; i++) {
            // The debug words are read least significant byte first.
            words[i] = ByteUtil.u4(debug.data, 4 * i, true);
        }
        // The first word must equal foo's value plus 4, the second bar's value, followed by 8 and
        // 0.
        assertArrayEquals(new int[] {foo + 4, bar, 8, 0}, words);
        // .data stays the first section and keeps its first word.
        assertEquals(".data", new String(unit.sections[1].name));
        assertEquals(0x11111111, ByteUtil.u4(((DataSection) unit.sections[1]).data, 0, true));
    }

    @Test
    public void reportsMissingOptionsAndInputsOfTheWrongKind() {
        SOARDebugInfosPostLinker tool = new SOARDebugInfosPostLinker();
        // With no arguments, each of the three required options is reported as missing.
        String printed = postLink(tool);
        for (String option : new String[] {"executableFile", "soarFile", "outputFile"}) {
            assertTrue(printed, printed.contains("Missing " + option + " option."));
        }
        String output = new File(folder.getRoot(), "out.elf").getPath();
        // Giving the executable as the SOAR file must be refused by kind.
        printed = postLink(new SOARDebugInfosPostLinker(), "-executableFile", EXECUTABLE, "-soarFile", EXECUTABLE, "-outputFile", output);
        assertTrue(printed, printed.contains("Not an ELF SOAR unit."));
        printed = postLink(new SOARDebugInfosPostLinker(), "-executableFile", SOAR, "-soarFile", SOAR, "-outputFile", output);
        assertTrue(printed, printed.contains("Not an ELF executable unit."));
        // The output file is not created when an input is refused.
        assertFalse(new File(output).exists());
        // A directory as output makes the write fail, which is reported as a message rather than
        // thrown.
        printed = postLink(new SOARDebugInfosPostLinker(), "-executableFile", EXECUTABLE, "-soarFile", SOAR, "-outputFile", folder.getRoot().getPath());
        assertTrue(printed, printed.contains("could not be wrote."));
    }

    @Test(expected = UncheckedIOException.class)
    public void sanityCheckLetsAnInternalFailureThrough() {
        // With -sanityCheck, the UncheckedIOException raised while reading a missing executable
        // leaves batchRun instead of being reported.
        new SOARDebugInfosPostLinker().batchRun(new String[] {"-sanityCheck", "-executableFile", "none.elf", "-soarFile", SOAR, "-outputFile", "out.elf"});
    }

    @Test
    public void parsesOptionsAndRefusesUnknownOrIncompleteOnes() {
        SoarOptions options = new SoarOptions();
        // -istSpecialMode sets sanityCheck, as -sanityCheck does.
        assertTrue(options.setOptionsFrom(new String[] {"-verboseLevel", "3", "-istSpecialMode", "-soarFile", "a.soar"}));
        assertEquals(3, options.verboseLevel);
        assertTrue(options.sanityCheck);
        assertEquals("a.soar", options.soarFile);
        assertFalse(new SoarOptions().setOptionsFrom(new String[] {"-unknown"}));
        // -outputFile as the last token has no argument, so parsing fails.
        assertFalse(new SoarOptions().setOptionsFrom(new String[] {"-outputFile"}));
    }

    @Test
    public void fillsPlaceholdersAndTellsWarningsFromErrors() {
        ErrorHandler handler = new ErrorHandler();
        // A warning alone leaves hasError false; adding an error below turns it true.
        handler.addNoFile(new PostLinkerError().deprecatedFeature("-new", true));
        assertFalse(handler.hasError());
        handler.addErrorOnFile("f", new PostLinkerError().exclusiveOptions("-a", "-b"));
        assertTrue(handler.hasError());
        String message = new PostLinkerError().exclusiveOptions("-a", "-b").getErrorMessage();
        assertTrue(message, message.contains("ERROR") && message.contains("Options -a and -b are exclusive."));
        message = new PostLinkerError().deprecatedFeature("-new", true).getErrorMessage();
        assertTrue(message, message.contains("WARNING") && message.contains("Use -new instead."));
    }

    @Test
    public void relocatesWordsInTheBigEndianOrder() {
        ElfUnit executable = new ExecutableUnit();
        executable.lsbAndNotMsb = false;
        DataSection section = new DataSection(SOARDebugInfosPostLinker.SECTION_DEBUG, 0);
        // Big-endian data: the first word is 0x10, the in-place addend of the relocation at offset
        // 0.
        section.data = new byte[] {0, 0, 0, 0x10, 0x12, 0x34, 0x56, 0x78};
        SymbolEntry symbol = new SymbolEntry("s".toCharArray(), 0x2000, 0, 0, 0, 0);
        symbol.setAbsolute();
        RelocationEntry entry = new RelocationEntry(0, SoarConstants.R_SOAR_SymPlusAddend, symbol);
        entry.operation = new SymPlusAddendRelocation(entry);
        RelocationSection relocations = new RelocationSection("r".toCharArray(), 0);
        relocations.relocationEntries = new RelocationEntry[] {entry};
        SoarRelocator relocator = new SoarRelocator();
        // The first word becomes 0x2000 + 0x10 = 0x2010, written most significant byte first, and
        // the second word is left as it was.
        relocator.relocate(executable, section, relocations);
        assertArrayEquals(new byte[] {0, 0, 0x20, 0x10, 0x12, 0x34, 0x56, 0x78}, section.data);
        entry.offset = 4;
        // With mask 0xFF00 at offset 4, only the first byte of the big-endian halfword takes 0xAB
        // from 0xABCD, and 0x34 is kept.
        relocator.replaceU2(entry.operation, 0xFF00, 0xABCD);
        assertArrayEquals(new byte[] {0, 0, 0x20, 0x10, (byte) 0xAB, 0x34, 0x56, 0x78}, section.data);
    }
}
