/*
 * Empty marker interface with no methods of its own; ContextLinkage extends it.
 */
package com.zaltatro.mobile.linkage;

public interface LinkageMarker{
}
