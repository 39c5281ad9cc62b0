/*
 * Binds a FrameLayout list item that wraps one OptionButton; inflate builds it from the option
 * list item layout, and bind checks that the button is present.
 */
package com.s.kp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.widget.OptionButton;
import com.stripe.cots.R;

public final class OptionItemBinding implements ViewBinding {
    private final FrameLayout rootLayout;
    public final OptionButton itemButton;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private OptionItemBinding(FrameLayout rootLayout, OptionButton itemButton) {
        this.rootLayout = rootLayout;
        this.itemButton = itemButton;
    }

    public FrameLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Inflates without attaching, so the returned binding's root is the item view; if attaching is
     * requested, it is a separate addView on parent, which must then be non-null.
     */
    public static OptionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.stripe_terminal_option_selection_list_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionItemBinding bind(View view) {
        int id = R.id.item_button;
        OptionButton itemButton = (OptionButton) ViewBindings.findChildViewById(view, id);
        if (itemButton != null) {
            return new OptionItemBinding((FrameLayout) view, itemButton);
        }
        // Only one view is looked up, so this message always names item_button.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
