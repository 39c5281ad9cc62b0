package com.melnonex.selection;

import android.view.View;
import android.widget.TextView;

import com.melnonex.common.UiText;
import com.melnonex.common.ViewSetup;
import com.s.kp.SelectionScreenBinding;
import com.melnonex.widget.ActionButton;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectionScreenBinder {
    // Default-argument entry point: bit 0x40 of the mask means the footer was omitted.
    public static void bindWithDefaults(SelectionScreenBinding selectionScreenBinding, UiText title, SelectionText.Subtitle subtitle, List list, boolean buttonVisible, Function0 onButtonClick, Function1 onSelection, UiText footer, int defaultsMask, Object marker) {
        // Only the footer honours the mask; every other argument passes through unchanged,
        // whatever other bits are set.
        bind(selectionScreenBinding, title, subtitle, list, buttonVisible, onButtonClick, onSelection, (defaultsMask & 64) != 0 ? null : footer);
    }

    /**
     * Every part of the screen is set on each call, so rebinding with a null subtitle or footer
     * hides whatever was shown before.
     */
    public static final void bind(SelectionScreenBinding selectionScreenBinding, UiText title, SelectionText.Subtitle subtitle, List<? extends SelectionOption> list, boolean buttonVisible, Function0<Unit> onButtonClick, Function1<? super SelectionOption, Unit> onSelection, UiText footer) {
        String footerText = null;
        selectionScreenBinding.title.setText((CharSequence) title.resolve(selectionScreenBinding.getRootLayout().getContext()));
        String subtitleText = subtitle != null ? subtitle.resolve(selectionScreenBinding.getRootLayout().getContext()) : null;
        TextView textView = selectionScreenBinding.subtitle;
        if (subtitleText == null) {
            // The subtitle is made INVISIBLE rather than GONE so it keeps its space. Its text is
            // cleared so old text cannot return when it is shown again.
            textView.setVisibility(4);
            selectionScreenBinding.subtitle.setText((CharSequence) "");
        } else {
            textView.setVisibility(0);
            selectionScreenBinding.subtitle.setText((CharSequence) subtitleText);
        }
        selectionScreenBinding.optionList.setItems(list);
        selectionScreenBinding.optionList.setOnSelectionCallback(onSelection);
        ViewSetup.bindButton((ActionButton) selectionScreenBinding.buttonBar.button, buttonVisible, onButtonClick);
        if (footer != null) {
            footerText = footer.resolve(selectionScreenBinding.getRootLayout().getContext());
        }
        // The footer uses GONE, unlike the subtitle, so it takes no space. A footer whose resolve
        // returns null is hidden too.
        if (footerText != null) {
            selectionScreenBinding.footer.getRootLayout().setVisibility(0);
            selectionScreenBinding.footer.text.setText((CharSequence) footerText);
        } else {
            selectionScreenBinding.footer.getRootLayout().setVisibility(8);
        }
        ViewSetup.setupContent((View) selectionScreenBinding.content);
    }
}
