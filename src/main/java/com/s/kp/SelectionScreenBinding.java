/*
 * View binding for a selection screen whose root is a FrameLayout. It exposes an amount, a header,
 * a selection list, a container and two included layouts that are bound through their own
 * bindings. bind checks six IDs in order inside a labeled block. A missing view breaks out with id
 * left on it, and the code after the block throws a NullPointerException naming that resource.
 */
package com.s.kp;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnonex.selection.SelectionListView;
import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class SelectionScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ThemedTextView amount;

    @NonNull
    public final CardLabelBinding applicationLabel;

    @NonNull
    public final ButtonBinding cancelButtonInclude;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ThemedTextView header;

    @NonNull
    public final SelectionListView selections;

    private SelectionScreenBinding(@NonNull FrameLayout rootView, @NonNull ThemedTextView amount,
                                   @NonNull CardLabelBinding applicationLabel,
                                   @NonNull ButtonBinding cancelButtonInclude,
                                   @NonNull ConstraintLayout container,
                                   @NonNull ThemedTextView header,
                                   @NonNull SelectionListView selections) {
        this.rootView = rootView;
        this.amount = amount;
        this.applicationLabel = applicationLabel;
        this.cancelButtonInclude = cancelButtonInclude;
        this.container = container;
        this.header = header;
        this.selections = selections;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * getRoot delegates here, so the ViewBinding root and the typed FrameLayout are always the
     * same object.
     */
    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static SelectionScreenBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up, so after a break it identifies the missing view for the
        // error message.
        int id;
        // Every successful path returns inside this block, so falling out of it always means a
        // required view was absent.
        missingId:
        {
            id = R.id.amount;
            ThemedTextView amount = ViewBindings.findChildViewById(rootView, id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.application_label;
            View applicationLabel = ViewBindings.findChildViewById(rootView, id);
            if (applicationLabel == null) {
                break missingId;
            }
            // Binds the included label layout right away. A missing child inside it throws from
            // CardLabelBinding.bind() before the later IDs here are checked.
            CardLabelBinding binding = CardLabelBinding.bind(applicationLabel);

            id = R.id.cancel_button_include;
            View cancelButtonInclude = ViewBindings.findChildViewById(rootView, id);
            if (cancelButtonInclude == null) {
                break missingId;
            }
            // The cancel include is bound before container, header and selections are checked. An
            // error from ButtonBinding.bind therefore takes precedence over a later missing ID.
            ButtonBinding cancelButtonInclude1 = ButtonBinding.bind(cancelButtonInclude);

            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.header;
            ThemedTextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.selections;
            SelectionListView selections = ViewBindings.findChildViewById(rootView, id);
            if (selections == null) {
                break missingId;
            }

            // The cast requires the root view to be a FrameLayout, and it is evaluated only after
            // all six lookups succeed.
            return new SelectionScreenBinding((FrameLayout) rootView, amount, binding,
                    cancelButtonInclude1, container, header, selections);
        }
        // Example: if only selections is missing, the first five lookups succeed and id equals
        // R.id.selections here. The message then names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
