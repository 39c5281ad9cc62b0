/*
 * Binds the header TextView of the header layout. The two-argument inflate attaches the views
 * straight to a non-null parent, and bind then searches that parent's children, so getRoot returns
 * the parent.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.cots.R;

public final class HeaderBinding implements ViewBinding {
    public final TextView headerView;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private HeaderBinding(View view, TextView textView) {
        this.root = view;
        this.headerView = textView;
    }

    public static HeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_header, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    public static HeaderBinding bind(View view) {
        int id = R.id.header_view;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            return new HeaderBinding(view, textView);
        }
        // The message carries the resource name of the missing ID, so a failed lookup can be
        // traced to the layout that lacks it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
