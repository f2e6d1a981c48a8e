/*
 * Turns the end offsets from a buffer sentence breaker into sentence annotations. The breaker
 * comes either from a language-specific factory or from compiled ICU rules plus optional subrules,
 * depending on the constructor used.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.com.ibm.icu.text.RuleBasedBreakIterator;
import com.dorrolia.rosette.breaks.internal.DefaultBufferSentenceBreaker;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.util.LanguageCode;

/**
 * Annotates sentence boundaries, either with the breaker for a language
 * or with custom ICU rules.
 */
public class SentenceBoundaryAnnotator implements Annotator {
    private BufferSentenceBreaker breaker;

    SentenceBoundaryAnnotator(LanguageCode language, boolean caseSensitive) {
        breaker = new BreakerFactory().createBufferSentenceBreaker(language, caseSensitive);
    }

    SentenceBoundaryAnnotator(RuleBasedBreakIterator rules, RuleBasedBreakIterator subrules) {
        breaker = new DefaultBufferSentenceBreaker(rules, subrules);
    }

    public AnnotatedText annotate(CharSequence input) {
        int[] breaks = breaker.getSentenceBreaks(input);
        int cur = 0;
        ListAttribute.Builder<Sentence> listBuilder = new ListAttribute.Builder<>(Sentence.class);
        // Each break closes a sentence that starts where the previous one ended; breaks [5, 12]
        // yield sentences 0–5 and 5–12. Text after the last break gets no sentence.
        for (int endOffset : breaks) {
            listBuilder.add(new Sentence.Builder(cur, endOffset).build());
            cur = endOffset;
        }
        AnnotatedText.Builder textBuilder = new AnnotatedText.Builder();
        textBuilder.data(input);
        textBuilder.sentences(listBuilder.build());
        return textBuilder.build();
    }

    public AnnotatedText annotate(AnnotatedText input) {
        // Existing sentences are kept as they are. Otherwise only the data is annotated again, so
        // the result holds no other attribute of the input.
        if (input.getSentences() != null) {
            return input;
        } else {
            return annotate(input.getData());
        }
    }

}
