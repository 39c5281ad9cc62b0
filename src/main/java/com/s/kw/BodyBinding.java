/*
 * Binds the single TextView of the body layout for code that inflates that layout into an existing
 * parent. inflate adds the layout's views to the given parent and then calls bind on that parent,
 * so the binding's root is the parent itself rather than a new view.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.cots.R;

public final class BodyBinding implements ViewBinding {
    public final TextView body;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private BodyBinding(View view, TextView textView) {
        this.root = view;
        this.body = textView;
    }

    public static BodyBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_body, viewGroup);
            return bind(viewGroup);
        }
        // A null parent is refused up front, since there would be nothing to inflate into or bind
        // against.
        throw new NullPointerException("parent");
    }

    public static BodyBinding bind(View view) {
        int id = R.id.body;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            return new BodyBinding(view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
