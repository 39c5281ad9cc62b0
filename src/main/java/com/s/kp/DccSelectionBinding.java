/*
 * Binds a ConstraintLayout with a title, conversion-rate and markup texts, a disclosure text, top
 * and bottom containers, two currency buttons and an included cancel button. bind resolves all
 * nine children by ID in a fixed order and builds the binding only when every one is present. The
 * first missing child ends the search and is named in the thrown exception. DccButtons.bind later
 * reads these fields to fill in texts, icons and click handlers.
 */
package com.s.kp;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.s.kx.PrimaryButton;
import com.sdk.widget.RichTextView;
import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class DccSelectionBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;
    /**
     * Wraps the included layout's root, which ButtonBinding treats as the button itself.
     */
    public final ButtonBinding cancelButtonInclude;
    public final ThemedTextView conversionRate;
    public final LinearLayout dccBottomContainer;
    public final ThemedTextView dccTitle;
    public final LinearLayout dccTopContainer;
    public final RichTextView disclosureText;
    public final ThemedTextView markup;
    /**
     * DccButtons.bind styles both currency buttons and wires their clicks, reporting
     * CurrencyChoice.Primary for this one and Secondary for the next.
     */
    public final PrimaryButton primaryCurrencyButton;
    public final PrimaryButton secondaryCurrencyButton;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return this.rootLayout;
    }

    public static DccSelectionBinding bind(View view) {
        int id;
        id = R.id.cancel_button_include;
        // The include is found as a plain View and then handed to ButtonBinding.bind, which casts
        // it to ActionButton and throws ClassCastException for any other type.
        View _cancel_button_include = ViewBindings.findChildViewById(view, id);
        if (_cancel_button_include != null) {
            ButtonBinding cancelButtonInclude = ButtonBinding.bind(_cancel_button_include);
            id = R.id.conversion_rate;
            ThemedTextView conversionRate = (ThemedTextView) ViewBindings.findChildViewById(view, id);
            if (conversionRate != null) {
                id = R.id.dcc_bottom_container;
                LinearLayout dccBottomContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (dccBottomContainer != null) {
                    id = R.id.dcc_title;
                    ThemedTextView dccTitle = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                    if (dccTitle != null) {
                        id = R.id.dcc_top_container;
                        LinearLayout dccTopContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (dccTopContainer != null) {
                            id = R.id.disclosure_text;
                            RichTextView disclosureText = (RichTextView) ViewBindings.findChildViewById(view, id);
                            if (disclosureText != null) {
                                id = R.id.markup;
                                ThemedTextView markup = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                                if (markup != null) {
                                    id = R.id.primary_currency_button;
                                    PrimaryButton primaryCurrencyButton = (PrimaryButton) ViewBindings.findChildViewById(view, id);
                                    if (primaryCurrencyButton != null) {
                                        id = R.id.secondary_currency_button;
                                        PrimaryButton secondaryCurrencyButton = (PrimaryButton) ViewBindings.findChildViewById(view, id);
                                        if (secondaryCurrencyButton != null) {
                                            // The root view itself is cast to ConstraintLayout, so
                                            // a root of another type throws ClassCastException
                                            // even after all children have been found.
                                            return new DccSelectionBinding((ConstraintLayout) view, cancelButtonInclude, conversionRate, dccBottomContainer, dccTitle, dccTopContainer, disclosureText, markup, primaryCurrencyButton, secondaryCurrencyButton);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then holds that lookup's ID, so a missing
        // markup view leaves id at R.id.markup and the message carries its resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Stores views that have already been resolved; only bind calls this constructor.
     */
    private DccSelectionBinding(ConstraintLayout rootLayout, ButtonBinding cancelButtonInclude, ThemedTextView conversionRate, LinearLayout dccBottomContainer, ThemedTextView dccTitle, LinearLayout dccTopContainer, RichTextView disclosureText, ThemedTextView markup, PrimaryButton primaryCurrencyButton, PrimaryButton secondaryCurrencyButton) {
        this.rootLayout = rootLayout;
        this.cancelButtonInclude = cancelButtonInclude;
        this.conversionRate = conversionRate;
        this.dccBottomContainer = dccBottomContainer;
        this.dccTitle = dccTitle;
        this.dccTopContainer = dccTopContainer;
        this.disclosureText = disclosureText;
        this.markup = markup;
        this.primaryCurrencyButton = primaryCurrencyButton;
        this.secondaryCurrencyButton = secondaryCurrencyButton;
    }

}
