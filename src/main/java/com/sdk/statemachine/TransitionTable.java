/*
 * Keeps the allowed transitions as each source key's set of destination keys; each pair is
 * one-way.
 */
package com.sdk.statemachine;

import com.sdk.keys.Key;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The transitions a {@link StateMachine} allows, from state to state. */
final class TransitionTable {

    private final Map<Key, Set<Key>> allowed = new HashMap<>();

    void allow(Key src, Key dst) {
        allowed.computeIfAbsent(src, key -> new HashSet<>()).add(dst);
    }

    boolean isAllowed(Key src, Key dst) {
        Set<Key> targets = allowed.get(src);
        // A source never passed to allow has no set, so it allows nothing.
        return targets != null && targets.contains(dst);
    }
}
