/*
 * An empty Serializable type that declares no fields or methods.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class SignDataResult implements Serializable {
}
