package com.solsavo.scm_mobile.utilities;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two-way lookup between codes (ids) and their display names, in insertion order. Passed between
 * screens in a Bundle, so it is Serializable.
 */
public class CodeMap implements Serializable {
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();

    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    /** The name stored for a code, or null. */
    public Object getValue(Object key) {
        return entries.get(key);
    }

    /** The first code whose name equals the given name, or null. */
    public Object getKey(Object value) {
        for (Map.Entry<Object, Object> entry : entries.entrySet()) {
            if (entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void clear() {
        entries.clear();
    }

    public int size() {
        return entries.size();
    }
}
