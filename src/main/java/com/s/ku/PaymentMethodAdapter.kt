/*
 * PaymentMethodAdapter shows a fixed list of payment-method rows and section headers in a
 * RecyclerView. getItemViewType picks the view type from each item's class, and onCreateViewHolder
 * inflates the matching binding. onBindViewHolder casts the item at that position to what the
 * holder expects. Row taps go through onItemSelected, which passes the item's PaymentMethodType to
 * the onSelected callback.
 */
package com.s.ku

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.s.kp.NonCardPaymentMethodItemBinding
import com.s.kp.SectionHeaderBinding
import com.stripe.stripeterminal.external.models.PaymentMethodType

internal class PaymentMethodAdapter(
    private val items: List<PaymentMethodListItem>,
    private val onSelected: (method: PaymentMethodType) -> Unit,
) : RecyclerView.Adapter<PaymentViewHolder>() {

    override fun getItemCount(): Int = items.size

    // View types: 0 is a payment method row, 1 is a section header.
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is PaymentMethodItem -> 0
        is PaymentMethodSectionHeaderItem -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        return when (viewType) {
            0 -> NonCardPaymentMethodItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ).let { PaymentMethodHolder(it) }.apply {
                // The listener is set once per holder and reads bindingAdapterPosition at tap
                // time, so a recycled holder reports its current row.
                itemView.setOnClickListener { onItemSelected(bindingAdapterPosition) }
            }

            1 -> SectionHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ).let { SectionHeaderHolder(it) }

            else -> {
                // Any view type other than 0 or 1 throws IllegalStateException.
                error("Invalid view type: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        // Used as a statement with no else, so a holder of any other subclass is left unbound.
        when (holder) {
            is PaymentMethodHolder -> {
                // The cast holds because getItemViewType mapped this position to type 0, which
                // only creates PaymentMethodHolder.
                holder.populate(items[position] as PaymentMethodItem)
            }

            is SectionHeaderHolder -> {
                holder.populate(items[position] as PaymentMethodSectionHeaderItem)
            }
        }
    }

    fun onItemSelected(position: Int) {
        // NO_POSITION appears when the holder has left the adapter or awaits layout; the bounds
        // check rejects out-of-range positions as well.
        if (position != RecyclerView.NO_POSITION && position < items.size) {
            val item = items[position]
            // Header items are ignored, so only payment-method rows trigger onSelected.
            if (item is PaymentMethodItem) {
                onSelected(item.paymentMethodType)
            }
        }
    }

    internal companion object;
}
