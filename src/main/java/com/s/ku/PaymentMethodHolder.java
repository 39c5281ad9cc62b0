/*
 * List row holder that fills a non-card payment method row from a PaymentMethodItem. It sets the
 * image tint and its description, the icon, the name and optional secondary text, and it makes the
 * select button forward clicks to the row.
 */
package com.s.ku;

import android.content.res.ColorStateList;
import android.view.View;

import com.s.kp.NonCardPaymentMethodItemBinding;
import com.app.util.TextResource;

final class PaymentMethodHolder extends PaymentViewHolder {
    private final NonCardPaymentMethodItemBinding binding;

    public PaymentMethodHolder(NonCardPaymentMethodItemBinding binding) {
        super(binding.getRootLayout());
        this.binding = binding;
    }

    public final void populate(PaymentMethodItem paymentMethod) {
        // Each resource lookup uses the row's own context, so values follow that view's theme and
        // configuration.
        ColorStateList color = paymentMethod.asColorStateList(binding.getRootLayout().getContext());
        // A null color leaves the image container's tint and content description as they were.
        if (color != null) {
            binding.containerImage.setBackgroundTintList(color);
            binding.containerImage.setContentDescription(ColorFormatter.format(color));
        }

        binding.imagePaymentMethod.setImageIcon(paymentMethod.getIcon(binding.getRootLayout().getContext()));
        binding.headerPaymentMethodName.setText(paymentMethod.getLabel().resolve(binding.getRootLayout().getContext()));
        TextResource secondaryText = paymentMethod.getSecondaryLabel();
        // This shows the secondary label. A null secondary label hides the description
        // view.
        if (secondaryText != null) {
            binding.bodyPaymentMethodDescription.setVisibility(View.VISIBLE);
            binding.bodyPaymentMethodDescription.setText(secondaryText.resolve(binding.getRootLayout().getContext()));
        } else {
            binding.bodyPaymentMethodDescription.setVisibility(View.GONE);
        }

        // Clicks on this area are forwarded to the row itself.
        binding.buttonSelect.setOnClickListener(view ->
                PaymentMethodHolder.performRootClick(this, view));
    }

    /**
     * performClick on the row root runs whatever listener the root has, so the button and the row
     * share one action.
     */
    private static final void performRootClick(PaymentMethodHolder holder, View view) {
        holder.binding.getRootLayout().performClick();
    }
}
