/*
 * Builds the script-region and sentence-boundary annotators directly and checks the offsets they
 * record. It then passes the sentence-annotated text to the single-language annotator from a
 * BaseLinguisticsFactory. That annotator must keep the sentences it was given while adding tokens
 * and script regions.
 */
package com.dorrolia.rosette.breaks;

import static org.junit.Assert.assertEquals;

import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.bl.BaseLinguisticsOption;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.ScriptRegion;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.util.LanguageCode;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The annotators a library caller builds directly, and chaining one before the single-language annotator. */
public class AnnotatorBuildersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scriptRegionsOfAMixedText() {
        // Offsets: "Seoul " is 0-6, "서울 " 6-9, "北京 " 9-12 and "and Tokyo" 12-21. Each trailing
        // space stays with the region before it.
        String text = "Seoul 서울 北京 and Tokyo";
        List<String> regions = new ArrayList<>();
        // A minimum non-Han length of 1 lets even the two-char Hangul run stand as its own region.
        for (ScriptRegion region : new ScriptRegionAnnotatorBuilder().minimumNonHanRegionLength(1).build()
                .annotate(text).getScriptRegions()) {
            regions.add(region.getStartOffset() + "-" + region.getEndOffset() + " " + region.getScript());
        }
        assertEquals("[0-6 Latn, 6-9 Hang, 9-12 Hani, 12-21 Latn]", regions.toString());
        // Shorter non-Han regions than the default minimum of 10 fold into their neighbours.
        assertEquals(1, new ScriptRegionAnnotatorBuilder().build().annotate(text).getScriptRegions().size());
    }

    @Test
    public void twoSentencesKeptByTheSingleLanguageAnnotatorChainedAfter() throws Exception {
        // The period of "Mr." must not end a sentence. The first sentence, "Mr. Smith runs. ",
        // takes its trailing space and ends at 16, and "Dogs bark!" runs to 26.
        AnnotatedText text = new SentenceBoundaryAnnotatorBuilder().language(LanguageCode.ENGLISH).build()
                .annotate("Mr. Smith runs. Dogs bark!");
        List<String> sentences = new ArrayList<>();
        for (Sentence sentence : text.getSentences()) {
            sentences.add(sentence.getStartOffset() + "-" + sentence.getEndOffset());
        }
        assertEquals("[0-16, 16-26]", sentences.toString());

        BaseLinguisticsFactory factory = new BaseLinguisticsFactory();
        factory.setOption(BaseLinguisticsOption.language, "eng");
        factory.setOption(BaseLinguisticsOption.rootDirectory, "root");
        // The licence is a new empty file; the LManager on the test classpath has methods that do
        // nothing.
        factory.setOption(BaseLinguisticsOption.licensePath, tmp.newFile("licence.xml").getPath());
        AnnotatedText annotated = factory.createSingleLanguageAnnotator(new EnumMap<>(BaseLinguisticsOption.class))
                .annotate(text);
        // The single-language annotator runs on text that already has sentences, and the result
        // must carry those same sentences unchanged.
        assertEquals(text.getSentences(), annotated.getSentences());
        assertEquals(8, annotated.getTokens().size());
        assertEquals("Latn", annotated.getScriptRegions().get(0).getScript().toString());
    }
}
