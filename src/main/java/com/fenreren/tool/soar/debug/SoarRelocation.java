/*
 * Base for SOAR relocation operations. The initial addend is the 4-byte word already stored at the
 * entry offset in the section, read in the given byte order. Each subclass hands itself to a
 * RelocationVisitor.
 */
package com.fenreren.tool.soar.debug;

import com.fenreren.elf.model.DataSection;
import com.fenreren.elf.model.RelocationEntry;
import com.fenreren.elf.model.RelocationOperation;
import com.fenreren.util.ByteUtil;

public abstract class SoarRelocation extends RelocationOperation {
    public SoarRelocation(RelocationEntry entry) {
        super(entry);
    }

  @Override
  public int getInitialAddend(DataSection section, boolean lsbAndNotMsb) {
      return ByteUtil.u4(section.data, entry.offset,	lsbAndNotMsb);
	}
	
  
	/**
	 * Writing an addend back is not supported; any call throws.
	 */
	@Override
	public void setAddend(DataSection section, boolean lsbAndNotMsb, int addend) {
		throw new RuntimeException();
	}

    /**
     * Generates the relocation using the given relocation visitor.
     * @param visitor The visitor to be used.
     */
    public abstract void generateUsing(RelocationVisitor visitor);
}
