package com.dorrolia.jla;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.bl.BaseLinguisticsOption;
import com.dorrolia.rosette.breaks.ScriptRegionAnnotatorBuilder;
import com.dorrolia.rosette.breaks.SentenceBoundaryAnnotatorBuilder;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

public class JlaAnnotatorBuilder {
    /**
     * Holder class: both shared builders are created on first use of a getter, not when
     * JlaAnnotatorBuilder loads, and every builder instance shares them.
     */
    private static class BuilderHolder {
        static final SentenceBoundaryAnnotatorBuilder SENTENCE_BOUNDARY_ANNOTATOR_BUILDER = new SentenceBoundaryAnnotatorBuilder();
        static final ScriptRegionAnnotatorBuilder SCRIPT_REGION_ANNOTATOR_BUILDER = new ScriptRegionAnnotatorBuilder();

        static {
            // Set once on the shared builder, so default sentence breaking uses
            // LanguageCode.UNKNOWN rather than a specific language.
            SENTENCE_BOUNDARY_ANNOTATOR_BUILDER.language(LanguageCode.UNKNOWN);
        }
    }


    /**
     * Changed in place by addOption and removeOption, and by the JlaAnnotator constructor; a set
     * passed to options() is therefore changed too.
     */
    private EnumSet<Options> options = Options.defaultOptions();
    private String licenseString;
    private File licenseFile;
    private File mainDictionary;
    private File readingDictionaryFile;
    private List<File> userDictionaries = Lists.newArrayList();
    private Annotator nonJapaneseTokenizationAnnotator;
    private Annotator sentenceBoundaryAnnotator;

    private static SentenceBoundaryAnnotatorBuilder getSentenceBoundaryAnnotatorBuilder() {
        return BuilderHolder.SENTENCE_BOUNDARY_ANNOTATOR_BUILDER;
    }

    private static ScriptRegionAnnotatorBuilder getScriptRegionAnnotatorBuilder() {
        return BuilderHolder.SCRIPT_REGION_ANNOTATOR_BUILDER;
    }

    /**
     * @param options specify the EnumSet of options to use.
     * @return the builder for chaining.
     */
    public JlaAnnotatorBuilder options(EnumSet<Options> options) {
        // The set is kept, not copied.
        this.options = options;
        return this;
    }

    /**
     * @param licenseString the license string to use to authorize the non-Japanese tokenizer used for
     *                      non-Japanese script regions.
     * @return the builder for chaining
     */
    public JlaAnnotatorBuilder licenseString(String licenseString) {
        this.licenseString = licenseString;
        return this;
    }

    /**
     * @param licenseFile the path to the license file.
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder licenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
        return this;
    }

    /**
     * @param dictionary the path to a t5 dictionary file.
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder addUserDictionary(File dictionary) {
        this.userDictionaries.add(dictionary);
        return this;
    }

    public JlaAnnotatorBuilder userDictionaries(List<File> dictionaries) {
        // Replaces the list with a mutable copy; a later addUserDictionary appends to it.
        this.userDictionaries = Lists.newArrayList(dictionaries);
        return this;
    }

    /**
     * @param mainDictionary the path to the main dictionary.
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder mainDictionary(File mainDictionary) {
        this.mainDictionary = mainDictionary;
        return this;
    }

    /**
     * @param readingDictionary the path to the "readings" dictionary, used to look up reading information.
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder readingDictionary(File readingDictionary) {
        this.readingDictionaryFile = readingDictionary;
        return this;
    }

    /**
     * @param nonJapaneseTokenizationAnnotator the tokenization annotator used for non-Japanese script
     *                                         regions when consistent Latin segmentation is enabled.
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder nonJapaneseTokenizationAnnotator(Annotator nonJapaneseTokenizationAnnotator) {
        this.nonJapaneseTokenizationAnnotator = nonJapaneseTokenizationAnnotator;
        return this;
    }

    /**
     * Use the given sentence boundary annotator.
     * This allows one to supply a boundary annotator that may be configured
     * better than that using default parameters.
     *
     * @param sentenceBoundaryAnnotator the annotator
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder sentenceBoundaryAnnotator(Annotator sentenceBoundaryAnnotator) {
        this.sentenceBoundaryAnnotator = sentenceBoundaryAnnotator;
        return this;
    }


    private Options parseOption(String name) {
        try {
            return Options.valueOf(name);
        } catch (IllegalArgumentException e) {
            // The name must match an Options constant exactly, including case; anything else fails
            // here, not at build.
            throw new RosetteRuntimeException("Invalid option " + name, e);
        }
    }

    /**
     * @param optionName name of option.
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder addOption(String optionName) {
        options.add(parseOption(optionName));
        return this;
    }

    /**
     * @param optionName name of option.
     * @return the builder, for chaining.
     */
    public JlaAnnotatorBuilder removeOption(String optionName) {
        options.remove(parseOption(optionName));
        return this;
    }

