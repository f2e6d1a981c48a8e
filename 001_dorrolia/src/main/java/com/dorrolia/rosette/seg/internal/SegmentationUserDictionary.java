/*
 * Adapts a Take5 dictionary file to the segmentation Dictionary interface, answering exact and
 * longest-prefix lookups by whether a match exists or by its length. At initialization it checks
 * that the loaded file is marked as a segmentation dictionary.
 */
package com.dorrolia.rosette.seg.internal;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.bl1.BasicTake5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;
import com.dorrolia.rosette.seg.internal.common.Dictionary;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User dictionary for segmentation.
 */
public class SegmentationUserDictionary extends BasicTake5Dictionary implements Dictionary {

  private static final Logger LOG = LoggerFactory.getLogger(SegmentationUserDictionary.class);

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean lookupExact(char[] data, int offset, int length) {
    Take5Match match = dictionary.matchExact(data, offset, length);
    return (match != null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int lookupLongest(char[] data, int offset, int length) {
    // Gives the length of the longest dictionary entry starting at offset, or 0 when none matches.
    Take5Match match = dictionary.matchLongest(data, offset, length);
    if (match == null) {
      return 0;
    }
    return match.getLength();
  }

  /**
   * {@inheritDoc} This class also verifies that this is the right dataset.
   */
  @Override
  public void initialize() throws IOException, Take5Exception {
    // Runs first because the metadata check below reads the dictionary that this call loads.
    super.initialize();
    Map<String, String> metadata = this.dictionary.getMetadata();
    // Setting the system property IGNORE_DICT_TYPE to true skips the check; an absent property
    // parses as false.
    if (!Boolean.parseBoolean(System.getProperty("IGNORE_DICT_TYPE"))
            && null == metadata.get("!SEGMENTATION")) {

      // not marked as a segmentation dictionary: a lemma dictionary is an error, anything else gets a warning.
      String path = this.getDictionaryFile().getCanonicalPath(); // for messages
      // A !TAGS key marks a lemma dictionary, which is rejected; any other unmarked file is still
      // loaded, with only a warning.
      if (metadata.get("!TAGS") != null) {
        throw new RosetteRuntimeException("The dictionary path " + path + " points to a lemma "
                + "dictionary, but was used to initialize a segmentation dictionary.");
      } else {
        LOG.warn("Please update the dictionary binary at " + path + " using the "
                + "rbl-build-user-dictionary tool. "
                + "Use \"-type segmentation\" if you are sure it is a segmentation dictionary.");
      }
    }
  }

}
