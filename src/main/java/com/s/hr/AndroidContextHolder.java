/*
 * Holds one Android Context behind the ContextHolder interface; the reference is fixed once, at
 * construction.
 */
package com.s.hr;

import android.content.Context;

public final class AndroidContextHolder implements ContextHolder {
    private final Context context;

    public AndroidContextHolder(
            Context context
    ) {
        this.context = context;
    }
}
