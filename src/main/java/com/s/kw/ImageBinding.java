/*
 * Binds the ImageView with ID internal_image_view from the image layout. inflate merges the layout
 * into a required parent, and bind looks the image up among that parent's children; the parent,
 * not the image, becomes the binding's root.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.cots.R;

public final class ImageBinding implements ViewBinding {
    public final ImageView image;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private ImageBinding(View view, ImageView imageView) {
        this.root = view;
        this.image = imageView;
    }

    public static ImageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_image_view, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    public static ImageBinding bind(View view) {
        int id = R.id.internal_image_view;
        // findChildViewById searches the given view's descendants, so bind works on any view that
        // contains the image, not only on the parent used by inflate.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            return new ImageBinding(view, imageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
