package com.dorrolia.rosette.dm;

/**
 * Base class for annotators that work on annotated text only: plain text is wrapped in an
 * AnnotatedText without annotations and passed to {@link #annotate(AnnotatedText)}.
 */
public abstract class AbstractAnnotator implements Annotator {

    @Override
    public AnnotatedText annotate(CharSequence input) {
        AnnotatedText.Builder builder = new AnnotatedText.Builder();
        builder.data(input);
        return annotate(builder.build());
    }
}
