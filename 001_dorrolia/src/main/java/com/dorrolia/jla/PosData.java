/*
 * Maps single-bit POS and sub-POS values to their names by reflecting once over the Lexcode fields
 * whose names start with e_POS or e_SUBPOS. Each name, without its prefix, is stored at the index
 * of that field's bit. The one instance is created lazily through a holder class, and each lookup
 * turns a value back into its bit index with an exact log2.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.math.IntMath;

import java.lang.reflect.Field;
import java.math.RoundingMode;

/**
 * An internal class used to avoid duplicating information about POS bitvectors.
 */
final class PosData {
    private final String[] posStrings;
    {
        // There is one slot per bit position up to the highest POS bit; log2 with
        // RoundingMode.UNNECESSARY throws ArithmeticException if the maximum is not an exact power
        // of two.
        posStrings = new String[IntMath.log2(Lexcode.e_POS_MAX, RoundingMode.UNNECESSARY) + 1];
    }

    private final String[] subposStrings;
    {
        // Same rule for sub-POS bits: log2(e_SUBPOS_MAX) is 30, so 31 slots.
        subposStrings = new String[IntMath.log2(Lexcode.e_SUBPOS_MAX, RoundingMode.UNNECESSARY) + 1];
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, and class
     * initialization is thread-safe, so no locking is needed.
     */
    private static class Holder {

        static final PosData INSTANCE;

        static {
            try {
                INSTANCE = new PosData();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e); // should never happen.
            }
        }

    }

    /**
     * getInt(null) only works for static int fields, and a matching field whose value is not a
     * power of two makes log2 throw. For example, a value of 8 stores the name suffix at index 3.
     */
    private PosData() throws IllegalAccessException {
        Class lexcodeClass = Lexcode.class;
        for (Field field : lexcodeClass.getDeclaredFields()) {
            if (field.getName().startsWith("e_POS")) {
                int val = field.getInt(null);
                posStrings[IntMath.log2(val, RoundingMode.UNNECESSARY)] = field.getName().substring("e_POS_".length());
            } else if (field.getName().startsWith("e_SUBPOS")) {
                int val = field.getInt(null);
                subposStrings[IntMath.log2(val, RoundingMode.UNNECESSARY)] = field.getName().substring("e_SUBPOS_".length());
            }
        }
    }

    static PosData getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null for 0; any other value must have exactly one bit set, or log2 throws. For
     * example, 4 reads slot 2.
     */
    String posString(int posVal) {
        if (posVal == 0) {
            return null;
        }
        return posStrings[IntMath.log2(posVal, RoundingMode.UNNECESSARY)];
    }

    /**
     * Uses the same rule as posString, applied to the sub-POS table.
     */
    String subposString(int subposVal) {
        if (subposVal == 0) {
            return null;
        }
        return subposStrings[IntMath.log2(subposVal, RoundingMode.UNNECESSARY)];
    }
}
