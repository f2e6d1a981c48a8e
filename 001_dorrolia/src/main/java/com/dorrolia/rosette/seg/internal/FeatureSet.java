/*
 * Resolves a list of feature identifiers to FeatureTemplate classes once, in the constructor. Each
 * later newFeatureTemplates call then builds a fresh set of template instances from them, in the
 * same order as the identifiers. A failure to resolve or instantiate surfaces as a
 * RosetteRuntimeException that carries the cause.
 */
package com.dorrolia.rosette.seg.internal;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.FeatureTemplate;

import java.util.List;

public class FeatureSet {

  private List<Class<? extends FeatureTemplate>> featureTemplateClasses = Lists.newArrayList();

  public FeatureSet(String[] featureIdentifiers) {
    for (String identifier : featureIdentifiers) {
      try {
        Class<? extends FeatureTemplate> ftc;
        // A dot marks a class name that is loaded directly; anything else must be the name of a
        // FeatureEnum constant.
        if (identifier.contains(".")) {
          // it is a fully qualified class name, not in the enum list
          Class<?> clazz = Class.forName(identifier);
          ftc = castFeatureTemplateClass(clazz);
        } else {
          FeatureEnum featureEnum = null;
          try {
            featureEnum = FeatureEnum.valueOf(identifier);
          } catch (IllegalArgumentException e) {
            // With assertions off, an unknown name leaves featureEnum null, so the next line
            // throws; the catch below wraps either error.
            assert false : "feature not available " + identifier;
          }
          ftc = featureEnum.getFeatureTemplateClass();
        }
        featureTemplateClasses.add(ftc);
      } catch (Throwable t) {
        throw new RosetteRuntimeException(
                "Failed to create feature template for " + identifier, t);
      }
    }
  }

  public FeatureTemplate[] newFeatureTemplates() {
    FeatureTemplate[] templates = new FeatureTemplate[featureTemplateClasses.size()];
    for (int i = 0; i < featureTemplateClasses.size(); i++) {
      try {
        templates[i] = this.featureTemplateClasses.get(i).newInstance();
      } catch (Throwable t) {
        throw new RosetteRuntimeException("Failed to obtain feature template object.", t);
      }
    }
    return templates;
  }
  
  private Class<? extends FeatureTemplate> castFeatureTemplateClass(Class<?> clazz) {
    return (Class<? extends FeatureTemplate>) clazz;
  }
}
