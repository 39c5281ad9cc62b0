/*
 * Binds a ThemedFrameLayout that holds a header text and an icon. The root view also serves as
 * rootContainer, so getRoot, getRootContainer and the rootContainer field all give the same view.
 */
package com.s.kp;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.components.ThemedFrameLayout;
import com.app.components.ThemedImageView;
import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class NonCardPaymentsBinding implements ViewBinding {
    private final ThemedFrameLayout root;
    public final ThemedTextView headerNonCardPayments;
    public final ThemedImageView iconNonCardPayments;
    public final ThemedFrameLayout rootContainer;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return getRootContainer();
    }

    private NonCardPaymentsBinding(ThemedFrameLayout root, ThemedTextView headerNonCardPayments, ThemedImageView iconNonCardPayments, ThemedFrameLayout rootContainer) {
        this.root = root;
        this.headerNonCardPayments = headerNonCardPayments;
        this.iconNonCardPayments = iconNonCardPayments;
        this.rootContainer = rootContainer;
    }

    /**
     * Returns the private root field, which is the same object as the public rootContainer.
     */
    public ThemedFrameLayout getRootContainer() {
        return this.root;
    }

    public static NonCardPaymentsBinding bind(View view) {
        int id;
        id = R.id.header_non_card_payments;
        ThemedTextView headerNonCardPayments = (ThemedTextView) ViewBindings.findChildViewById(view, id);
        if (headerNonCardPayments != null) {
            id = R.id.icon_non_card_payments;
            ThemedImageView iconNonCardPayments = (ThemedImageView) ViewBindings.findChildViewById(view, id);
            if (iconNonCardPayments != null) {
                // Both children must exist before the root is cast; the same cast view then fills
                // both the root and rootContainer arguments.
                ThemedFrameLayout root = (ThemedFrameLayout) view;
                return new NonCardPaymentsBinding(root, headerNonCardPayments, iconNonCardPayments, root);
            }
        }
        // id is the ID of the lookup that failed, either the header or the icon, and its resource
        // name goes into the exception.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
