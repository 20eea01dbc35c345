/*
 * Adds no methods; it lets LinkageManager hold a table callback apart from its schema callback.
 */
package com.zaltatro.mobile.linkage;

public interface DbTableCallback extends DbLifecycleCallback {
    
}
