/*
 * Fills the pay-with screen. It flattens sectioned payment methods into one mixed list of headers
 * and items for a single adapter, configures the cancel button's look and click handler, and moves
 * accessibility focus to the header.
 */
package com.s.ku;

import com.app.ui.ViewUtils;
import com.s.kp.PayWithBinding;
import com.sdk.widget.ActionButton;
import com.stripe.cots.R;
import com.stripe.stripeterminal.external.models.PaymentMethodType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PaymentMethodListScreen {
    public static final void populate(PayWithBinding binding,
                                      Map<PaymentMethodSectionHeaderItem, ? extends List<? extends PaymentMethodItem>> mappedPaymentMethods,
                                      boolean isStandalone, Function0<Unit> handle,
                                      Function1<? super PaymentMethodType, Unit> onSelectPaymentMethod) {
        // Flattens every section into one list in the map's iteration order: its header, then its
        // items.
        List paymentMethods = new ArrayList();

        // Example: two sections holding 2 and 1 items give 5 entries, in the order header, item,
        // item, header, item.
        for (Map.Entry entry : mappedPaymentMethods.entrySet()) {
            paymentMethods.add(entry.getKey());
            CollectionsKt.addAll(paymentMethods, (List)entry.getValue());
        }

        // Copies the flattened list, and the adapter receives that copy.
        paymentMethods = CollectionsKt.toList((Iterable)paymentMethods);
        ActionButton cancelButton = binding.cancelButtonInclude.button;
        // Only a screen that is not standalone swaps in a back icon and return description. A
        // standalone screen keeps the layout's defaults.
        if (!isStandalone) {
            cancelButton.setIcon(R.drawable.ic_button_back);
            cancelButton.setContentDescription(
                    cancelButton.getContext().getString(R.string.message_return_to_collect_payment_screen));
        }

        ViewUtils.bindClick(cancelButton, true, handle);
        binding.listPaymentMethods.setAdapter(new PaymentMethodAdapter(paymentMethods, onSelectPaymentMethod));
        ViewUtils.moveAccessibilityFocus(binding.headerPayWith);
    }
}
