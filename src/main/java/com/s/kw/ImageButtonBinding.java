/*
 * Binds the MaterialButton with ID button from the image button layout. inflate attaches the
 * layout to a non-null parent and then binds through bind, so the root is that parent; a null
 * parent throws a NullPointerException with the message parent.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.stripe.cots.R;

public final class ImageButtonBinding implements ViewBinding {
    public final MaterialButton button;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private ImageButtonBinding(View view, MaterialButton materialButton) {
        this.root = view;
        this.button = materialButton;
    }

    public static ImageButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_image_button, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    public static ImageButtonBinding bind(View view) {
        int id = R.id.button;
        // The cast assumes the view found under R.id.button is a MaterialButton; another widget
        // type under that ID throws ClassCastException here.
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            return new ImageButtonBinding(view, materialButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
