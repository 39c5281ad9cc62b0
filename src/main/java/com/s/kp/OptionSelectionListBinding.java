/*
 * View binding for an option selection list layout that holds one RecyclerView. inflate requires a
 * parent and hands it to bind, which looks the list up by ID under that parent. If the list is
 * absent, bind throws a NullPointerException naming the resource.
 */
package com.s.kp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.cots.R;

public final class OptionSelectionListBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RecyclerView selectionList;

    private OptionSelectionListBinding(@NonNull View rootView,
                                       @NonNull RecyclerView selectionList) {
        this.rootView = rootView;
        this.selectionList = selectionList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    // The layout is inflated directly into the parent, which becomes the binding's root.
    @NonNull
    public static OptionSelectionListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @NonNull ViewGroup parent) {
        // The null check matters because two-argument inflate attaches only when a parent is
        // given. A null parent fails here with the message "parent" instead of binding an
        // unattached view.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.stripe_terminal_option_selection_list_layout, parent);
        return bind(parent);
    }

    @NonNull
    public static OptionSelectionListBinding bind(@NonNull View rootView) {
        int id = R.id.selection_list;
        RecyclerView selectionList = ViewBindings.findChildViewById(rootView, id);
        if (selectionList == null) {
            // getResourceName turns the numeric ID into its full resource name, so the error
            // message is readable.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new OptionSelectionListBinding(rootView, selectionList);
    }
}
