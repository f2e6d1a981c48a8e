package com.dorrolia.rosette.dm;

/**
 * A processing step that adds annotations to a text. Annotators never modify their input; they
 * return a new AnnotatedText.
 */
public interface Annotator {

    /**
     * Annotates plain text.
     *
     * @param input the text
     * @return a new annotated text holding the input as its data
     */
    AnnotatedText annotate(CharSequence input);

    /**
     * Annotates a text that may already carry annotations.
     *
     * @param input the annotated text
     * @return the result; which input annotations are kept depends on the annotator
     */
    AnnotatedText annotate(AnnotatedText input);
}
