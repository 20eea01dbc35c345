/*
 * Base class holding only a title, which MogoTools, MogoRecommends and the owner-service sections
 * inherit.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class CarManagerModule implements Serializable {

    public String title;
}
