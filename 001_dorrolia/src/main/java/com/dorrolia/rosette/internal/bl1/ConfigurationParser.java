/*
 * Reads an XML stream whose root holds one child element per language. Each child is bound to a
 * PerLanguageConfig with Jackson and keyed by its language attribute. Each parse call builds its
 * own reader, mapper and result map.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

final class ConfigurationParser {

    XMLInputFactory factory = XMLInputFactory.newInstance();

    private ConfigurationParser() {
        // never resolve external entities from configuration content
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    }

    static ConfigurationParser newParser() {
        return new ConfigurationParser();
    }

    Map<LanguageCode, PerLanguageConfig> parse(InputStream content)
            throws IOException, XMLStreamException {
        XMLStreamReader reader = factory.createXMLStreamReader(content);
        Map<LanguageCode, PerLanguageConfig> results = Maps.newHashMap();
        XmlMapper mapper = new XmlMapper();

        reader.nextTag(); // root element
        // Each sibling start tag is one language entry; the root's end tag stops the loop, so an
        // empty root gives an empty map.
        while (reader.nextTag() == XMLEvent.START_ELEMENT) {
            String language = reader.getAttributeValue(null, "language");
            // A repeated language attribute overwrites the earlier entry.
            results.put(LanguageCode.lookupByISO639(language),
                    mapper.<PerLanguageConfig>readValue(reader, PerLanguageConfig.class));
            reader.next();
        }
        return results;
    }
}
