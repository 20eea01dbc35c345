/*
 * Adds no methods; as a separate type it lets LinkageManager keep the schema callback in its own
 * slot.
 */
package com.zaltatro.mobile.linkage;

public interface DbSchemaCallback extends DbLifecycleCallback {

    
}
