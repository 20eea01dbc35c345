/*
 * Contract for list entries that pair an integer type code with an untyped payload.
 */
package com.zaltatro.mobile.business.carbutler.model;

public interface CarButlerItem {
    int getType();

    Object getData();
}
