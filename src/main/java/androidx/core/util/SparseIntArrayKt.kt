package androidx.core.util

import android.util.SparseIntArray
import kotlin.collections.IntIterator

/**
 * Returns the number of key/value pairs in the collection.
 */
public inline fun SparseIntArray.size(): Int = size()

/**
 * Returns `true` if the collection contains an element equal to the [key].
 *
 * Allows to overload `in` operator.
 */
operator public inline fun SparseIntArray.contains(key: Int): Boolean = indexOfKey(key) >= 0

/**
 * Allows to use the index operator for storing values in the collection.
 */
inline operator public fun SparseIntArray.set(key: Int, value: Int) {
    put(key, value)
}

/**
 * Creates a new [SparseIntArray] holding the entries of this [SparseIntArray] and of the given [other] [SparseIntArray];
 * entries of [other] replace those with the same key.
 */
inline operator public fun SparseIntArray.plus(other: SparseIntArray): SparseIntArray {
    // The capacity is the sum of both sizes. That is only an upper bound, because keys shared by
    // both arrays collapse into one entry.
    val result = SparseIntArray(size() + other.size())
    result.putAll(this)
    // Copying other after this lets other's value win for a shared key. Swapping the two calls
    // would make this win instead.
    result.putAll(other)
    return result
}

/**
 * Returns `true` if the map contains the specified [key].
 */
public inline fun SparseIntArray.containsKey(key: Int): Boolean = indexOfKey(key) >= 0

/**
 * Returns `true` if the map maps one or more keys to the specified [value].
 */
public inline fun SparseIntArray.containsValue(value: Int): Boolean = indexOfValue(value) >= 0

/**
 * Returns the value for the given [key], or [defaultValue] if the key is not present in the map.
 */
public inline fun SparseIntArray.getOrDefault(key: Int, defaultValue: Int): Int = get(key, defaultValue)

/**
 * Returns the value for the given [key], or the result of [defaultValue] if the key is not present in the map.
 */
public inline fun SparseIntArray.getOrElse(key: Int, defaultValue: () -> Int): Int {
    val index = indexOfKey(key)
    // Looking up the index separately from reading the value tells an absent key apart from a
    // stored value. defaultValue is only invoked when the key is missing.
    return if (index >= 0) valueAt(index) else defaultValue()
}

/**
 * Returns `true` if this map is empty.
 */
public inline fun SparseIntArray.isEmpty(): Boolean = size() == 0

/**
 * Returns `true` if this map is not empty.
 */
public inline fun SparseIntArray.isNotEmpty(): Boolean = size() != 0

/**
 * Removes the entry for the specified [key] only if it is mapped to the specified [value]
 * and then returns `true`, or returns `false` if the entry for the specified [key]
 * is not present or mapped to a different value.
 */
public inline fun SparseIntArray.remove(key: Int, value: Int): Boolean {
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
public fun SparseIntArray.putAll(other: SparseIntArray) {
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
public inline fun SparseIntArray.forEach(action: (key: Int, value: Int) -> Unit) {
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
 * Returns an [IntIterator] over the keys in the [SparseIntArray].
 * Note: The iterator does not prevent concurrent modification.
 */
public fun SparseIntArray.keyIterator(): IntIterator {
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
            // Post-increment returns the key at the current slot and then advances. For example,
            // the first call reads keyAt(0) and leaves index at 1.
            return keyAt(index++)
        }

    }
}

/**
 * Returns an [IntIterator] over the values in the [SparseIntArray].
 * Note: The iterator does not prevent concurrent modification.
 */
public fun SparseIntArray.valueIterator(): IntIterator {
    return object : IntIterator() {

        var index = 0

        /**
         * Returns `true` if the iteration has more elements.
         */
        override fun hasNext(): Boolean {
            return index < size()
        }

        /**
         * Returns the next element in the iteration without boxing.
         */
        override fun nextInt(): Int {
            // Values come in key order, matching keyIterator slot by slot.
            return valueAt(index++)
        }
    }
}
