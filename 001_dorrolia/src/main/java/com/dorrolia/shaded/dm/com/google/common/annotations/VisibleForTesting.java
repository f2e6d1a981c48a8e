package com.dorrolia.shaded.dm.com.google.common.annotations;

/**
 * Signals that the annotated element is more widely visible than otherwise
 * necessary, only so that it can be used from test code.
 *
 * <p>This annotation serves only as documentation.
 */
@GwtCompatible
public @interface VisibleForTesting {}
