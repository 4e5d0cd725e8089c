/*
 * Collects the relocation sections of a unit whose target is a given section, in the unit's order.
 * It matches by identity, so the section must be the very instance that the loader linked as the
 * target. When nothing matches, it returns an empty array.
 */
package com.fenreren.elf.relocation;

import com.fenreren.elf.model.ElfUnit;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;

import java.util.ArrayList;
import java.util.List;

public class RelocationSectionFinder {

    /**
     * @return the relocation sections of unit whose target is section, in the unit's order.
     */
    public RelocationSection[] getSections(ElfUnit unit, Section section) {
        List<RelocationSection> result = new ArrayList<RelocationSection>();
        for (Section candidate : unit.sections) {
            // targetSection is compared with ==, so an equal but separate Section object is not
            // matched.
            if (candidate instanceof RelocationSection && ((RelocationSection) candidate).targetSection == section) {
                result.add((RelocationSection) candidate);
            }
        }
        return result.toArray(new RelocationSection[result.size()]);
    }
}
