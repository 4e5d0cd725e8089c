package com.fenreren.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared array instance per content, so that names can be compared with ==.
 */
public class CharArraySet {
    private final Map<String, char[]> arrays = new HashMap<String, char[]>();

    /**
     * @return the set's instance with the content of chars, which becomes that instance when the
     *         set has none yet.
     */
    public char[] getCharArray(char[] chars) {
        String key = new String(chars);
        char[] result = arrays.get(key);
        if (result == null) {
            arrays.put(key, result = chars);
        }
        return result;
    }
}
