/*
 * Holds a string resource ID with its format arguments and turns them into text through an Android
 * Context. resolve passes a copy of the stored arguments to format, which looks up the string.
 */
package com.app.util;

import android.content.Context;

import java.util.Arrays;

public abstract class TextResource {
    private final int resId;
    private final Object[] formatArgs;

    public TextResource(int resId, Object... formatArgs) {
        this.resId = resId;
        this.formatArgs = formatArgs;
    }

    protected final Object[] getFormatArgs() {
        return formatArgs;
    }

    public String resolve(Context context) {
        Object[] localFormatArgs = formatArgs;
        // The stored array must be non-null, since its length is read for the copy.
        return format(context, Arrays.copyOf(localFormatArgs, localFormatArgs.length));
    }

    public final String format(Context context, Object... formatArgs) {
        // A zero ID yields an empty result without touching the context.
        if (resId == 0) {
            return "";
        } else {
            return context.getString(resId, Arrays.copyOf(formatArgs, formatArgs.length));
        }
    }
}
