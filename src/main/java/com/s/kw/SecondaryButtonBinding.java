/*
 * Binds the MaterialButton with ID button from the secondary button layout. inflate attaches the
 * layout to a non-null parent and binds on that parent, so the binding keeps the parent as its
 * root and the button as its one field.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.stripe.cots.R;

public final class SecondaryButtonBinding implements ViewBinding {
    public final MaterialButton button;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private SecondaryButtonBinding(View view, MaterialButton materialButton) {
        this.root = view;
        this.button = materialButton;
    }

    public static SecondaryButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_secondary_button, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    public static SecondaryButtonBinding bind(View view) {
        int id = R.id.button;
        // The lookup walks the parent's children in order, so if the parent already holds another
        // descendant with ID button, the first match in child order is returned.
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            return new SecondaryButtonBinding(view, materialButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
