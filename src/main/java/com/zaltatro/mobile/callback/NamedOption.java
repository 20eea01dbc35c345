/*
 * Anything that supplies a display name for option lists.
 */
package com.zaltatro.mobile.callback;

public interface NamedOption {
    String getName();
}
