/*
 * Builds behaviors, each wrapped in a DelegatingBehavior; only the span-selecting default is
 * public, and the atomic one is package-private.
 */
package com.jalnedor.cc.behavior;

public class BehaviorFactory {

    public static EditTextBehavior createDefault() {
        return new DelegatingBehavior(new SelectSpanBehavior());
    }

    static EditTextBehavior createAtomic() {
        return new DelegatingBehavior(new AtomicSpanBehavior());
    }
}
