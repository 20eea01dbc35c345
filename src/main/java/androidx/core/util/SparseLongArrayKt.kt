package androidx.core.util

import android.util.SparseLongArray
import kotlin.collections.LongIterator

/**
 * Returns the number of key/value pairs in the collection.
 */
public inline fun SparseLongArray.size(): Int = size()

/**
 * Returns `true` if the collection contains an element equal to the [key].
 *
 * Allows to overload `in` operator.
 */
operator public inline fun SparseLongArray.contains(key: Int): Boolean = indexOfKey(key) >= 0

/**
 * Allows to use the index operator for storing values in the collection.
 */
inline operator public fun SparseLongArray.set(key: Int, value: Long) {
    put(key, value)
}

/**
 * Creates a new [SparseLongArray] holding the entries of this [SparseLongArray] and of the given [other] [SparseLongArray];
 * entries of [other] replace those with the same key.
 */
inline operator public fun SparseLongArray.plus(other: SparseLongArray): SparseLongArray {
    // The capacity is the sum of both sizes. That is only an upper bound, because keys shared by
    // both arrays collapse into one entry.
    val result = SparseLongArray(size() + other.size())
    result.putAll(this)
    // Copying other after this lets other's value win for a shared key. Swapping the two calls
    // would make this win instead.
    result.putAll(other)
    return result
}

/**
 * Returns `true` if the map contains the specified [key].
 */
public inline fun SparseLongArray.containsKey(key: Int): Boolean = indexOfKey(key) >= 0

/**
 * Returns `true` if the map maps one or more keys to the specified [value].
 */
public inline fun SparseLongArray.containsValue(value: Long): Boolean = indexOfValue(value) >= 0

/**
 * Returns the value for the given [key], or [defaultValue] if the key is not present in the map.
 */
public inline fun SparseLongArray.getOrDefault(key: Int, defaultValue: Long): Long = get(key, defaultValue)

/**
 * Returns the value for the given [key], or the result of [defaultValue] if the key is not present in the map.
 */
public inline fun SparseLongArray.getOrElse(key: Int, defaultValue: () -> Long): Long {
    val index = indexOfKey(key)
    // Looking up the index separately from reading the value tells an absent key apart from a
    // stored value. defaultValue is only invoked when the key is missing.
    return if (index >= 0) valueAt(index) else defaultValue()
}

/**
 * Returns `true` if this map is empty.
 */
public inline fun SparseLongArray.isEmpty(): Boolean = size() == 0

/**
 * Returns `true` if this map is not empty.
 */
public inline fun SparseLongArray.isNotEmpty(): Boolean = size() != 0

/**
 * Removes the entry for the specified [key] only if it is mapped to the specified [value]
 * and then returns `true`, or returns `false` if the entry for the specified [key]
 * is not present or mapped to a different value.
 */
public inline fun SparseLongArray.remove(key: Int, value: Long): Boolean {
    val index = indexOfKey(key)
    // A negative index means the key is absent. The && short-circuits, so valueAt is only reached
    // with a valid index.
    return if (index >= 0 && value == valueAt(index)) {
        removeAt(index)
        true
    } else {
        false
    }
}

/**
 * Puts all the elements of the given map into this map.
 */
public fun SparseLongArray.putAll(other: SparseLongArray) {
    val end = other.size()
    // The loop below reads index 0 before its first bound check, so an empty other must return
    // here.
    if (end <= 0) {
        return
    }
    var i = 0
    while (true) {
        put(other.keyAt(i), other.valueAt(i))
        i++
        if (i >= end) break
    }
}

/**
 * Performs the given [action] on each entry.
 */
public inline fun SparseLongArray.forEach(action: (key: Int, value: Long) -> Unit) {
    // The size is read once. Entries added by action are not visited.
    val end = size()
    if (end <= 0) {
        return
    }
    var i = 0
    while (true) {
        action(keyAt(i), valueAt(i))
        i++
        if (i >= end) break
    }
}

/**
 * Returns an [IntIterator] over the keys in the [SparseLongArray].
 * Note: The iterator does not prevent concurrent modification.
 */
public fun SparseLongArray.keyIterator(): IntIterator {
    // Keys of SparseLongArray are Int, so the key iterator is an IntIterator while values use a
    // LongIterator.
    return object : IntIterator() {

        var index = 0

        /**
         * Returns `true` if the iteration has more elements.
         */
        override fun hasNext(): Boolean {
            // The size is read again on every call, so entries added or removed mid-iteration
            // change where it stops.
            return index < size()
        }

        /**
         * Returns the next element in the iteration without boxing.
         */
        override fun nextInt(): Int {
            return keyAt(index++)
        }

    }
}

/**
 * Returns a [LongIterator] over the values in the [SparseLongArray].
 * Note: The iterator does not prevent concurrent modification.
 */
public fun SparseLongArray.valueIterator(): LongIterator {
    return object : LongIterator() {

        var index = 0

        /**
         * Returns `true` if the iteration has more elements.
         */
        override fun hasNext(): Boolean {
            // The size is read again on every call, so entries added or removed mid-iteration
            // change where it stops.
            return index < size()
        }

        /**
         * Returns the next element in the iteration without boxing.
         */
        override fun nextLong(): Long {
            return valueAt(index++)
        }
    }
}
