/*
 * Binds the MaterialButton with ID button from the text button layout. inflate requires a non-null
 * parent, attaches the layout to it and binds on it, so the returned binding's root is that
 * parent.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.stripe.cots.R;

public final class TextButtonBinding implements ViewBinding {
    public final MaterialButton button;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private TextButtonBinding(View view, MaterialButton materialButton) {
        this.root = view;
        this.button = materialButton;
    }

    public static TextButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_text_button, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    public static TextButtonBinding bind(View view) {
        int id = R.id.button;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        // The binding is built only when the button is found, so button is never null on a
        // returned binding.
        if (materialButton != null) {
            return new TextButtonBinding(view, materialButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
