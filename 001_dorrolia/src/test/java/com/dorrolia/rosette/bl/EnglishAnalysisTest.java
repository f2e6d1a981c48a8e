/*
 * Builds an English analyzer directly through AnalyzerFactory, with an empty temporary dictionary
 * directory, and shows that create fails until deliverExtendedTags is set. After that, analyzing
 * "dogs" selects lemma dog tagged NOUN. The same factory is reused, so the second create sees
 * every option set before it.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** English FST analysis options that RBLCmd's tests do not reach, on the shipped data. */
public class EnglishAnalysisTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theMorphologicalCacheIsNeededUnlessExtendedTagsAreDelivered() throws Exception {
        AnalyzerFactory factory = new AnalyzerFactory();
        factory.setOption(AnalyzerOption.licensePath, tmp.newFile("licence.xml").getPath());
        factory.setOption(AnalyzerOption.rootDirectory, new File("root").getAbsolutePath());
        // Pointing the dictionary directory at an empty folder makes the first create throw a
        // RosetteRuntimeException with the message checked below.
        factory.setOption(AnalyzerOption.dictionaryDirectory, tmp.newFolder("empty").getPath());
        try {
            factory.create(LanguageCode.ENGLISH);
            fail();
        } catch (RosetteRuntimeException e) {
            assertEquals("Failed to create candidate generator for ENGLISH", e.getMessage());
        }
        factory.setOption(AnalyzerOption.deliverExtendedTags, "true");
        Token token = new Token("dogs");
        factory.create(LanguageCode.ENGLISH).analyze(Collections.singletonList(token));
        Analysis selected = token.getSelectedAnalysis();
        assertEquals("dog/NOUN", selected.getLemma() + "/" + selected.getPartOfSpeech());
    }
}
