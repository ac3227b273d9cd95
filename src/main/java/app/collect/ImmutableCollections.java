/*
 * Builds read-only maps and sets from three arguments, parallel arrays or varargs. Empty and
 * one-element array inputs return the shared empty or singleton collections. Otherwise a backing
 * collection from newMapWithCapacity or newSetWithCapacity is filled and wrapped with
 * Collections.unmodifiableMap or unmodifiableSet. The backing collection stays local, so the
 * wrapper is the only way to reach it.
 */
package app.collect;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.util.ArrayMap;
import android.util.ArraySet;

public abstract class ImmutableCollections {

    /**
     * Keys are put in argument order, so a repeated key keeps its last value: a,1,b,2,a,3 gives
     * {a=3, b=2}.
     */
    public static Map mapOf3(Object k1, Object v1, Object k2, Object v2, Object k3, Object v3) {
        Map map = newMapWithCapacity(3, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return Collections.unmodifiableMap(map);
    }

    public static Map mapFromArrays(Object[] keys, Object[] values) {
        int keysLength = keys.length;
        int valuesLength = values.length;
        // Checked before anything is put: lengths 2 and 3 throw with a message ending in 2 != 3.
        if (keysLength != valuesLength) {
            throw new IllegalArgumentException(
                    "Key and values array lengths not equal: " + keysLength + " != " + valuesLength);
        }
        switch (keysLength) {
            case 0:
                return Collections.emptyMap();
            case 1:
                return Collections.singletonMap(keys[0], values[0]);
            default:
                Map map = newMapWithCapacity(keysLength, false);
                // As in mapOf3, a later duplicate key overwrites the earlier value, so the map can
                // hold fewer than keysLength entries.
                for (int i = 0; i < keys.length; i++) {
                    map.put(keys[i], values[i]);
                }
                return Collections.unmodifiableMap(map);
        }
    }

    public static Set setOf3(Object e1, Object e2, Object e3) {
        Set set = newSetWithCapacity(3, false);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        return Collections.unmodifiableSet(set);
    }

    /**
     * Duplicates collapse, so setOfAll(x, x) has one element.
     */
    public static Set setOfAll(Object... elements) {
        switch (elements.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(elements[0]);
            case 2: {
                Set pair = newSetWithCapacity(2, false);
                pair.add(elements[0]);
                pair.add(elements[1]);
                return Collections.unmodifiableSet(pair);
            }
            case 3:
                return setOf3(elements[0], elements[1], elements[2]);
            case 4: {
                Set quad = newSetWithCapacity(4, false);
                quad.add(elements[0]);
                quad.add(elements[1]);
                quad.add(elements[2]);
                quad.add(elements[3]);
                return Collections.unmodifiableSet(quad);
            }
            default:
                Set set = newSetWithCapacity(elements.length, false);
                Collections.addAll(set, elements);
                return Collections.unmodifiableSet(set);
        }
    }

    /**
     * Up to 256 entries use ArrayMap. Above that, a HashMap with load factor 1 holds size
     * entries without resizing.
     */
    public static Map newMapWithCapacity(int size, boolean identityMap) {
        // For example, size 300 takes the HashMap branch; HashMap rounds the capacity up to 512,
        // which with load factor 1 is also the first resize threshold.
        return size <= 256 ? new ArrayMap(size) : new HashMap<>(size, 1);
    }

    /**
     * The ArraySet limit is 128 when identitySet is true and 256 otherwise. Above it, the
     * HashSet load factor is 0.75 or 1 to match.
     */
    public static Set newSetWithCapacity(int size, boolean identitySet) {
        // Size 200 gives an ArraySet when identitySet is false, but a HashSet with load factor
        // 0.75 when it is true.
        return size <= (identitySet ? 128 : 256) ?
                new ArraySet(size) : new HashSet<>(size, identitySet ? 0.75f : 1f);
    }

}
