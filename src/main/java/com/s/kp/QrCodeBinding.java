/*
 * View binding for a QR code payment screen whose root is a ConstraintLayout. bind looks up ten
 * required children by ID in a fixed order inside a labeled block. The first one found missing
 * breaks out with its ID still in id, and the code after the block turns that ID into a
 * NullPointerException naming the resource. The included cancel button layout is bound through
 * ButtonBinding, and getRoot and getRootLayout return the same object.
 */
package com.s.kp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.s.kx.PrimaryButton;
import com.sdk.widget.ThemedTextView;
import com.stripe.cots.R;

public final class QrCodeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ThemedTextView amountHeader;

    @NonNull
    public final PrimaryButton editTipButton;

    /**
     * This holds a binding for the included cancel button layout, not a view, so callers reach the
     * button through it.
     */
    @NonNull
    public final ButtonBinding cancelButtonInclude;

    @NonNull
    public final LinearLayout details;

    @NonNull
    public final ThemedTextView qrCodeLabel;

    @NonNull
    public final ImageView qrCodeIcon;

    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final CardView qrCodeLayout;

    @NonNull
    public final ConstraintLayout qrCodeContent;

    @NonNull
    public final ThemedTextView scanPrompt;

    private QrCodeBinding(@NonNull ConstraintLayout rootView,
                   @NonNull ThemedTextView amountHeader, @NonNull PrimaryButton editTipButton,
                   @NonNull ButtonBinding cancelButtonInclude, @NonNull LinearLayout details,
                   @NonNull ThemedTextView qrCodeLabel, @NonNull ImageView qrCodeIcon,
                   @NonNull ImageView qrCodeImage, @NonNull CardView qrCodeLayout,
                   @NonNull ConstraintLayout qrCodeContent, @NonNull ThemedTextView scanPrompt) {
        this.rootView = rootView;
        this.amountHeader = amountHeader;
        this.editTipButton = editTipButton;
        this.cancelButtonInclude = cancelButtonInclude;
        this.details = details;
        this.qrCodeLabel = qrCodeLabel;
        this.qrCodeIcon = qrCodeIcon;
        this.qrCodeImage = qrCodeImage;
        this.qrCodeLayout = qrCodeLayout;
        this.qrCodeContent = qrCodeContent;
        this.scanPrompt = scanPrompt;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Delegates so the untyped ViewBinding root and the typed ConstraintLayout are always the
        // same object.
        return getRootLayout();
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static QrCodeBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up. After a break it still names the view that was
        // missing.
        int id;
        // Success returns from inside this block, so reaching the code after it always means a
        // lookup failed.
        missingId:
        {
            id = R.id.amount_header;
            ThemedTextView amountHeader = ViewBindings.findChildViewById(rootView, id);
            if (amountHeader == null) {
                break missingId;
            }

            id = R.id.button_edit_tip;
            PrimaryButton editTipButton = ViewBindings.findChildViewById(rootView, id);
            if (editTipButton == null) {
                break missingId;
            }

            id = R.id.cancel_button_include;
            View cancelButtonInclude = ViewBindings.findChildViewById(rootView, id);
            if (cancelButtonInclude == null) {
                break missingId;
            }
            // The include is bound as soon as it is found. Any failure inside ButtonBinding.bind
            // propagates before the later IDs are checked.
            ButtonBinding binding = ButtonBinding.bind(cancelButtonInclude);

            id = R.id.details;
            LinearLayout details = ViewBindings.findChildViewById(rootView, id);
            if (details == null) {
                break missingId;
            }

            id = R.id.header_qr_code_label;
            ThemedTextView qrCodeLabel = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeLabel == null) {
                break missingId;
            }

            id = R.id.image_qr_code_icon;
            ImageView qrCodeIcon = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeIcon == null) {
                break missingId;
            }

            id = R.id.image_view_qr_code;
            ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeImage == null) {
                break missingId;
            }

            id = R.id.layout_qr_code;
            CardView qrCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeLayout == null) {
                break missingId;
            }

            id = R.id.layout_qr_code_content;
            ConstraintLayout qrCodeContent = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeContent == null) {
                break missingId;
            }

            id = R.id.scan_prompt;
            ThemedTextView scanPrompt = ViewBindings.findChildViewById(rootView, id);
            if (scanPrompt == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout. Any other view type raises
            // ClassCastException here, only after all ten lookups have passed.
            return new QrCodeBinding((ConstraintLayout) rootView, amountHeader, editTipButton, binding,
                    details, qrCodeLabel, qrCodeIcon, qrCodeImage, qrCodeLayout, qrCodeContent,
                    scanPrompt);
        }
        // Example: if the details view is absent, id equals R.id.details here. The message then
        // ends with that resource's name, whose entry part is details.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
