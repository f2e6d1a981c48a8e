package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.util.LanguageCode;

import java.io.StringReader;
import java.util.EnumMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/** English tokenized by the shipped tokenizer FST instead of the ICU word rules. */
public class FstTokenizeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theTokenizerFstSplitsWordsAndPunctuationWithOffsetsAndSentenceEnds() throws Exception {
        LicenseChecker licenseChecker = new LicenseChecker();
        licenseChecker.setLicensePathname(tmp.newFile("licence.xml").getPath());
        licenseChecker.checkLicense();
        EnumMap<ICUTokenizerFactory.Options, String> options = new EnumMap<>(ICUTokenizerFactory.Options.class);
        options.put(ICUTokenizerFactory.Options.FST_TOKENIZE, "true");
        Tokenizer tokenizer = new ICUTokenizerFactory(licenseChecker)
                .create(new StringReader("The dogs run. Dogs, run!"), LanguageCode.ENGLISH, options);

        StringBuilder sb = new StringBuilder();
        for (Token token; (token = tokenizer.next()) != null; ) {
            sb.append(token).append(' ').append(token.getOriginalStart()).append('/').append(token.getOriginalEnd())
                    .append(token.isEndOfSentence() ? " EOS" : "").append('\n');
        }
        assertEquals("The 0/3\ndogs 4/8\nrun 9/12\n. 12/13 EOS\nDogs 14/18\n, 18/19\nrun 20/23\n! 23/24 EOS\n", sb.toString());
    }
}
