/*
 * Fills a selection screen from plain values: a title, an optional amount line, the option list
 * with its selection callback, a cancel button and an optional footer label. bindWithDefaults only
 * settles the footer default and then calls bind. Each text resource is resolved against the
 * context of the binding's root view.
 */
package com.melnonex.selection;

import android.view.View;
import android.widget.TextView;

import com.app.ui.ViewUtils;
import com.app.util.TextResource;
import com.s.kp.SelectionScreenBinding;
import com.s.kv.ListItem;
import com.s.kv.OptionLabels;
import com.sdk.widget.ActionButton;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectionScreenBinder {
    // Default-argument entry point: bit 0x40 of the mask means the footer was omitted.
    public static void bindWithDefaults(SelectionScreenBinding selectionScreenBinding, TextResource title, OptionLabels.CardAmount subtitle, List list, boolean buttonVisible, Function0 onButtonClick, Function1 onSelection, TextResource footer, int defaultsMask, Object marker) {
        // Example: a mask of 64 sends a null footer, so bind hides the footer; a mask of 0 passes
        // the given footer through. No other mask bit is checked here.
        bind(selectionScreenBinding, title, subtitle, list, buttonVisible, onButtonClick, onSelection, (defaultsMask & 64) != 0 ? null : footer);
    }

    public static final void bind(SelectionScreenBinding selectionScreenBinding, TextResource title, OptionLabels.CardAmount subtitle, List<? extends ListItem> list, boolean buttonVisible, Function0<Unit> onButtonClick, Function1<? super ListItem, Unit> onSelection, TextResource footer) {
        String footerText = null;
        selectionScreenBinding.header.setText((CharSequence) title.resolve(selectionScreenBinding.getRootView().getContext()));
        String subtitleText = subtitle != null ? subtitle.resolve(selectionScreenBinding.getRootView().getContext()) : null;
        TextView textView = selectionScreenBinding.amount;
        // Visibility 4 is INVISIBLE, so the amount line keeps its space; its text is cleared so a
        // value from an earlier bind does not stay on screen.
        if (subtitleText == null) {
            textView.setVisibility(4);
            selectionScreenBinding.amount.setText((CharSequence) "");
        } else {
            textView.setVisibility(0);
            selectionScreenBinding.amount.setText((CharSequence) subtitleText);
        }
        selectionScreenBinding.selections.setItems(list);
        selectionScreenBinding.selections.setOnSelectionCallback(onSelection);
        ViewUtils.bindClick((ActionButton) selectionScreenBinding.cancelButtonInclude.button, buttonVisible, onButtonClick);
        if (footer != null) {
            footerText = footer.resolve(selectionScreenBinding.getRootView().getContext());
        }
        if (footerText != null) {
            selectionScreenBinding.applicationLabel.getRootLayout().setVisibility(0);
            selectionScreenBinding.applicationLabel.label.setText((CharSequence) footerText);
        } else {
            // Visibility 8 is GONE, which removes the footer from the layout when no footer was
            // given or it resolved to null.
            selectionScreenBinding.applicationLabel.getRootLayout().setVisibility(8);
        }
        // Runs last, once every view holds its new content.
        ViewUtils.moveAccessibilityFocus((View) selectionScreenBinding.container);
    }
}
