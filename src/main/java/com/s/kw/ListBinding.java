/*
 * Binds the RecyclerView of the list layout. inflate attaches the layout's views to a required
 * parent and then binds on that parent, so getRoot returns the parent and recyclerView is the list
 * found beneath it.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.cots.R;

public final class ListBinding implements ViewBinding {
    public final RecyclerView recyclerView;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private ListBinding(View view, RecyclerView recyclerView) {
        this.root = view;
        this.recyclerView = recyclerView;
    }

    public static ListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_list, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    public static ListBinding bind(View view) {
        int id = R.id.recycler_view;
        // A layout without a recycler_view child fails at once with a NullPointerException naming
        // the resource, instead of returning a binding that holds null.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            return new ListBinding(view, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
