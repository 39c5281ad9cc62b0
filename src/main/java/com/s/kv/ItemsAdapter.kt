/*
 * Shows a list of ListItem values as buttons in a RecyclerView and reports taps. submitItems diffs
 * the old and new lists before swapping them in, so RecyclerView gets per-item change events
 * instead of a full refresh. Each holder's click listener maps its current adapter position back
 * to the stored list and passes that item to the listener set with setOnItemClick. The list and
 * the listener are mutable adapter state, read at bind and click time.
 */
package com.s.kv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.ListDiffCallback
import com.s.kp.OptionItemBinding

// ====================================== ITEMS ADAPTER =================================================
internal class ItemsAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<ListItem> = emptyList()

    private var onItemClick: (ListItem) -> Unit = { }

    fun setOnItemClick(listener: (ListItem) -> Unit) {
        onItemClick = listener
    }

    fun submitItems(newItems: List<ListItem>) {
        // The diff must be computed against the old list before the field is replaced. Dispatching
        // after the swap lets the change callbacks read the new list through getItemCount and
        // bindItem. Passing true turns on move detection.
        val diffResult = DiffUtil.calculateDiff(ListDiffCallback(items, newItems), true)

        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val binding = OptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding).apply {
            binding.itemButton.setOnClickListener {
                // The position is read at click time rather than captured at creation, since
                // holders are recycled and items can move.
                onItemClicked(bindingAdapterPosition)
            }
        }
    }

    fun onItemClicked(bindingAdapterPosition: Int) {
        // NO_POSITION arrives while the holder is being removed or a layout is pending, so such
        // taps are dropped rather than indexing the list.
        if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
        onItemClick(items[bindingAdapterPosition])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemHolder, position)
    }

    fun bindItem(holder: ItemHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    class ItemHolder(
        val binding: OptionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(listItem: ListItem, position: Int) {
            binding.itemButton.text = listItem.label.resolve(itemView.context)
            // Built from the row position, e.g. position 2 gives "item_button2".
            binding.itemButton.contentDescription = "item_button" + position
        }
    }
}
// ======================================================================================================
