/*
 * Runs a script-region breaker over the text and records what it finds as script-region
 * annotations. The breaker returns parallel arrays of start offsets, end offsets and scripts. Each
 * index becomes one region built from those three values, and the regions go into a new annotated
 * text together with the input characters. The minimum non-Han region length given at construction
 * is passed straight to the breaker.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.rosette.breaks.internal.DefaultScriptRegionBreaker;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.ListAttribute;

class ScriptRegionAnnotator implements Annotator {
    private DefaultScriptRegionBreaker breaker;

    ScriptRegionAnnotator(int minimumNonHanRegionLength) {
        breaker = new DefaultScriptRegionBreaker();
        breaker.setMinimumNonHanRegionLength(minimumNonHanRegionLength);
    }

    @Override
    public AnnotatedText annotate(CharSequence input) {
        ScriptRegionResults regions = breaker.locateScriptRegions(input);
        ListAttribute.Builder<com.dorrolia.rosette.dm.ScriptRegion> srListBuilder
                = new ListAttribute.Builder<>(com.dorrolia.rosette.dm.ScriptRegion.class);
        // Iterates up to the count the results report, not up to the array lengths.
        for (int x = 0; x < regions.size(); x++) {
            com.dorrolia.rosette.dm.ScriptRegion.Builder srBuilder
                    = new com.dorrolia.rosette.dm.ScriptRegion.Builder(regions.getStartOffsets()[x],
                    regions.getEndOffsets()[x], regions.getScripts()[x]);
            srListBuilder.add(srBuilder.build());
        }
        AnnotatedText.Builder textBuilder = new AnnotatedText.Builder();
        textBuilder.data(input);
        textBuilder.scriptRegions(srListBuilder.build());
        return textBuilder.build();
    }

    @Override
    public AnnotatedText annotate(AnnotatedText input) {
        ScriptRegionResults regions = breaker.locateScriptRegions(input.getData());
        ListAttribute.Builder<com.dorrolia.rosette.dm.ScriptRegion> srListBuilder
                = new ListAttribute.Builder<>(com.dorrolia.rosette.dm.ScriptRegion.class);
        for (int x = 0; x < regions.size(); x++) {
            com.dorrolia.rosette.dm.ScriptRegion.Builder srBuilder
                    = new com.dorrolia.rosette.dm.ScriptRegion.Builder(regions.getStartOffsets()[x],
                    regions.getEndOffsets()[x], regions.getScripts()[x]);
            srListBuilder.add(srBuilder.build());
        }
        // The result is built from the input's data and the new regions alone; no other attribute
        // of the input is set on this builder.
        AnnotatedText.Builder textBuilder = new AnnotatedText.Builder();
        textBuilder.data(input.getData());
        textBuilder.scriptRegions(srListBuilder.build());
        return textBuilder.build();
    }
}
