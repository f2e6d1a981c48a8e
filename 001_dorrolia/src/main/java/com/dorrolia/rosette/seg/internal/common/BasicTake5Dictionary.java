/*
 * Memory-maps a whole dictionary file read-only and wraps it in a Take5Dictionary.
 * setDictionaryFile must be called before initialize, and dictionary stays null until initialize
 * has run.
 */
package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A common base class that memory-maps a Take5 dictionary file.
 */
class BasicTake5Dictionary {
  protected Take5Dictionary dictionary;
  private File dictionaryFile;

  public void initialize() throws IOException, Take5Exception {
    FileInputStream fis = new FileInputStream(dictionaryFile);
    MappedByteBuffer mappedDict;
    try {
      FileChannel channel = fis.getChannel();
      mappedDict = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
    } finally {
      fis.close();
    }
    // ByteBuffer defaults to big-endian; this makes multi-byte values read in the platform's order
    // instead.
    mappedDict.order(ByteOrder.nativeOrder()); // nb: set not on the channel, but on the buffer
    dictionary = new Take5Dictionary(mappedDict, mappedDict.capacity());
  }

  public File getDictionaryFile() {
    return dictionaryFile;
  }

  public void setDictionaryFile(File dictionaryFile) {
    this.dictionaryFile = dictionaryFile;
  }
}
