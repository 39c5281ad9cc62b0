/*
 * Keeps registered SdkModule objects in insertion order, initializing each one as it is added, and
 * lets callers look one up by predicate. A static RegistryConfig is created once and reached
 * through getInstance or through the Companion.
 */
package com.s.registry;

import com.sdk.config.RegistryConfig;
import com.sdk.modules.SdkModule;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ModuleRegistry {

    public final void register(final SdkModule... newModules) {
        // The set is filled before any init runs. A module already present is not added twice, but
        // it is still initialized again.
        CollectionsKt.addAll(modules, newModules);
        for (SdkModule module : newModules) {
            module.init();
        }
    }

    public final void clear() {
        modules.clear();
    }

    public final SdkModule find(
            final Function1<? super SdkModule, Boolean> predicate) {
        Iterable candidates = modules;
        Object element = null;
        Iterator iterator = candidates.iterator();
        // Returns the first module in insertion order whose predicate is true, or null when none
        // matches or the set is empty.
        while (true) {
            if (iterator.hasNext()) {
                element = iterator.next();
                SdkModule candidate = (SdkModule) element;
                if (((Boolean) predicate.invoke(candidate)).booleanValue()) {
                    break;
                }
            } else {
                element = null;
                break;
            }
        }
        return (SdkModule) element;
    }

    /**
     * LinkedHashSet keeps first-insertion order, which decides which match find returns.
     */
    private final Set<SdkModule> modules = (Set) new LinkedHashSet();

    public static final Companion companion = new Companion((byte) 0);
    private static final RegistryConfig instance = new RegistryConfig();

    public static final class Companion {
        private Companion() {}

        public final RegistryConfig getInstance() {
            return ModuleRegistry.getInstance();
        }

        public Companion(byte d) {
            this();
        }
    }

    public static final RegistryConfig getInstance() {
        return instance;
    }

}
