/*
 * The machine id that loaded units must carry, and the relocation code that SoarFormat matches.
 */
package com.fenreren.tool.soar.debug;

public interface SoarConstants {
	public static final int EM_SOARMICROJVM              = 0x2100;

	public static final int R_SOAR_SymPlusAddend         = 0x1;
}
