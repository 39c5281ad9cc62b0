package com.s.reflect;

/**
 * Cache of the members that the obfuscated call sites look up by number. Their names are given
 * only in hidden form, so nothing is ever cached and no name can be resolved: the lookups find
 * nothing and resolving refuses.
 */
public final class ReflectionCache {

    private ReflectionCache() {
    }

    /** The cached member with this number; there is none. */
    public static Object lookup(int id) {
        return null;
    }

    public static Object get(int id) {
        return lookup(id);
    }

    public static Object cached(int id) {
        return lookup(id);
    }

    /** Refuses: the member is named only in hidden form, so there is nothing to resolve. */
    public static Object resolve(int offset, char key, int length, int id, boolean flag, String encoded,
            Class<?>[] parameterTypes) {
        throw new IllegalStateException("Member " + id + " cannot be resolved: it is named only in hidden form");
    }

    public static Object load(int offset, char key, int length, int id, boolean flag, String encoded,
            Class<?>[] parameterTypes) {
        return resolve(offset, key, length, id, flag, encoded, parameterTypes);
    }
}
