package com.mitador.web;

/**
 * The web page fragment under the name the JS functions take it by.
 */
public class CustomWebView extends WebFragment {
}
