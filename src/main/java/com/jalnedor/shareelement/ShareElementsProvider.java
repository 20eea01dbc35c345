/*
 * Contract through which a page supplies the holders of its current shared elements.
 */
package com.jalnedor.shareelement;

import java.util.List;

/**
 * 打开页面时提供当前的共享元素
 */
public interface ShareElementsProvider {

    List<SharedElementHolder> getShareElements();
}
