/*
 * Receives the voice url of a report whose play button was tapped.
 */
package com.zaltatro.mobile.ui.adapter;

/**
 * A report's voice was tapped: its url.
 */
public interface OnReportClickListener {

    void onReportClick(String url);
}
