/*
 * Holds one language's morphology tag groups, which Jackson builds from whitespace-separated
 * strings in the per-language configuration. The constructor splits each property into its own
 * collection, and the getters return those stored collections directly rather than copies.
 * Last-resort tags are the exception: for languages listed in Configuration.NO_POS_LANGUAGES, the
 * input string is ignored and a single null marker is stored instead.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.fasterxml.jackson.annotation.JsonCreator;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.com.google.common.collect.Sets;
import com.dorrolia.util.LanguageCode;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Deserialized per-language configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PerLanguageConfig {
  /**
   * A list rather than a set, so last-resort tags keep the order in which they appear in the
   * configuration.
   */
  private final List<String> lastResortTags = Lists.newArrayList();
  private final Set<String> compoundTags;
  private final Set<String> compoundLinkTags;
  private final Set<String> specialTags;
  private final Set<String> replaceTags;
  private final Set<String> derivationBoundaryTags;

  @JsonCreator
  PerLanguageConfig(
      @JsonProperty("language") String language,
      @JsonProperty("morpho-last-resort-tags") String lastResortTags,
      @JsonProperty("morpho-compound-tags") String compoundTags,
      @JsonProperty("morpho-compound-link-tags") String compoundLinkTags,
      @JsonProperty("morpho-special-tags") String specialTags,
      @JsonProperty("morpho-replace-tags") String replaceTags,
      @JsonProperty("morpho-derivation-boundary-tags") String derivationBoundaryTags) {

    // If this language does not have parts of speech, there are no last resort tags; the first null value is the tag
    if (!Configuration.NO_POS_LANGUAGES.contains(LanguageCode.lookupByISO639(language))) {
      parseList(lastResortTags, this.lastResortTags);
    } else {
      this.lastResortTags.add(null); // mark this language as not having parts of speech
    }

    // Hash sets drop duplicate tags and do not keep their input order.
    this.compoundTags = Sets.newHashSet();
    parseList(compoundTags, this.compoundTags);

    this.compoundLinkTags = Sets.newHashSet();
    parseList(compoundLinkTags, this.compoundLinkTags);

    this.specialTags = Sets.newHashSet();
    parseList(specialTags, this.specialTags);

    this.replaceTags = Sets.newHashSet();
    parseList(replaceTags, this.replaceTags);

    this.derivationBoundaryTags = Sets.newHashSet();
    parseList(derivationBoundaryTags, this.derivationBoundaryTags);
  }

  /**
   * Splits on single whitespace characters, so "NN  VB" yields "NN", "", "VB", and a leading space
   * adds an empty tag. A null string leaves the target empty.
   */
  private void parseList(String list, Collection<String> target) {
    if (list != null) {
      Collections.addAll(target, list.split("\\s"));
    }
  }

  /**
   * For a language without parts of speech, this is the one-element list [null].
   */
  public List<String> getLastResortTags() {
    return lastResortTags;
  }

  public Set<String> getCompoundTags() {
    return compoundTags;
  }

  public Set<String> getCompoundLinkTags() {
    return compoundLinkTags;
  }

  public Set<String> getSpecialTags() {
    return specialTags;
  }

  public Set<String> getReplaceTags() {
    return replaceTags;
  }

  public Set<String> getDerivationBoundaryTags() {
    return derivationBoundaryTags;
  }
}
