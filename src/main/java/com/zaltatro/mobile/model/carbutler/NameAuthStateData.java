/*
 * Declares nothing beyond what it inherits from BaseData2.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;

public class NameAuthStateData extends BaseData2 {
}
