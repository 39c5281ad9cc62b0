/*
 * Stores directional sender-receiver pairs in a set, guarded by the instance lock. Allowing A to B
 * leaves B to A refused.
 */
package com.s.transport;

import com.s.process.ProcessKey;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which component may send to which. */
public final class RouteTable {

    private final Set<List<ProcessKey>> allowed = new HashSet<>();

    public synchronized void allow(ProcessKey source, ProcessKey destination) {
        // List.of throws on a null key. A repeated pair is stored only once.
        allowed.add(List.of(source, destination));
    }

    public synchronized boolean isAllowed(ProcessKey source, ProcessKey destination) {
        return allowed.contains(List.of(source, destination));
    }
}
