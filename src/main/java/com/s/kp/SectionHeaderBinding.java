/*
 * View binding for a section header layout that has one text view and a ConstraintLayout root.
 * inflate builds the view without attaching it and adds it to the parent only when asked. bind
 * then finds the text view by ID.
 */
package com.s.kp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class SectionHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ThemedTextView headerContent;

    private SectionHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedTextView headerContent) {
        this.rootView = rootView;
        this.headerContent = headerContent;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                   boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // bind casts to ConstraintLayout. With attachment, bind would receive the parent instead.
        View root = inflater.inflate(R.layout.stripe_terminal_non_card_payment_method_section_header, parent, false);
        if (attachToParent) {
            // parent is nullable, but it must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionHeaderBinding bind(@NonNull View rootView) {
        int id = R.id.header_content;
        ThemedTextView headerContent = ViewBindings.findChildViewById(rootView, id);
        if (headerContent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the layout's root to be a ConstraintLayout. Any other type throws
        // ClassCastException after the text view is found.
        return new SectionHeaderBinding((ConstraintLayout) rootView, headerContent);
    }
}
