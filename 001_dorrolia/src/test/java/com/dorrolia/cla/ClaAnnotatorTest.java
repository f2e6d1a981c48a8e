package com.dorrolia.cla;

import com.dorrolia.rosette.dm.AbstractAnnotator;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class ClaAnnotatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stands for the non-Chinese tokenizer: one token for whatever it is given.
     */
    private static final Annotator WHOLE = new AbstractAnnotator() {
        @Override
        public AnnotatedText annotate(AnnotatedText input) {
            ListAttribute.Builder<Token> tokens = new ListAttribute.Builder<>(Token.class);
            tokens.add(new Token.Builder(0, input.getData().length(), input.getData().toString()).build());
            AnnotatedText.Builder builder = new AnnotatedText.Builder(input);
            builder.tokens(tokens.build());
            return builder.build();
        }
    };

    /**
     * Tokens of text given as one sentence, as text@offset/part of speech.
     */
    private static String tokens(Annotator cla, String text) {
        AnnotatedText.Builder input = new AnnotatedText.Builder();
        input.data(text);
        ListAttribute.Builder<Sentence> sentences = new ListAttribute.Builder<>(Sentence.class);
        sentences.add(new Sentence.Builder(0, text.length()).build());
        input.sentences(sentences.build());
        StringBuilder sb = new StringBuilder();
        for (Token token : cla.annotate(input.build()).getTokens()) {
            sb.append(token.getText()).append('@').append(token.getStartOffset());
            if (token.getAnalyses() != null) {
                sb.append('/').append(token.getAnalyses().get(0).getPartOfSpeech());
            }
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void longestDictionaryWordsAndOtherTextToTheAnnotator() throws Exception {
        Annotator cla = new ClaAnnotatorBuilder().annotator(WHOLE).build();
        assertEquals("我们@0/PRON 在@2/ADP 北京大学@3/NOUN 学习@7/VERB Java。@9/O",
                tokens(cla, "我们在北京大学学习Java。"));
    }

    @Test
    public void aWordMissingFromTheDictionaryIsSplitUntilAUserDictionaryHasIt() throws Exception {
        Annotator cla = new ClaAnnotatorBuilder().annotator(WHOLE).build();
        assertEquals("他@0/PRON 喜欢@1/VERB 汉@3/UNKNOWN 字@4/UNKNOWN",
                tokens(cla, "他喜欢汉字"));

        File user = tmp.newFile("user.txt");
        Files.write(user.toPath(), "汉字\tNOUN\n".getBytes(StandardCharsets.UTF_8));
        cla = new ClaAnnotatorBuilder().annotator(WHOLE).userDictionaries(Collections.singletonList(user)).build();
        assertEquals("他@0/PRON 喜欢@1/VERB 汉字@3/NOUN",
                tokens(cla, "他喜欢汉字"));
    }
}
