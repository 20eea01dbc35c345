/*
 * Declares an empty public class that has no fields, methods or behaviour.
 */
package com.zaltatro.mobile.bizmarket.model;

public class Order_$$ExternalSynthetic1 {
}
