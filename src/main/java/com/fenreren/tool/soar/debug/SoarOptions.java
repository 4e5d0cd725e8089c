/*
 * Adds three file-path options to the base product options. Each takes one argument and is stored
 * in a public field that the post-linker reads after parsing.
 */
package com.fenreren.tool.soar.debug;

import com.fenreren.product.ProductOptions;

import java.io.PrintStream;

/** Product options for SOAR post-linker. */
public class SoarOptions extends ProductOptions {
    /**
     * Option names are stored without the dash. Parsing and usage both add the "-" prefix, so the
     * command-line token is, for example, "-soarFile".
     */
    public static final String EXECUTABLE_FILE_OPTION = "executableFile";
    public static final String SOAR_FILE_OPTION = "soarFile";
    public static final String OUTPUT_FILE_OPTION = "outputFile";

    /** Input executable file path */
    public String executableFile;

    /** Input SOAR unit file path */
    public String soarFile;

    /** Output executable file path */
    public String outputFile;

    @Override
    public boolean setNoArgumentOption(String token) {
      return super.setNoArgumentOption(token);
    }

    @Override
    public void printUsage(PrintStream out) {
        super.printUsage(out);
        out.println("  -" + EXECUTABLE_FILE_OPTION + " <file>  the ELF executable");
        out.println("  -" + SOAR_FILE_OPTION + " <file>        the SOAR unit holding the .debug.soar section");
        out.println("  -" + OUTPUT_FILE_OPTION + " <file>      the ELF file to write");
    }

    public void setExecutableFile(String executableFile) {
        this.executableFile = executableFile;
    }

    public void setSoarFile(String soarFile) {
        this.soarFile = soarFile;
    }

    public void setOutputFile(String outputFile) {
      this.outputFile = outputFile;
    }

    @Override
    public boolean setOneArgumentOption(String token, String argument) {
        // Base options are tried first, so a token that the base class accepts never reaches the
        // checks below.
        if (super.setOneArgumentOption(token, argument)) {
            return true;
        }

        // For "-outputFile out.elf" the field outputFile becomes "out.elf". A field stays null
        // when its option is absent, and the post-linker reports that as a missing option.
        if (token.equals("-" + EXECUTABLE_FILE_OPTION)) {
            setExecutableFile(argument);
        } else if (token.equals("-" + SOAR_FILE_OPTION)) {
            setSoarFile(argument);
        } else if (token.equals("-" + OUTPUT_FILE_OPTION)) {
            setOutputFile(argument);
        } else {
            // An unrecognized token returns false, so the caller can treat it as unknown.
            return false;
        }
        return true;
    }

}