    /**
     * Build a final Jla Annotator.
     * @return the new instance
     * @throws RosetteException if the annotator cannot be built.
     */
    public JlaAnnotator build() throws RosetteException {
        Annotator scriptRegionAnnotator = null;
        if (sentenceBoundaryAnnotator == null) {
            // The default is stored in the field, so later build calls on this builder reuse it.
            sentenceBoundaryAnnotator = getSentenceBoundaryAnnotatorBuilder().build();
        }

        // The script region annotator and the non-Japanese tokenizer are created only here, for
        // the one mode that uses them; otherwise the script region annotator stays null.
        if (options.contains(Options.ConsistentLatinSegmentation)) {
            scriptRegionAnnotator = getScriptRegionAnnotatorBuilder().build();
            if (nonJapaneseTokenizationAnnotator == null) {
                BaseLinguisticsFactory blFactory = new BaseLinguisticsFactory();
                blFactory.setOption(BaseLinguisticsOption.analyze, "false");
                // Language is left unknown because these regions can be in any non-Japanese
                // script.
                blFactory.setOption(BaseLinguisticsOption.language, LanguageCode.UNKNOWN.ISO639_3());
                if (this.licenseString != null) {
                    blFactory.setOption(BaseLinguisticsOption.licenseString, this.licenseString);
                }
                if (this.licenseFile != null) {
                    blFactory.setOption(BaseLinguisticsOption.licensePath, this.licenseFile.getAbsolutePath());
                }
                // Options come from the factory settings above; the per-call map is empty.
                nonJapaneseTokenizationAnnotator = blFactory.createSingleLanguageAnnotator(Maps.<BaseLinguisticsOption, String>newEnumMap(BaseLinguisticsOption.class));
            }
        }
        ReadingDictionary readingDictionary = null;
        if (options.contains(Options.Readings)) {
            ReadingDictionaryBuilder readingDictionaryBuilder = new ReadingDictionaryBuilder();
            // Reading options are read from the option set at build time; later option changes do
            // not affect this dictionary.
            readingDictionaryBuilder.separateSyllables = options.contains(Options.ReadingsSeparateSyllables);
            readingDictionaryBuilder.byCharacter = options.contains(Options.ReadingByCharacter);
            readingDictionaryBuilder.dictionary(readingDictionaryFile);
            readingDictionaryBuilder.separator('|');
            readingDictionary = readingDictionaryBuilder.build();

        }
        // 10 is minLengthForScriptChange: non-Japanese regions of up to 10 characters join
        // adjoining Japanese text. The builder's own option set is passed, so IgnoreSeparators may
        // be removed from it.
        return new JlaAnnotator(options, mainDictionary, userDictionaries,
                scriptRegionAnnotator, nonJapaneseTokenizationAnnotator, sentenceBoundaryAnnotator,
                10, readingDictionary);
    }

}
