/*
 * Package-private single-method state interface whose expect() may throw IOException.
 */
package com.dorrolia.org.yaml.snakeyaml.emitter;

import java.io.IOException;

interface EmitterState {
     void expect() throws IOException;
}
