/*
 * Actions a station detail card passes on: close the card, or call, navigate to or pay at the
 * given station.
 */
package com.zaltatro.mobile.ui.controller;

import com.zaltatro.mobile.model.OilStationData;

/**
 * The actions of an oil station's detail card (OilStationDetailView, OilStoreDetailView): close the
 * card, call the station, navigate to it, pay there.
 */
public interface OilDetailActionController {

    void close();

    void call(OilStationData data);

    void navigate(OilStationData data);

    void pay(OilStationData data);
}
