/*
 * Loads a real Solr core named "names" and indexes four documents, one of them without a name. The
 * tests then exercise the plug-in through queries: the name field query parser, the rniMatch
 * function in sort, field list and rerank, the update processor's key tokens, the /rni rescore
 * handler and the similarity's field norm. The core, shared by every test, is started once before
 * all tests and shut down after them.
 */
package com.dorrolia.rni.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.core.CoreContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in in a real Solr core loaded from the shipped solr home (the build copies it to
 * target/solr-home); the index lives in a temporary folder.
 */
public class SolrHomeTest {

    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();

    private static EmbeddedSolrServer solr;

    @BeforeClass
    public static void startCore() throws Exception {
        // The data directory property must be set before the cores load, or the index would not go
        // to the temporary folder.
        System.setProperty("solr.data.dir", data.getRoot().getPath());
        CoreContainer cores = new CoreContainer("target/solr-home");
        cores.load();
        solr = new EmbeddedSolrServer(cores, "names");
        // Each name goes in twice: into the name field, and into the update processor's input.
        String[][] docs = {{"1", "Maria Garcia"}, {"2", null}, {"3", "Джон Смит"}, {"4", "John Smith"}};
        for (String[] d : docs) {
            SolrInputDocument doc = new SolrInputDocument();
            doc.addField("id", d[0]);
            if (d[1] != null) {
                doc.addField("person", d[1]);
                doc.addField("bt_rni_name", d[1]);
            }
            solr.add(doc);
        }
        // The commit makes the four documents visible to every query below.
        solr.commit();
    }

    @AfterClass
    public static void stopCore() {
        solr.shutdown();
        // The property is cleared so that it does not leak into other test classes.
        System.clearProperty("solr.data.dir");
    }

    private static QueryResponse query(String... params) throws Exception {
        SolrQuery query = new SolrQuery();
        // Arguments are taken as name and value pairs, so an odd count would read past the end.
        for (int i = 0; i < params.length; i += 2) {
            query.set(params[i], params[i + 1]);
        }
        return solr.query(query);
    }

    private static List<Object> ids(QueryResponse rsp) {
        List<Object> ids = new ArrayList<>();
        for (SolrDocument doc : rsp.getResults()) {
            ids.add(doc.getFieldValue("id"));
        }
        return ids;
    }

    @Test
    public void nameFieldQueryFindsTheNameInBothScripts() throws Exception {
        // The unrelated name and the document without a name are not among the expected hits.
        assertEquals(List.of("4", "3"), ids(query("q", "{!field f=person}Jon Smith")));
    }

    @Test
    public void rniMatchScoresAndSortsAndADocWithoutANameScoresZero() throws Exception {
        QueryResponse rsp = query("q", "*:*", "sort", "rniMatch(person,\"Jon Smith\") desc",
                "fl", "id,m:rniMatch(person,\"Jon Smith\")");

        assertEquals(List.of("4", "3"), ids(rsp).subList(0, 2));
        assertTrue((Double) rsp.getResults().get(0).getFieldValue("m") > 0.9);
        // Under a descending sort, the document without a name comes last with a score of 0.
        assertEquals("2", rsp.getResults().get(3).getFieldValue("id"));
        assertEquals(0.0, (Double) rsp.getResults().get(3).getFieldValue("m"), 0.0);
    }

    @Test
    public void rniMatchReranksTheFirstPass() throws Exception {
        QueryResponse rsp = query("q", "*:*", "rq", "{!rerank reRankQuery=$rqq reRankDocs=10}",
                "rqq", "{!func}rniMatch(person,\"Jon Smith\")", "fl", "id,score");

        // reRankDocs of 10 covers all four documents, so the unrelated name (1) still ranks above
        // the document without a name (2).
        assertEquals(List.of("4", "3", "1", "2"), ids(rsp));
    }

    @Test
    public void updateProcessorAddsTheKeysOfTheName() throws Exception {
        // Only the Cyrillic document is expected to carry "smit" as a key token.
        assertEquals(List.of("3"), ids(query("q", "bt_rni_key_tokens:smit")));
    }

    @Test
    public void rescoreComponentRanksAndCutsTheFirstPassHits() throws Exception {
        // The name query is passed as JSON in bt.rni.niq; its threshold of 0.5 is expected to drop
        // documents 1 and 2.
        QueryResponse rsp = query("qt", "/rni", "q", "bt_rni_key_tokens:*",
                "bt.rni.niq", "{\"name\":{\"data\":\"Jon Smith\"},\"matchThreshold\":0.5}");

        assertEquals(List.of("4", "3"), ids(rsp));
        // numFound also drops to 2, so the cut applies to the count, not just to the returned
        // page.
        assertEquals(2, rsp.getResults().getNumFound());
    }

    @Test
    public void similarityNormIsOneOverTheNumberOfTokens() throws Exception {
        QueryResponse rsp = query("q", "person__bt_rni_key_tokens:smith", "debugQuery", "true");

        // "John Smith" has two tokens, so the norm is 1/2 = 0.5.
        assertTrue(rsp.getExplainMap().get("4").contains("0.5 = fieldNorm"));
    }

    @Test
    public void malformedNameQueryFails() {
        // In Java source the text has one backslash, which is followed by x.
        Exception e = assertThrows(Exception.class, () -> query("q", "{!field f=person}Smith\\x"));
        assertTrue(e.getMessage().contains("Badly formatted name string"));
    }

    @Test
    public void missingParametersFail() throws Exception {
        // rniMatch with only the field and no query name is rejected.
        Exception e = assertThrows(Exception.class, () -> query("q", "*:*", "fl", "rniMatch(person)"));
        assertTrue(e.getMessage().contains("rniMatch - invalid parameters"));
        // Without its query name the rescore handler keeps the first pass.
        assertEquals(4, query("qt", "/rni", "q", "*:*").getResults().getNumFound());
    }
}
