/*
 * Encodes Name objects into a compact byte array and decodes them back, either one name or a
 * counted array of names. The public methods create a private ByteOutput or ByteInput cursor and
 * pass it to writeName or readName. Those emit or consume a fixed header (version, flag bits,
 * field and alternative counts, language, script and three identifier strings), then per-field
 * data, per-alternative data and optional transliterations. Reading must consume values in exactly
 * the order writing produced them, and the header's flag bits tell the reader which optional
 * sections follow. Integers use a variable-length byte encoding, and strings use a length prefix
 * with -1 marking null, so a string equal to its default costs one byte.
 */
package com.dorrolia.rni.match;

import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;
import com.dorrolia.util.TransliterationScheme;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class NameSerializer {

    /**
     * Written first in every encoded name, and readName rejects any other value, so bytes written
     * under a different layout number cannot be read here.
     */
    private static final int VERSION = 5;

    /**
     * Initial output capacity, and the spare room added each time ByteOutput grows.
     */
    private static final int BUFFER_SIZE = 100;
    /**
     * Both the writing and the reading side use this charset, so string bytes round-trip
     * unchanged.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Writes a single name with no count prefix, so the result must be read with bytesToName, not
     * bytesToNames.
     */
    public byte[] nameToBytes(Name name) {
        ByteOutput dst = new ByteOutput();
        writeName(dst, name);
        return dst.results();
    }

    /**
     * Trailing bytes after the name are only detected when assertions are enabled.
     */
    public Name bytesToName(byte src[]) {
        ByteInput input = new ByteInput(src);
        Name rv = readName(input);
        assert input.remaining() == 0;
        return rv;
    }

    /**
     * Layout is the element count followed by each name in full, each with its own version header;
     * for two names that is 2, then name one, then name two. Elements must be non-null.
     */
    public byte[] namesToBytes(Name[] names) {
        ByteOutput dst = new ByteOutput();
        dst.writeInt(names.length);
        for (Name n : names) {
            writeName(dst, n);
        }
        return dst.results();
    }

    /**
     * Reads the count written by namesToBytes and then that many names in sequence; a count of 0
     * yields an empty array.
     */
    public Name[] bytesToNames(byte[] src) {
        ByteInput input = new ByteInput(src);
        final int len = input.readInt();
        assert len >= 0;
        Name[] rv = new Name[len];
        for (int i = 0; i < len; i++) {
            rv[i] = readName(input);
        }
        assert input.remaining() == 0;
        return rv;

    }

    // ------------------------------------------------------------------------
    // Name Flags
    // ------------------------------------------------------------------------

    /**
     * If set, the Name has normalized data.
     */
    private static final int HAVE_NORMALIZED_DATA = 0x01;

    /**
     * If set, the Name has completed data. (If set, HAVE_NORMALIZED_DATA is set.)
     */
    private static final int HAVE_COMPLETED_DATA = 0x02;

    /**
     * If set, the Name has Latin data. (If set, HAVE_NORMALIZED_DATA is set.)
     */
    private static final int HAVE_LATN_DATA = 0x04;

    /**
     * If set, the Name has token spans.
     */
    private static final int HAVE_SPANS = 0x08;

    /**
     * If set, the Name has multiple fields in its Name data.
     */
    private static final int IS_FIELDED = 0x10;

    /**
     * If set, the Name has {@link FieldType}s set. (The individual fields may be unknown.)
     */
    private static final int HAVE_FIELD_TYPES = 0x20;

    /**
     * If set, the Name is primary.
     */
    private static final int IS_PRIMARY = 0x40;

    /**
     * If set, the Name has transliterations.
     */
    private static final int HAVE_TRANSLITERATIONS = 0x80;

    /**
     * Gathers the name's data into parallel arrays indexed by field, or by alternative then field,
     * derives the flag bits from which arrays are non-null, then writes the header and the
     * sections. An unfielded name becomes a one-element field array, so both shapes share the same
     * field and alternative writers.
     */
    private static void writeName(ByteOutput dst, Name name) {
        assert name != null;

        int flags = 0;

        String[] data;
        // nFields stays 1 for an unfielded name; nAlts stays 0 unless Latin data exists, and with
        // 0 writeAlternatives writes nothing.
        int nFields = 1;
        int nAlts = 0;
        FieldType[] fieldTypes;
        String[] fieldNormalizedData;
        Transliteration[] transliterations;

        String[] fieldCompletedData;
        String[] fieldLatnData;
        Span[][] fieldTokenSpans;

        data = name.getFieldedData();
        fieldNormalizedData = null;
        fieldTypes = null;
        transliterations = name.getTransliterations();
        fieldLatnData = null;
        fieldCompletedData = null;
        fieldTokenSpans = null;

        // Unfielded branch: Latin data is read only when normalized data exists, and completed
        // data and token spans only when Latin data exists; nAlts is the number of Latin
        // alternatives, so three Latin strings give nAlts 3.
        if (data == null) {
            data = new String[]{name.getData()};
            if (name.haveNormalizedData()) {
                fieldNormalizedData = new String[]{name.getNormalizedData()};
                if (name.haveLatnData()) {
                    fieldLatnData = name.readLatnDataAlternatives();
                    nAlts = fieldLatnData.length;
                    assert nAlts > 0;
                    if (name.haveCompletedData()) {
                        fieldCompletedData = name.readCompletedDataAlternatives();
                    }
                    fieldTokenSpans = name.getTokenSpanAlternatives();
                }
            }
        } else {
            // A fielded name has at most one alternative (nAlts becomes 1 only when Latin data
            // exists) and never gathers token spans, which matches readName rejecting fielded
            // names with spans or more than one alternative.
            flags |= IS_FIELDED;
            nFields = data.length;
            assert nFields > 0;
            fieldNormalizedData = name.getFieldedNormalizedData();
            fieldTypes = name.getFieldTypes();
            if (fieldNormalizedData != null) {
                fieldLatnData = name.getFieldedLatnData();
                if (fieldLatnData != null) {
                    nAlts = 1;
                    fieldCompletedData = name.getFieldedCompletedData();
                }
            }
        }

        if (name.isPrimary()) {
            flags |= IS_PRIMARY;
        }
        // Flags come from which arrays are non-null rather than from the Name's own queries, so
        // the reader's view of present sections follows exactly what is written below.
        if (fieldNormalizedData != null) {
            flags |= HAVE_NORMALIZED_DATA;
            assert fieldNormalizedData.length == nFields;
        }
        if (fieldTypes != null) {
            flags |= HAVE_FIELD_TYPES;
            assert fieldTypes.length == nFields;
        }
        if (fieldLatnData != null) {
            flags |= HAVE_LATN_DATA;
            assert fieldNormalizedData != null;
            // Alternative arrays hold nFields * nAlts entries; for example, two fields and one
            // alternative need length 2.
            assert fieldLatnData.length == nFields * nAlts;
        }
        if (fieldCompletedData != null) {
            flags |= HAVE_COMPLETED_DATA;
            assert fieldNormalizedData != null;
            assert fieldCompletedData.length == nFields * nAlts;
        }
        if (fieldTokenSpans != null) {
            flags |= HAVE_SPANS;
            assert fieldTokenSpans.length == nFields * nAlts;
        }
        // An empty transliteration array counts as absent and round-trips as null rather than as
        // an empty array; readTransliterations relies on this by expecting a positive count.
        if (transliterations != null) {
            if (transliterations.length > 0) {
                flags |= HAVE_TRANSLITERATIONS;
            } else {
                transliterations = null;
            }
        }

        // Header order must match the reads at the start of readName: version, flags, counts,
        // entity type, the two language IDs, the script number, then the three identifier strings.
        dst.writeInt(VERSION);
        dst.writeInt(flags);
        dst.writeInt(nFields);
        dst.writeInt(nAlts);
        dst.writeInt(name.getEntityType());
        dst.writeInt(name.getLanguage().languageID());
        dst.writeInt(name.getLanguageOfOrigin().languageID());
        dst.writeInt(name.getScript().numeric());
        // These values must be non-null because writeDefaultString calls equals on them; an empty
        // string is stored as the null marker.
        writeDefaultString(dst, name.getUID(), "");
        writeDefaultString(dst, name.getEntityUID(), "");
        writeDefaultString(dst, name.getExtra(), "");

        // Fields come before alternatives because the reader needs each field's normalized value
        // as the default when decoding the alternatives.
        writeFields(dst, nFields, data, fieldTypes, fieldNormalizedData);
        writeAlternatives(dst, nAlts, nFields, fieldNormalizedData, fieldCompletedData, fieldLatnData, fieldTokenSpans);
        if (transliterations != null) {
            writeTransliterations(dst, transliterations);
        }
    }

    /**
     * Mirrors writeName: reads the header and allocates only the arrays whose flag is set, so the
     * section readers know which values to consume. It then builds the Name and applies the
     * optional data through setters.
     */
    private static Name readName(ByteInput src) {
        final int version = src.readInt();
        // The section layout is fixed by the version, so any other version is rejected before
        // reading further.
        if (version != VERSION) {
            throw new RuntimeException("Version mismatch between serialized Name and deserializer. "
                    + "Serialized Name version: " + version
                    + ", Deserializer version: " + VERSION);
        }
        final int flags = src.readInt();
        final int nFields = src.readInt();
        assert nFields > 0;
        // Written unfielded names always carry exactly one field.
        assert (flags & IS_FIELDED) != 0 || nFields == 1;
        final int nAlts = src.readInt();
        assert nAlts >= 0;

        final int entityType = src.readInt();
        final LanguageCode language = LanguageCode.lookupByLanguageID(src.readInt());
        final LanguageCode languageOfOrigin = LanguageCode.lookupByLanguageID(src.readInt());
        final ISO15924 script = ISO15924.lookupByNumeric(src.readInt());
        // These three were written with an empty-string default and are read with the same
        // default. An empty value therefore arrives here as the empty string.
        final String uid = readDefaultString(src, "");
        final String entityUid = readDefaultString(src, "");
        final String extra = readDefaultString(src, "");

        // A null array below means its section is absent; readFields and readAlternatives skip
        // values for null arrays, just as the writer skipped them.
        String[] data = new String[nFields];
        FieldType[] fieldTypes = null;
        if ((flags & HAVE_FIELD_TYPES) != 0) {
            fieldTypes = new FieldType[nFields];
        }
        String[] fieldNormalizedData = null;
        if ((flags & HAVE_NORMALIZED_DATA) != 0) {
            fieldNormalizedData = new String[nFields];
        }
        String[] fieldCompletedData = null;
        String[] fieldLatnData = null;
        Span[][] fieldTokenSpans = null;
        Transliteration[] transliterations = null;

        readFields(src, nFields, data, fieldTypes, fieldNormalizedData);
        // These arrays use nAlts * nFields entries in the same alternative-major layout as
        // writeAlternatives.
        if ((flags & HAVE_COMPLETED_DATA) != 0) {
            assert fieldNormalizedData != null;
            assert nAlts > 0;
            fieldCompletedData = new String[nAlts * nFields];
        }
        if ((flags & HAVE_LATN_DATA) != 0) {
            assert fieldNormalizedData != null;
            assert nAlts > 0;
            fieldLatnData = new String[nAlts * nFields];
        }
        if ((flags & HAVE_SPANS) != 0) {
            assert nAlts > 0;
            fieldTokenSpans = new Span[nAlts * nFields][];
        }
        readAlternatives(src, nAlts, nFields, fieldNormalizedData, fieldCompletedData, fieldLatnData, fieldTokenSpans);
        if ((flags & HAVE_TRANSLITERATIONS) != 0) {
            transliterations = readTransliterations(src);
        }

        // Fielded data goes through fieldedData. An unfielded name may carry a field type only if
        // that single entry is UNKNOWN; any other type fails decoding.
        NameBuilder nameBuilder;
        if ((flags & IS_FIELDED) != 0) {
            nameBuilder = NameBuilder.fieldedData(data);
            if (fieldTypes != null) {
                nameBuilder = nameBuilder.fieldTypes(fieldTypes);
            }
        } else {
            if (fieldTypes == null || fieldTypes[0] == FieldType.UNKNOWN) {
                nameBuilder = NameBuilder.data(data[0]);
            } else {
                throw new RuntimeException("unexpected fieldtype: " + fieldTypes[0]);
            }
        }

        // The builder receives only the header values; normalized, completed, Latin and span data
        // are applied afterwards by setters on the built Name.
        Name name = nameBuilder.language(language).script(script).entityType(entityType).languageOfOrigin(languageOfOrigin).uid(uid).entityUid(entityUid).extra(extra).build();

        name.setPrimary((flags & IS_PRIMARY) != 0);
        if (transliterations != null) {
            name.setTransliterations(transliterations);
        }

        // Fielded names accept only a single alternative and no token spans, the shapes writeName
        // produces for them; anything else throws.
        if ((flags & IS_FIELDED) != 0) {
            if (fieldNormalizedData != null) {
                name.setFieldedNormalizedData(fieldNormalizedData);
            }
            if (fieldCompletedData != null) {
                if (nAlts != 1) {
                    throw new RuntimeException("Fielded name with multiple translations!");
                }
                name.setFieldedCompletedData(fieldCompletedData);
            }
            if (fieldLatnData != null) {
                if (nAlts != 1) {
                    throw new RuntimeException("Fielded name with multiple translations!");
                }
                name.setFieldedLatnData(fieldLatnData);
            }
            if (fieldTokenSpans != null) {
                throw new RuntimeException("Fielded name with token spans!");
            }
        } else {
            // For an unfielded name the one-element normalized array is unwrapped, while
            // alternative arrays are passed whole, one entry per alternative.
            if (fieldNormalizedData != null) {
                name.setNormalizedData(fieldNormalizedData[0]);
            }
            if (fieldCompletedData != null) {
                name.writeCompletedDataAlternatives(fieldCompletedData);
            }
            if (fieldLatnData != null) {
                name.writeLatnDataAlternatives(fieldLatnData);
            }
            if (fieldTokenSpans != null) {
                name.setTokenSpanAlternatives(fieldTokenSpans);
            }
        }

        return name;
    }

    /**
     * For each field, writes the raw string, then the field type number if types exist, then the
     * normalized string with the raw string as its default, so an unchanged normalized form costs
     * one byte.
     */
    private static void writeFields(ByteOutput dst, int nFields, String[] data, FieldType[] fieldTypes,
            String[] fieldNormalizedData) {
        for (int i = 0; i < nFields; i++) {
            assert data[i] != null;
            dst.writeString(data[i]);
            if (fieldTypes != null) {
                dst.writeInt(fieldTypes[i].number());
            }
            if (fieldNormalizedData != null) {
                writeDefaultString(dst, fieldNormalizedData[i], data[i]);
            }
        }
    }

    /**
     * Must consume values in the same per-field order as writeFields; a null-marked normalized
     * value decodes to the field's raw string.
     */
    private static void readFields(ByteInput src, int nFields, String[] data, FieldType[] fieldTypes,
            String[] fieldNormalizedData) {
        for (int i = 0; i < nFields; i++) {
            data[i] = src.readString();
            assert data[i] != null;
            if (fieldTypes != null) {
                fieldTypes[i] = FieldType.lookupByNumber(src.readInt());
            }
            if (fieldNormalizedData != null) {
                fieldNormalizedData[i] = readDefaultString(src, data[i]);
            }
        }
    }

    /**
     * Iterates alternatives in the outer loop and fields in the inner loop, with k = i + j *
     * nFields; with two fields and two alternatives the order is k 0, 1, 2, 3. Completed and Latin
     * strings default to the field's normalized value, indexed by field only, so normalized data
     * must be present whenever they are.
     */
    private static void writeAlternatives(ByteOutput dst, int nAlts, int nFields,
            String[] fieldNormalizedData,
            String[] fieldCompletedData,
            String[] fieldLatnData,
            Span[][] fieldTokenSpans) {
        int i, j, k;
        for (j = 0; j < nAlts; j++) {
            for (i = 0; i < nFields; i++) {
                k = i + j * nFields;
                if (fieldCompletedData != null) {
                    writeDefaultString(dst, fieldCompletedData[k], fieldNormalizedData[i]);
                }
                if (fieldLatnData != null) {
                    writeDefaultString(dst, fieldLatnData[k], fieldNormalizedData[i]);
                }
                if (fieldTokenSpans != null) {
                    writeTokenSpans(dst, fieldTokenSpans[k]);
                }
            }
        }
    }

    /**
     * Must walk the same alternative-then-field order as writeAlternatives; with nAlts 0 nothing
     * is read.
     */
    private static void readAlternatives(ByteInput src, int nAlts, int nFields,
            String[] fieldNormalizedData, String[] fieldCompletedData, String[] fieldLatnData,
            Span[][] fieldTokenSpans) {
        int i, j, k;
        for (j = 0; j < nAlts; j++) {
            for (i = 0; i < nFields; i++) {
                k = i + j * nFields;
                if (fieldCompletedData != null) {
                    fieldCompletedData[k] = readDefaultString(src, fieldNormalizedData[i]);
                }
                if (fieldLatnData != null) {
                    fieldLatnData[k] = readDefaultString(src, fieldNormalizedData[i]);
                }
                if (fieldTokenSpans != null) {
                    fieldTokenSpans[k] = readTokenSpans(src);
                }
            }
        }
    }

    /**
     * Writes a positive count, then for each entry the scheme code, the script number and the
     * text; writeName passes only non-empty arrays.
     */
    private static void writeTransliterations(ByteOutput dst, Transliteration[] transliterations) {
        int len = transliterations.length;
        assert len > 0;
        dst.writeInt(len);
        for (Transliteration t : transliterations) {
            dst.writeInt(t.getScheme().getNativeCode());
            dst.writeInt(t.getScript().numeric());
            dst.writeString(t.getTransliteration());
        }
    }

    /**
     * Each entry is read as scheme code, script number and text, in the order
     * writeTransliterations wrote them; the scheme code is mapped back through
     * TransliterationScheme.
     */
    private static Transliteration[] readTransliterations(ByteInput src) {
        int len = src.readInt();
        assert len > 0;
        Transliteration[] rv = new Transliteration[len];
        for (int i = 0; i < len; i++) {
            TransliterationScheme scheme = TransliterationScheme.getObjectByBT_Xlit_Scheme(src.readInt());
            ISO15924 script = ISO15924.lookupByNumeric(src.readInt());
            String transliteration = src.readString();
            assert transliteration != null;
            rv[i] = new Transliteration(scheme, script, transliteration);
        }
        return rv;
    }

    /**
     * Writes the span count followed by each span's start and end. An empty array writes just 0
     * and so round-trips as an empty array rather than null; the array itself must be non-null.
     */
    private static void writeTokenSpans(ByteOutput dst, Span[] spans) {
        int len = spans.length;
        dst.writeInt(len);
        for (Span s : spans) {
            dst.writeInt(s.getStart());
            dst.writeInt(s.getEnd());
        }
    }

    /**
     * Reads the count, then one start and end pair per span, in the order writeTokenSpans wrote
     * them.
     */
    private static Span[] readTokenSpans(ByteInput src) {
        final int len = src.readInt();
        assert len >= 0;
        Span[] rv = new Span[len];
        for (int i = 0; i < len; i++) {
            int start = src.readInt();
            int end = src.readInt();
            rv[i] = new Span(start, end);
        }
        return rv;
    }

    // A string equal to the default is written as null to save space.
    private static void writeDefaultString(ByteOutput dst, String str, String deFault) {
        // str must be non-null because equals is called on it; if deFault is null, str never
        // equals it and is always written in full.
        if (str.equals(deFault)) {
            dst.writeString(null);
        } else {
            dst.writeString(str);
        }
    }

    /**
     * A null marker becomes the given default, so the caller must pass the same default used when
     * writing; a stored empty string is distinct from the marker and comes back as empty.
     */
    private static String readDefaultString(ByteInput src, String deFault) {
        final String str = src.readString();
        if (str == null) {
            return deFault;
        } else {
            return str;
        }
    }

    /**
     * Growable write cursor: buffer may be longer than the data written so far, and pos marks the
     * end of the valid bytes.
     */
    private static final class ByteOutput {

        byte[] buffer;
        int pos;

        ByteOutput() {
            buffer = new byte[BUFFER_SIZE];
            pos = 0;
        }

        /**
         * Trims to pos, so the returned array holds exactly the written bytes.
         */
        byte[] results() {
            return Arrays.copyOf(buffer, pos);
        }

        // Values outside -64..127 are written as 6-bit groups, low bits first,
        // each marked by a byte below -64.
        void writeInt(int n) {
            // Each call writes exactly one byte before recursing, so growing here when full is
            // enough; the recursive call checks again for the next byte.
            if (pos >= buffer.length) {
                buffer = Arrays.copyOf(buffer, pos + BUFFER_SIZE);
            }
            // Example: 200 is out of range, so 0x80 | 8 (signed -120) is written, then 200 >> 6 =
            // 3 as a plain byte. The arithmetic shift drives positive values toward 0 and negative
            // ones toward -1, both in range, so writing ends after at most six bytes.
            if (-64 <= n && n <= 127) {
                buffer[pos++] = (byte) n;
            } else {
                buffer[pos++] = (byte) (0x80 | (n & 0x3F));
                writeInt(n >> 6);
            }
        }

        /**
         * Real lengths are never negative, so the -1 null marker cannot collide with an empty
         * string, which writes length 0.
         */
        void writeString(String s) {
            if (s == null) {
                writeInt(-1);
            } else {
                byte bytes[] = s.getBytes(UTF8);
                int len = bytes.length;
                writeInt(len);
                int npos = pos + len;
                // Grows once for the whole string, plus BUFFER_SIZE spare bytes.
                if (npos > buffer.length) {
                    buffer = Arrays.copyOf(buffer, npos + BUFFER_SIZE);
                }
                for (int i = 0; i < len; i++) {
                    buffer[pos++] = bytes[i];
                }
            }
        }
    }

    /**
     * Read cursor over the array passed in; pos advances as values are consumed, and remaining
     * reports the unread bytes.
     */
    private static final class ByteInput {

        final byte[] buffer;
        int pos;

        ByteInput(byte[] buffer) {
            this.buffer = buffer;
            pos = 0;
        }

        int remaining() {
            return buffer.length - pos;
        }

        int readInt() {
            int n;
            if (pos >= buffer.length) {
                throw new RuntimeException("Buffer underflow");
            }
            // The byte is sign-extended: values -64..127 are final, and lower ones carry six low
            // bits with the rest of the number in later bytes.
            n = (int) buffer[pos++];
            if (n >= -64) {
                return n;
            } else {
                // Example: bytes -120, 3 decode as (3 << 6) | 8 = 200. For -100 the bytes are -100
                // (low bits 28) and -2, giving (-2 << 6) | 28 = -128 | 28 = -100.
                return (readInt() << 6) | (n & 0x3F);
            }
        }

        String readString() {
            int len = readInt();
            // Any negative length decodes as null; only -1 is expected.
            if (len < 0) {
                assert len == -1;
                return null;
            }
            int opos = pos;
            pos += len;
            // A length that runs past the end of the array throws instead of returning partial
            // bytes.
            if (pos > buffer.length) {
                throw new RuntimeException("Buffer underflow");
            }
            return new String(buffer, opos, len, UTF8);
        }
    }
}
