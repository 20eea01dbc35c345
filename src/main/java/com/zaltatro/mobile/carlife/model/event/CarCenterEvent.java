package com.zaltatro.mobile.carlife.model.event;

/**
 * Asks the car tab to reload the user's car state.
 */
public class CarCenterEvent {
}
