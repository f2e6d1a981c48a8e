/*
 * Serializes names to bytes and back, then checks that they come out equal. The array mixes names
 * prepared for encoding, one with every optional field set and one built from fields, with a plain
 * unprepared name. The single-name methods are checked against the array form.
 */
package com.dorrolia.rni.match;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorrolia.rni.index.internal.StandardNameIndexHelperSingleton;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

import org.junit.Test;

public class NameSerializerTest {

    @Test
    public void preparedNamesRoundTripWithAllTheirFields() throws Exception {
        Name russian = NameBuilder.data("Никита Хрущёв").language(LanguageCode.RUSSIAN).script(ISO15924.Cyrl)
                .entityType(1).languageOfOrigin(LanguageCode.UKRAINIAN).uid("n1").entityUid("e1").extra("x").build();
        // The primary flag can only be set after build(), not through the builder.
        russian.setPrimary(true);
        Name fielded = NameBuilder.fieldedData(new String[]{"José", "Müller"})
                .fieldTypes(new FieldType[]{FieldType.UNKNOWN, FieldType.UNKNOWN}).build();
        // Preparation adds the derived data, such as the Latin alternatives counted below, so the
        // round trip must carry it.
        StandardNameIndexHelperSingleton.getInstance().prepareForEncoding(russian, false);
        StandardNameIndexHelperSingleton.getInstance().prepareForEncoding(fielded, false);
        Name[] names = {russian, fielded, NameBuilder.data("John Smith").build()};

        NameSerializer serializer = new NameSerializer();
        Name[] back = serializer.bytesToNames(serializer.namesToBytes(names));

        assertArrayEquals(names, back);
        // The prepared Cyrillic name is expected to carry two Latin alternatives after the round
        // trip.
        assertEquals(2, back[0].readLatnDataAlternatives().length);
        assertEquals(back[1], serializer.bytesToName(serializer.nameToBytes(back[1])));
    }
}
