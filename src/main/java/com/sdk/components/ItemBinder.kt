/*
 * Fills one list row's views from an item and, when a theme is given, colours them from it. Every
 * optional view is first hidden or reset and then only the views the item's variants call for are
 * shown, so a reused row keeps nothing from the item it showed before. Text appearance is applied
 * before the theme colours, and a null theme leaves the current text and tint colours in place.
 */
package com.sdk.components

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.s.kw.ListItemBinding
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

/**
 * Shows one [ItemListView.Item] in a list row: its text and subtitle, what follows the label (an icon
 * or a progress indicator) and what sits at the end (text, up to three icons or a switch), coloured
 * from the theme once there is one.
 */
internal object ItemBinder {

    fun bind(item: ItemListView.Item, binding: ListItemBinding, theme: StripeTheme?) {
        val textInfo = item.textInfo
        binding.label.text = textInfo.text
        textInfo.textAppearance?.let { TextViewCompat.setTextAppearance(binding.label, it) }
        // The subtitle goes into the view above or below the label according to its location, and
        // the other view is hidden, so at most one subtitle view shows.
        val (subtitle, otherSubtitle) = if (textInfo.subtitleLocation == ItemListView.SubtitleLocation.ABOVE) {
            binding.subtitleAbove to binding.subtitleBelow
        } else {
            binding.subtitleBelow to binding.subtitleAbove
        }
        subtitle.text = textInfo.subtitle
        // An empty subtitle hides its view instead of leaving an empty line in the row.
        subtitle.visibility = if (textInfo.subtitle.isEmpty()) View.GONE else View.VISIBLE
        otherSubtitle.visibility = View.GONE

        // These are reset before the when, so each branch turns on only its own view; None also
        // hides the whole container.
        binding.labelIcon.visibility = View.GONE
        binding.progressIndicator.visibility = View.GONE
        binding.labelEndViewContainer.visibility = View.VISIBLE
        when (val labelEnd = item.labelEndContent) {
            ItemListView.LabelEndContent.None -> binding.labelEndViewContainer.visibility = View.GONE
            ItemListView.LabelEndContent.ProgressIndicator -> binding.progressIndicator.visibility = View.VISIBLE
            is ItemListView.LabelEndContent.Icon -> bindIcon(binding.labelIcon, labelEnd.iconInfo, theme)
        }

        // The end views are reset here for the same reason; for EndInfo.None they all stay hidden.
        binding.endLabel.visibility = View.GONE
        binding.itemIcons.visibility = View.GONE
        binding.endSwitch.visibility = View.GONE
        when (val end = item.endInfo) {
            ItemListView.EndInfo.None -> Unit
            is ItemListView.EndInfo.Text -> {
                binding.endLabel.visibility = View.VISIBLE
                binding.endLabel.text = end.endText
                color(binding.endLabel, end.textColor, theme)
            }
            is ItemListView.EndInfo.Icons -> {
                binding.itemIcons.visibility = View.VISIBLE
                // A null icon info hides its slot, so the row shows as many icons as the item
                // gives, from zero to three.
                bindIcon(binding.primaryIcon, end.primaryIconInfo, theme)
                bindIcon(binding.secondaryIcon, end.secondaryIconInfo, theme)
                bindIcon(binding.tertiaryIcon, end.tertiaryIconInfo, theme)
            }
            is ItemListView.EndInfo.Switch -> {
                binding.endSwitch.visibility = View.VISIBLE
                binding.endSwitch.isChecked = end.isChecked
            }
        }

        // Colours come after setTextAppearance, so a theme colour wins over any colour the
        // appearance sets.
        color(binding.label, textInfo.textColor, theme)
        color(subtitle, textInfo.subtitleColor, theme)
        // With no override, or with no theme to resolve one, the background is cleared, so a row
        // that had an override loses it when rebound.
        val overrideColor = item.backgroundColorOverride?.let { override -> theme?.defaultColorFor(override) }
        if (overrideColor != null) binding.root.setBackgroundColor(overrideColor) else binding.root.background = null
    }

    /**
     * Does nothing when there is no theme or the theme gives no list for the key.
     */
    private fun color(view: TextView, key: ColorKey, theme: StripeTheme?) {
        theme?.colorStateList(key)?.let { view.setTextColor(it) }
    }

    /**
     * Hides the view for a null icon info; otherwise sets the image and, when there is a theme,
     * its foreground and background tints.
     */
    private fun bindIcon(view: ImageView, iconInfo: ItemListView.IconInfo?, theme: StripeTheme?) {
        if (iconInfo == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.setImageResource(iconInfo.resourceID)
        theme?.colorStateList(iconInfo.iconForegroundColor)?.let { view.imageTintList = it }
        theme?.colorStateList(iconInfo.iconBackgroundColor)?.let { view.backgroundTintList = it }
    }
}
