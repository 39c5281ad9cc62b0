/*
 * Binds a LinearLayout list item made of an image inside a frame, a name header, a description, a
 * select button and a divider. inflate builds the view from its layout resource and then delegates
 * to bind. bind looks up the six children by ID in order and stops at the first missing one,
 * throwing with that view's resource name.
 */
package com.s.kp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.widget.ActionButton;
import com.s.kx.ThemedDivider;
import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class NonCardPaymentMethodItemBinding implements ViewBinding {
    private final LinearLayout rootLayout;
    public final ThemedTextView bodyPaymentMethodDescription;
    public final ActionButton buttonSelect;
    public final FrameLayout containerImage;
    public final ThemedTextView headerPaymentMethodName;
    public final ImageView imagePaymentMethod;
    public final ThemedDivider stripeTerminalDivider;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private NonCardPaymentMethodItemBinding(LinearLayout rootLayout, ThemedTextView bodyPaymentMethodDescription, ActionButton buttonSelect, FrameLayout containerImage, ThemedTextView headerPaymentMethodName, ImageView imagePaymentMethod, ThemedDivider stripeTerminalDivider) {
        this.rootLayout = rootLayout;
        this.bodyPaymentMethodDescription = bodyPaymentMethodDescription;
        this.buttonSelect = buttonSelect;
        this.containerImage = containerImage;
        this.headerPaymentMethodName = headerPaymentMethodName;
        this.imagePaymentMethod = imagePaymentMethod;
        this.stripeTerminalDivider = stripeTerminalDivider;
    }

    public LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Inflating with attachToRoot false still lets the parent supply layout params, and the
     * returned root is the item view rather than the parent; attaching is then done separately by
     * addView.
     */
    public static NonCardPaymentMethodItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.stripe_terminal_non_card_payment_method_item_layout, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NonCardPaymentMethodItemBinding bind(View view) {
        int id;
        // The lookups run in a fixed order, so a layout that is missing several views reports only
        // the first missing one in this order.
        id = R.id.body_payment_method_description;
        ThemedTextView bodyPaymentMethodDescription = (ThemedTextView) ViewBindings.findChildViewById(view, id);
        if (bodyPaymentMethodDescription != null) {
            id = R.id.button_select;
            ActionButton buttonSelect = (ActionButton) ViewBindings.findChildViewById(view, id);
            if (buttonSelect != null) {
                id = R.id.container_image;
                FrameLayout containerImage = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (containerImage != null) {
                    id = R.id.header_payment_method_name;
                    ThemedTextView headerPaymentMethodName = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                    if (headerPaymentMethodName != null) {
                        id = R.id.image_payment_method;
                        ImageView imagePaymentMethod = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imagePaymentMethod != null) {
                            id = R.id.stripe_terminal_divider;
                            ThemedDivider stripeTerminalDivider = (ThemedDivider) ViewBindings.findChildViewById(view, id);
                            if (stripeTerminalDivider != null) {
                                // The root is cast to LinearLayout, so bind accepts only the item
                                // layout's root and not a view inside it.
                                return new NonCardPaymentMethodItemBinding((LinearLayout) view, bodyPaymentMethodDescription, buttonSelect, containerImage, headerPaymentMethodName, imagePaymentMethod, stripeTerminalDivider);
                            }
                        }
                    }
                }
            }
        }
        // id holds the ID whose lookup came back null; if only the divider is missing, every
        // earlier check passes and the message names the divider's resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
