/*
 * Runs a name field through a small in-memory Lucene index, with no Solr core. Documents get the
 * fields that NameField creates, and the first-pass query is built from the prepared query name
 * with the "person__" sub-field prefix. The match function then scores each document from its
 * stored "person" value. The query name must be prepared for encoding before the query spec and
 * the cached scorer are built from it.
 */
package com.dorrolia.rni.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolia.rni.index.NameIndexQuery;
import com.dorrolia.rni.index.internal.StandardNameIndexHelperSingleton;
import com.dorrolia.rni.match.MatchScorer;
import com.dorrolia.rni.match.Name;

import java.util.HashMap;
import java.util.List;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.queries.function.FunctionValues;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.apache.solr.schema.SchemaField;
import org.apache.solr.schema.StrFieldSource;
import org.junit.Test;

/**
 * A single-valued name field in a Lucene index: its fields as NameField makes them, the first pass
 * query as getFieldQuery builds it, the second pass score as the rniMatch function computes it.
 */
public class NameFieldTest {

    @Test
    public void queryFindsTheNameInAnotherScriptAndMatchFunctionScoresIt() throws Exception {
        NameField type = new NameField();
        // The field type is initialised with no arguments before it creates any fields.
        type.init(null, new HashMap<String, String>());
        SchemaField person = new SchemaField("person", type, 1 | 4, null); // indexed, stored
        RAMDirectory dir = new RAMDirectory();
        IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(Version.LUCENE_4_10_4,
                new WhitespaceAnalyzer(Version.LUCENE_4_10_4)));
        // The null entry adds a document with no fields, so doc ids 0, 1 and 2 follow this order.
        for (String value : new String[]{"Никита Хрущёв~lang=rus", "Maria Garcia", null}) {
            Document doc = new Document();
            if (value != null) {
                // The "~lang=rus" suffix is parsed by the field type and sets the name's language.
                for (IndexableField f : type.createFields(person, value, 1f)) {
                    doc.add(f);
                }
            }
            writer.addDocument(doc);
        }
        // Closing the writer commits the documents before the reader opens.
        writer.close();
        DirectoryReader reader = DirectoryReader.open(dir);

        Name query = NameField.parseNameString("Nikita Khrushchov", null, null);
        StandardNameIndexHelperSingleton.getInstance().prepareForEncoding(query, true);
        // The "person__" prefix points the query at the sub-fields that createFields added for the
        // "person" field.
        Query firstPass = new SolrUtils().getHelper().buildQuerySpec(new NameIndexQuery(query))
                .accept(new SolrQueryVisitor("person__"));
        TopDocs hits = new IndexSearcher(reader).search(firstPass, 10);
        // The function reads the stored "person" value of each document in the first leaf and
        // scores it with the cached query scorer.
        FunctionValues match = new NameMatchFunction(new StrFieldSource("person"),
                new MatchScorer().createCachedScorer(query), "Nikita Khrushchov").getValues(new HashMap<>(),
                reader.leaves().get(0));

        // A Latin query is expected to find the Cyrillic name as its top hit.
        assertEquals(0, hits.scoreDocs[0].doc);
        assertTrue(match.doubleVal(0) > 0.9);
        assertTrue(match.doubleVal(1) < 0.5);
        // A document without a name scores 0.
        assertEquals(0.0, match.doubleVal(2), 0.0);
        reader.close();
    }

    @Test
    public void aNameObjectIsStoredAsItsData() {
        NameField type = new NameField();
        type.init(null, new HashMap<String, String>());
        SchemaField person = new SchemaField("person", type, 1 | 4, null); // indexed, stored
        Name name = NameField.parseNameString("Maria Garcia~lang=eng", null, null);
        List<IndexableField> fields = type.createFields(person, name, 1f);
        // The last field created is expected to hold only the name's data, without the "~lang=eng"
        // suffix.
        assertEquals("Maria Garcia", fields.get(fields.size() - 1).stringValue());
    }
}
