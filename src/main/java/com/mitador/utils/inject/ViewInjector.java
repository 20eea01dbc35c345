/*
 * Adds nothing of its own; ViewInjector.inject calls resolve to the static methods inherited from
 * Injector.
 */
package com.mitador.utils.inject;

/**
 * The view injector under its other name: the same static {@code inject} methods as
 * {@link Injector}.
 */
public final class ViewInjector extends Injector {

	private ViewInjector() { }
}
