/*
 * An empty Serializable type with no fields or methods, so its instances carry no state.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class ParkingMonitor implements Serializable {
}
