/*
 * Enum with exactly two constants, Back and Publish, and no extra fields.
 */
package com.zaltatro.mobile.business.community.constants;

public enum ContentMeasure {

    Back, Publish
}
