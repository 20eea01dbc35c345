/*
 * Keeps one process-wide set of strings, created lazily by the holder class on the first
 * getInstance call. Duplicates collapse, getStrings returns the live mutable set itself, and
 * ArraySet does not synchronize access.
 */
package com.mitador.web;

import androidx.collection.ArraySet;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class StringRegistry
{
    private static final class InstanceHolder {
        private static final StringRegistry INSTANCE = new StringRegistry();
    }

    public static StringRegistry getInstance() { return InstanceHolder.INSTANCE; }

    private final Set<String> strings = new ArraySet<>();

    private StringRegistry() {}

    public void addStrings(String... strs) {
        Collections.addAll(strings, strs);
    }

    public void addAllStrings(Collection<String> strings) { this.strings.addAll(strings); }

    public Set<String> getStrings() { return strings; }
}
