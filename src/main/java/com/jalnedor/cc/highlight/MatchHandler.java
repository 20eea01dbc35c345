/*
 * Callback run once per regex match, given the text being built, the matched text and its start
 * and exclusive end.
 */
package com.jalnedor.cc.highlight;

import android.text.SpannableString;

public interface MatchHandler {

    void invoke(SpannableString highlightedContent, String matchedSubContent, int startIndex, int endIndex);
}
