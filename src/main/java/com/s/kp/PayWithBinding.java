/*
 * Binds a ConstraintLayout with an included cancel button, a header text, an inner content
 * ConstraintLayout and a RecyclerView of payment methods. bind resolves these four children by ID
 * in order and throws on the first missing one, naming it.
 */
package com.s.kp;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class PayWithBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;
    /**
     * Built by ButtonBinding.bind from the include's root view, whose button and root are the same
     * ActionButton.
     */
    public final ButtonBinding cancelButtonInclude;
    public final ThemedTextView headerPayWith;
    public final ConstraintLayout layoutContent;
    public final RecyclerView listPaymentMethods;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private PayWithBinding(ConstraintLayout rootLayout, ButtonBinding cancelButtonInclude, ThemedTextView headerPayWith, ConstraintLayout layoutContent, RecyclerView listPaymentMethods) {
        this.rootLayout = rootLayout;
        this.cancelButtonInclude = cancelButtonInclude;
        this.headerPayWith = headerPayWith;
        this.layoutContent = layoutContent;
        this.listPaymentMethods = listPaymentMethods;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootLayout;
    }

    public static PayWithBinding bind(View view) {
        int id;
        id = R.id.cancel_button_include;
        // The include is found as a plain View; its cast to ActionButton happens inside
        // ButtonBinding.bind and throws ClassCastException if the view is another type.
        View _cancel_button_include = ViewBindings.findChildViewById(view, id);
        if (_cancel_button_include != null) {
            ButtonBinding cancelButtonInclude = ButtonBinding.bind(_cancel_button_include);
            id = R.id.header_pay_with;
            ThemedTextView headerPayWith = (ThemedTextView) ViewBindings.findChildViewById(view, id);
            if (headerPayWith != null) {
                id = R.id.layout_content;
                ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (layoutContent != null) {
                    id = R.id.list_payment_methods;
                    RecyclerView listPaymentMethods = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (listPaymentMethods != null) {
                        return new PayWithBinding((ConstraintLayout) view, cancelButtonInclude, headerPayWith, layoutContent, listPaymentMethods);
                    }
                }
            }
        }
        // Reached only after a null lookup; id is left at that lookup's ID, such as
        // header_pay_with when the header is missing, so the message names the absent view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
