package com.dorrolia.rni.index;

/**
 * Options of the name index data model. The defaults are the only model so far: every name gets
 * the full set of index fields.
 */
public class IndexStoreDataModelFlags {
}
