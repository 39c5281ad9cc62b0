/*
 * Binds a ConstraintLayout that holds a card icon and a text label, giving typed access to both;
 * bind looks up each child by ID and fails with the name of the first one it cannot find.
 */
package com.s.kp;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.components.ThemedImageView;
import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class CardLabelBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ThemedImageView cardIcon;
    public final ThemedTextView label;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private CardLabelBinding(ConstraintLayout root, ThemedImageView cardIcon, ThemedTextView label) {
        this.root = root;
        this.cardIcon = cardIcon;
        this.label = label;
    }

    public ConstraintLayout getRootLayout() {
        return this.root;
    }

    public static CardLabelBinding bind(View view) {
        int id;
        id = R.id.card_icon;
        ThemedImageView cardIcon = (ThemedImageView) ViewBindings.findChildViewById(view, id);
        if (cardIcon != null) {
            id = R.id.label;
            ThemedTextView label = (ThemedTextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                return new CardLabelBinding((ConstraintLayout) view, cardIcon, label);
            }
        }
        // id still holds the ID of the lookup that returned null, because the lookups stop at the
        // first miss; if card_icon is found but label is not, the message names label.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
