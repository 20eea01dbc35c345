/*
 * Pairs a view with a transition name; both fields are final and are set once by the constructor.
 */
package com.jalnedor.shareelement;

import android.view.View;

/**
 * 参与共享元素转场的 View 及其转场名
 */
public class SharedElement {

    public final View view;
    public final String name;

    public SharedElement(View view, String name) {
        this.view = view;
        this.name = name;
    }
}
