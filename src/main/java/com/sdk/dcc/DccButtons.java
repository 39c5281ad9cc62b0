/*
 * Fills a bound DccSelectionBinding from resolved texts and caller callbacks: the conversion,
 * markup and disclosure texts, the cancel button's visibility and click handler, and the label,
 * icon and click handler of both currency buttons, and finally the title's style. Every text is
 * resolved against the root layout's context before it is set. Both currency buttons go through
 * setupButton, whose static padding map is shared by every button this class has set up.
 */
package com.sdk.dcc;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.s.kp.DccSelectionBinding;
import com.s.kx.PrimaryButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.WeakHashMap;

public final class DccButtons {
    /**
     * Weak keys let a discarded button's entry disappear with the button instead of keeping the
     * button alive.
     */
    private static final WeakHashMap<View, Integer> basePaddingEnd = new WeakHashMap<>();

    /**
     * Sets the trimmed label, the icon and the padding on one button. The padding is added to the
     * button's original end padding, so calling this again on the same button keeps its width.
     */
    private static final void setupButton(PrimaryButton $receiver, int icon, String text) {
        $receiver.setText(StringsKt.trim(text).toString());
        float density = $receiver.getContext().getResources().getDisplayMetrics().density;
        final int iconSize = (int) (32.0f * density);
        MaterialButton materialButton = $receiver.getMaterialButton();
        materialButton.setIconSize(iconSize);
        materialButton.setIconGravity(1);
        // The map is keyed by the inner MaterialButton; a missing entry means this view has not
        // been set up yet, so its current end padding is still the original one.
        Integer basePadding = basePaddingEnd.get(materialButton);
        if (basePadding == null) {
            basePadding = materialButton.getPaddingEnd();
            basePaddingEnd.put(materialButton, basePadding);
        }
        // End padding is the stored base plus the icon size plus 12dp, with each dp value
        // truncated to whole pixels; at density 2.0 that is the base plus 64 plus 24, so 88 px
        // more.
        materialButton.setPaddingRelative(materialButton.getPaddingStart(), materialButton.getPaddingTop(), basePadding + iconSize + ((int) (12.0f * density)), materialButton.getPaddingBottom());
        // Width fills the parent and height wraps the content.
        materialButton.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        materialButton.setIcon(ContextCompat.getDrawable(materialButton.getContext(), icon));
        // The tint is cleared in a posted runnable, so it runs later on the UI thread after this
        // method has set the icon; the drawable then shows its own colors.
        materialButton.post(new Runnable() {
            @Override
            public final void run() {
                materialButton.setIconTint(null);
            }
        });
    }

    /**
     * Each call replaces the click listeners, so binding the same views again leaves only the
     * latest callbacks in place.
     */
    public static final void bind(final DccSelectionBinding $this$bindButtons, DccText.CurrencyLabel primaryCurrencyButtonText, DccText.CurrencyLabel secondaryCurrencyButtonText, int primaryIconResId, int secondaryIconResId, DccText.Markup markupText, DccText.ConversionRate conversionText, DccText.Disclosure disclosureText, boolean cancelButtonVisible, final Function0<Unit> onCancelClick, final Function1<? super CurrencyChoice, Unit> onPreferredCurrencySelected) {
        
        $this$bindButtons.cancelButtonInclude.button.setOnClickListener(new View.OnClickListener() { 
            public final void onClick(View it) {
                onCancelClick.invoke();
            }
        });
        // When hidden, the cancel button uses INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        $this$bindButtons.cancelButtonInclude.getRootButton().setVisibility(cancelButtonVisible ? 0 : 4);
        $this$bindButtons.conversionRate.setText(conversionText.resolve($this$bindButtons.getRootLayout().getContext()));
        $this$bindButtons.markup.setText(markupText.resolve($this$bindButtons.getRootLayout().getContext()));
        $this$bindButtons.disclosureText.setText(disclosureText.resolve($this$bindButtons.getRootLayout().getContext()));
        PrimaryButton primaryButton = $this$bindButtons.primaryCurrencyButton;
        PrimaryButton primaryCurrencyButton = primaryButton;
        DccButtons.setupButton(primaryCurrencyButton, primaryIconResId, primaryCurrencyButtonText.resolve($this$bindButtons.getRootLayout().getContext()));
        // A click on the primary button reports CurrencyChoice.Primary, and the secondary button
        // below reports Secondary.
        primaryButton.setOnClickListener(new View.OnClickListener() { 
            public final void onClick(View it) {
                onPreferredCurrencySelected.invoke(CurrencyChoice.Primary.INSTANCE);
            }
        });
        PrimaryButton primaryButton2 = $this$bindButtons.secondaryCurrencyButton;
        PrimaryButton secondaryCurrencyButton = primaryButton2;
        DccButtons.setupButton(secondaryCurrencyButton, secondaryIconResId, secondaryCurrencyButtonText.resolve($this$bindButtons.getRootLayout().getContext()));
        primaryButton2.setOnClickListener(new View.OnClickListener() { 
            public final void onClick(View it) {
                onPreferredCurrencySelected.invoke(CurrencyChoice.Secondary.INSTANCE);
            }
        });
        com.sdk.viewutil.ViewDecorations.styleTitle($this$bindButtons.dccTitle);
    }

}
