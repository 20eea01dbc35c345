/*
 * Answers to the wrong-station prompt: pick another station, or go on paying at the given one.
 */
package com.zaltatro.mobile.ui.listener;

import com.zaltatro.mobile.model.OilStationData;

/**
 * The two answers of ErrorStoreView (the station found is not the one the user stands at): pick
 * another station, or pay at this one anyway.
 */
public interface ErrorStoreListener {

    void onReselectStore();

    void onContinuePay(OilStationData station);
}
