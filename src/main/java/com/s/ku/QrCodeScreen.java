/*
 * Fills the QR code screen from an amount message, payment assets and encoded image bytes. It
 * configures the cancel button, then sets the amount and scan prompt text. It tints and labels the
 * QR card, shows the icon and the decoded QR image, and finally moves accessibility focus to the
 * label.
 */
package com.s.ku;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.s.kp.QrCodeBinding;
import com.app.ui.ViewUtils;
import com.s.kv.OptionLabels;
import com.sdk.widget.ActionButton;
import com.stripe.cots.R;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import messages.ScanPrompt;

public final class QrCodeScreen {
    public static final void populate(QrCodeBinding binding, OptionLabels.CardAmount amountMessage, PaymentAssets assets,
                                      byte[] qrcode, boolean isStandalone, Function0<Unit> handle) {
        ActionButton cancelButton = binding.cancelButtonInclude.button;
        // A screen that is not standalone gets a back icon and a restart description. A standalone
        // screen keeps the layout's defaults.
        if (!isStandalone) {
            cancelButton.setIcon(R.drawable.ic_button_back);
            cancelButton.setContentDescription(
                    cancelButton.getContext().getString(R.string.message_restart_transaction));
        }
        ViewUtils.bindClick(cancelButton, true, handle);

        binding.amountHeader.setText(amountMessage.resolve(binding.getRootLayout().getContext()));
        binding.scanPrompt.setText(ScanPrompt.INSTANCE.resolve(binding.getRootLayout().getContext()));

        ColorStateList stateList = assets.getColorStateList(binding.getRootLayout().getContext());
        binding.qrCodeLayout.setBackgroundTintList(stateList);
        // The content description is derived from the same color list that tints the card, so the
        // two stay in step.
        binding.qrCodeLayout.setContentDescription(ColorFormatter.format(stateList));
        binding.qrCodeLabel.setText(assets.getLabel(binding.getRootLayout().getContext()));

        // Failures while showing the icon or the QR code image are swallowed.
        try {
            Result.Companion companion = Result.Companion;
            // The icon is made visible before it is set, so a failure in getIcon or setImageIcon
            // still leaves the view visible.
            binding.qrCodeIcon.setVisibility(View.VISIBLE);
            binding.qrCodeIcon.setImageIcon(assets.getIcon(binding.getRootLayout().getContext()));
        } catch (Throwable t) {
            Result.Companion companion = Result.Companion;
            // The failure value is created and discarded, so nothing reports the error.
            ResultKt.createFailure(t);
        }

        try {
            Result.Companion companion = Result.Companion;
            // decodeByteArray returns null for bytes it cannot decode, and setting that null
            // clears the image. A null array throws on its length and is caught below.
            Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(qrcode, 0, qrcode.length);
            binding.qrCodeImage.setClipToOutline(true);
            binding.qrCodeImage.setImageBitmap(bitmap);
        } catch (Throwable t) {
            Result.Companion companion = Result.Companion;
            ResultKt.createFailure(t);
        }

        ViewUtils.moveAccessibilityFocus(binding.qrCodeLabel);
    }
}
