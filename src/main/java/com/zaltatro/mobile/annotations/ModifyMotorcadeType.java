/*
 * Source-retained int codes 1 to 3 naming which part of a motorcade is being edited.
 */
package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 编辑车队是编辑点
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ModifyMotorcadeType {

    int DEST = 1;

    int NAME = 2;

    int VOICE_TYE = 3;

}
