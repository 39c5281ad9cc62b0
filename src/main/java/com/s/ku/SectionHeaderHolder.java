/*
 * List row holder that resolves a section header item's text through the row's context and shows
 * it in the header binding.
 */
package com.s.ku;

import com.s.kp.SectionHeaderBinding;

final class SectionHeaderHolder extends PaymentViewHolder {
    private final SectionHeaderBinding binding;

    public SectionHeaderHolder(SectionHeaderBinding binding) {
        super(binding.getRootLayout());
        this.binding = binding;
    }

    public final void populate(PaymentMethodSectionHeaderItem sectionInfo) {
        binding.headerContent.setText(sectionInfo.getText().resolve(binding.getRootLayout().getContext()));
    }
}
