/*
 * Serializable page settings passed by intent; defaults are empty strings, caching off and
 * JavaScript on.
 */
package com.mitador.web;

import java.io.Serializable;

public class WebViewModel implements Serializable {

    public String title = "";
    public String url = "";
    public boolean isSupportCache = false;
    public boolean isPostBaseParams = false;
    public boolean isSupportJs = true;
}
