/*
 * Turns each lowercase ASCII letter into its uppercase partner on screen through
 * ReplacementTransformationMethod, which pairs getOriginal and getReplacement by index.
 */
package com.zaltatro.mobile.carlife.bind.widget;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in upper case (a VIN is upper case), when enabled; the text itself stays as
 * typed.
 */
public class MaskTransformation extends ReplacementTransformationMethod {

    /**
     * Index-aligned with UPPER, so 'b' at index 1 is shown as 'B' at index 1.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final boolean upperCase;

    public MaskTransformation(boolean upperCase) {
        this.upperCase = upperCase;
    }

    @Override
    protected char[] getOriginal() {
        // With upperCase off, both arrays are empty, so no character is replaced and the text
        // shows as typed.
        return upperCase ? LOWER : new char[0];
    }

    @Override
    protected char[] getReplacement() {
        return upperCase ? UPPER : new char[0];
    }
}
