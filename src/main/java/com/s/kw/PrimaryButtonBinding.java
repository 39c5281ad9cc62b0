/*
 * Binds the MaterialButton with ID button from the primary button layout. inflate needs a non-null
 * parent, inflates the layout directly into it and hands that same parent to bind, so getRoot
 * returns the parent and button is the child found in it.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.stripe.cots.R;

public final class PrimaryButtonBinding implements ViewBinding {
    public final MaterialButton button;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private PrimaryButtonBinding(View view, MaterialButton materialButton) {
        this.root = view;
        this.button = materialButton;
    }

    public static PrimaryButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_primary_button, viewGroup);
            // The views are already attached to the parent at this point, so binding the parent
            // rather than a separately inflated view is what lets findChildViewById reach the
            // button.
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    public static PrimaryButtonBinding bind(View view) {
        int id = R.id.button;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            return new PrimaryButtonBinding(view, materialButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
