/*
 * Mutable box whose public field callers fill in; the field starts as null.
 */
package com.jalnedor.shareelement;

/**
 * 调用方列出共享元素时用的容器
 */
public class SharedElementHolder {

    public SharedElement sharedElement;
}
