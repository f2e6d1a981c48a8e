package com.dorrolia.rosette.osgi;

/** Marks the enums whose constants name configuration options. */
public interface RosetteConfigurationKey {
}
