/*
 * Empty type with no fields or methods; it does not extend BaseData.
 */
package com.zaltatro.mobile.model;

public class QuitRoomData {
}
