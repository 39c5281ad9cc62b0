/*
 * Binds the CircularProgressIndicator of the progress layout, whose root is a LinearLayout.
 * inflate creates the layout as a separate view and attaches it only when asked, and bind wraps
 * that new root rather than a parent, so getRoot and getRootLayout both return the inflated
 * LinearLayout.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.stripe.cots.R;

public final class ProgressBinding implements ViewBinding {
    public final CircularProgressIndicator indicator;

    private final LinearLayout root;

    public LinearLayout getRootLayout() {
        return this.root;
    }

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private ProgressBinding(LinearLayout linearLayout, CircularProgressIndicator circularProgressIndicator) {
        this.root = linearLayout;
        this.indicator = circularProgressIndicator;
    }

    public static ProgressBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params; with attachToParent
        // true the view is added explicitly, which needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.stripe_terminal_circular_progress_indicator, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ProgressBinding bind(View view) {
        int id = R.id.internal_progress_indicator;
        CircularProgressIndicator circularProgressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view, id);
        if (circularProgressIndicator != null) {
            // The cast requires a LinearLayout root; calling bind on any other root type throws
            // ClassCastException.
            return new ProgressBinding((LinearLayout) view, circularProgressIndicator);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
