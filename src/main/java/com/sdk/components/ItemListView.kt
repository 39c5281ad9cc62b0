/*
 * A themed, scrollable list view wraps a RecyclerView and reads its layout options from XML
 * attributes once, at construction. It wires an adapter that draws rows from immutable Item
 * descriptions. Callers push whole lists through submitItems, which sets the adapter's items
 * property and from there an AsyncListDiffer that works out the changes. applyTheme stores a theme
 * on the adapter, which rebinds every row when the theme changes, and recolors the dividers. Each
 * row binds either as a clickable row or, when its end switch is shown, as a switch row, and
 * clicks are matched to the row's position at click time.
 */
package com.sdk.components

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.s.kw.ListBinding
import com.s.kw.ListItemBinding
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme
import com.stripe.cots.R
import java.util.UUID
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ItemListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseComponent(context, attrs) {

    private val adapter: ItemAdapter
    private val binding: ListBinding
    private val dividerDecoration: DividerItemDecoration
    /**
     * Kotlin runs initializers and init blocks in text order, so this is set before the init block
     * reads it; moved below init, it would still read false there.
     */
    private val showDividers: Boolean = attributes().getBoolean(R.attr.showItemDividers, true)
    private val recyclerView: RecyclerView

    init {
        // condensed is fixed for the adapter's lifetime, so every holder it creates gets the
        // condensed sizes.
        adapter = ItemAdapter(condensed = attributes().getBoolean(R.attr.stripe_condensed, false))
        binding = ListBinding.inflate(LayoutInflater.from(context), this)
        recyclerView = binding.recyclerView.apply {
            setHasFixedSize(attributes().getBoolean(R.attr.hasFixedSize, false))
        }
        // A columnCount of 1, 0 or any negative value gives a vertical list; only values above 1
        // give a grid.
        val layoutManager = createLayoutManager(
            attributes().getInt(R.attr.columnCount, 1)
        )
        // Built even when it is not added, so applyTheme can recolor it without a null check; the
        // orientation comes from the chosen manager.
        dividerDecoration = DividerItemDecoration(context, layoutManager.orientation)
        // Grids never get the divider, even when showItemDividers is true.
        if (showDividers && layoutManager !is GridLayoutManager) {
            recyclerView.addItemDecoration(dividerDecoration)
        }
        recyclerView.adapter = adapter
        // The assignment goes through the override below, which also copies the flag to the inner
        // RecyclerView.
        isNestedScrollingEnabled = attributes().getBoolean(android.R.attr.nestedScrollingEnabled, true)
    }

    /**
     * Keeps the inner RecyclerView's nested-scrolling flag equal to this view's own, so turning it
     * off here also stops the list from driving a parent's nested scrolling.
     */
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        super.setNestedScrollingEnabled(enabled)

        // Still unset while the superclass constructor runs.
        recyclerView?.apply {
            isNestedScrollingEnabled = this@ItemListView.isNestedScrollingEnabled
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so both branches fit the return type. This
     * replaces the RecyclerView's manager on each call, but the divider decoration is chosen only
     * in init and is not revisited here.
     */
    fun createLayoutManager(columnCount: Int): LinearLayoutManager {
        val layoutManager = if (columnCount > 1) {
            GridLayoutManager(context, columnCount)
        } else {
            LinearLayoutManager(context)
        }
        recyclerView.layoutManager = layoutManager
        return layoutManager
    }

    /**
     * Passing null installs a no-op listener instead, so the adapter's listener is never null and
     * the click paths need no null checks.
     */
    fun setItemClickListener(listener: ItemClickListener?) {
        adapter.clickListener = listener ?: ItemClickListener(this::noopItemAction)
    }

    /**
     * Assigning adapter.theme rebinds all rows only when it differs from the previous theme. The
     * divider keeps its default drawable when dividers are off or the theme gives no Base3 color.
     */
    override fun applyTheme(theme: StripeTheme) {
        adapter.theme = theme
        if (showDividers) {
            theme.defaultColorFor(ColorKey.Base3)?.let { color ->
                dividerDecoration.setDrawable(ColorDrawable(color))
            }
        }
    }

    /**
     * The differ applies the list asynchronously, so getItemCount and the bound rows may show the
     * previous list for a moment after this returns.
     */
    fun submitItems(items: List<Item>) {
        adapter.items = items
    }

    fun setItemAnimator(itemAnimator: RecyclerView.ItemAnimator) {
        recyclerView.itemAnimator = itemAnimator
    }

    private fun noopItemAction(item: Item, position: Int) {
    }

    class ItemAdapter(
        private val condensed: Boolean
    ) : RecyclerView.Adapter<ItemAdapter.ItemHolder>() {

        /**
         * The differ's currentList is the list the RecyclerView actually shows; the count, ids and
         * binding all read from it.
         */
        private val differ: AsyncListDiffer<Item> = AsyncListDiffer(this, ItemDiffCallback())

        /**
         * Each assignment is passed to the differ through ItemsProperty. Click handlers index into
         * this list, which holds the latest submission even while the differ is still applying it.
         */
        var items: List<Item> by ItemsProperty(
            initialValue = emptyList(),
            adapter = this
        )

        internal var clickListener: ItemClickListener = ItemClickListener { _, _ -> }

        /**
         * Passed to the binder on each bind and may be null before the first applyTheme; a change
         * rebinds every row through ThemeProperty.
         */
        var theme: StripeTheme? by ThemeProperty(null, this)

        init {
            // Stable ids let RecyclerView match holders across updates, and they must be turned on
            // before the adapter is attached, which setting them in init ensures.
            setHasStableIds(true)
        }

        /**
         * Ids come from the hash of the string id, so items with equal id strings share an id.
         * Items built without an explicit id get a random UUID and so distinct ids.
         */
        override fun getItemId(position: Int): Long =
            differ.currentList[position].id.hashCode().toLong()

        override fun getItemCount(): Int = differ.currentList.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemHolder {
            return ItemHolder(condensed, parent)
        }

        /**
         * Holders are recycled between switch rows and plain rows, so each branch resets both
         * listeners and both clickable flags. A recycled holder would otherwise keep a listener
         * from its previous row.
         */
        override fun onBindViewHolder(itemHolder: ItemHolder, position: Int) {
            val item = differ.currentList[position]

            ItemBinder.bind(item, itemHolder.binding, theme)
            // The binder decides visibility, so this check must come after bind. A switch row
            // makes the row and its end container inert and sends toggles to onCheckChanged.
            if (itemHolder.binding.endSwitch.visibility == View.VISIBLE) {
                itemHolder.itemView.run {
                    setOnClickListener(null)
                    isClickable = false
                }

                itemHolder.binding.endViewContainer.run {
                    setOnClickListener(null)
                    isClickable = false
                }

                // Listeners read bindingAdapterPosition when they fire instead of capturing
                // position, because the row may have moved since it was bound without being
                // rebound.
                itemHolder.binding.endSwitch.setOnCheckChangeListener { _, isChecked ->
                    onCheckChanged(itemHolder.bindingAdapterPosition, isChecked)
                }
            } else {
                itemHolder.itemView.run {
                    isClickable = true
                    setOnClickListener {
                        handleItemClick(itemHolder.bindingAdapterPosition)
                    }
                }
                itemHolder.binding.endViewContainer.run {
                    isClickable = true
                    setOnClickListener {
                        dispatchItemClick(itemHolder.bindingAdapterPosition)
                    }
                }
                itemHolder.binding.endSwitch.setOnCheckChangeListener(null)
            }
        }

        /**
         * Clicks on the end container always go to the listener's dispatch and ignore the item's
         * own onClick. The guard drops NO_POSITION, which a holder reports while removed or
         * awaiting layout, and any position past the end of items.
         */
        internal fun dispatchItemClick(position: Int) {
            if (position != RecyclerView.NO_POSITION && position < items.size) {
                clickListener.dispatch(items[position], position)
            }
        }

        /**
         * invoke returns Unit, which is never null, so the listener runs only when onClick itself
         * is null.
         */
        internal fun handleItemClick(position: Int) {
            if (position != RecyclerView.NO_POSITION && position < items.size) {
                val item = items[position]

                // The item's own callback takes the place of the click listener
                item.onClick?.invoke() ?: clickListener.onItemClick(item, position)
            }
        }

        internal fun onCheckChanged(position: Int, isChecked: Boolean) {
            if (position == RecyclerView.NO_POSITION || position >= items.size) {
                return
            }

        }

        /**
         * ObservableProperty calls afterChange after storing the new value, even when it equals
         * the old one, so every assignment reaches the differ.
         */
        private class ItemsProperty(
            initialValue: List<Item>,
            private val adapter: ItemAdapter
        ) : ObservableProperty<List<Item>>(initialValue) {

            override fun afterChange(
                property: KProperty<*>,
                oldValue: List<Item>,
                newValue: List<Item>
            ) {
                // AsyncListDiffer ignores a resubmission of the same List instance, so changes
                // must arrive as a new list object.
                adapter.differ.submitList(newValue)
            }

            companion object {

                @JvmField
                var elapsedTimeCounter = 0

                @JvmField
                var cachedElapsedTime = 0

                // Refreshes the cached uptime only once every 6155792 calls.
                @JvmStatic
                fun elapsedTime(): Int {
                    val count = elapsedTimeCounter++
                    if (count % 6155792 != 0) {
                        return cachedElapsedTime
                    }
                    cachedElapsedTime = SystemClock.elapsedRealtime().toInt()
                    return cachedElapsedTime
                }
            }

        }

        private class ThemeProperty(
            initialValue: StripeTheme?,
            private val adapter: ItemAdapter
        ) : ObservableProperty<StripeTheme?>(initialValue) {
            override fun afterChange(
                property: KProperty<*>,
                oldValue: StripeTheme?,
                newValue: StripeTheme?
            ) {
                // != uses equals, so assigning an equal theme causes no rebind. Any real change
                // rebinds every row.
                if (oldValue != newValue) {
                    adapter.notifyDataSetChanged()
                }
            }
        }

        /**
         * Both checks use full data-class equality, which includes id and onClick. A change to any
         * field therefore makes the differ treat the row as removed and a new one inserted, not
         * updated in place.
         */
        private class ItemDiffCallback : DiffUtil.ItemCallback<Item>() {
            override fun areItemsTheSame(
                oldItem: Item,
                newItem: Item
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: Item,
                newItem: Item
            ): Boolean {
                return oldItem == newItem
            }
        }

        inner class ItemHolder(
            internal val binding: ListItemBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Inflates without attaching because RecyclerView attaches holders itself; passing
             * parent still gives the root layout params of the parent's type, which the condensed
             * branch edits.
             */
            constructor(
                condensed: Boolean,
                parent: ViewGroup
            ) : this(
                ListItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ).also { binding ->
                    if (condensed) {
                        binding.root.apply {
                            val params = this.layoutParams
                            // The condensed row height replaces the height from the layout.
                            params.height = parent.context.resources
                                .getDimensionPixelOffset(R.dimen.list_item_height_condensed)
                            // Assigning layoutParams again after editing them asks the view for a
                            // new layout.
                            this.layoutParams = params
                        }
                        // getDimensionPixelSize already returns pixels, so the size is applied
                        // with COMPLEX_UNIT_PX to avoid scaling it a second time.
                        val textSize = parent.context.resources
                            .getDimensionPixelSize(R.dimen.list_item_text_size_condensed)
                            .toFloat()
                        listOf(
                            binding.label,
                            binding.subtitleAbove
                        ).forEach { textView ->
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                        }
                        // The label icon and all three end icons get the same square condensed
                        // size.
                        listOf(
                            binding.labelIcon,
                            binding.primaryIcon,
                            binding.secondaryIcon,
                            binding.tertiaryIcon
                        ).forEach { imageView ->
                            imageView.apply {
                                val params = this.layoutParams
                                params.width = parent.context.resources
                                    .getDimensionPixelOffset(R.dimen.list_item_icon_size_condensed)
                                params.height = parent.context.resources
                                    .getDimensionPixelOffset(R.dimen.list_item_icon_size_condensed)
                                this.layoutParams = params
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Outside the module, items come only from the secondary constructor, because the primary
     * constructor is internal. That constructor always keeps TextInfo's default colors and leaves
     * textAppearance null.
     */
    data class Item internal constructor(
        internal val id: String = UUID.randomUUID().toString(),
        internal val backgroundColorOverride: ColorKey? = null,
        internal val textInfo: TextInfo,
        internal val labelEndContent: LabelEndContent = LabelEndContent.None,
        internal val endInfo: EndInfo = EndInfo.None,
        internal val onClick: (() -> Unit)? = null
    ) {

        /**
         * Creates an item from its text and subtitle.
         *
         * @param text text of the item.
         * @param subtitle optional subtitle of the item.
         * @param backgroundColorOverride optional color value to set the background color.
         * @param labelEndContent optional icon to display after the label text. Defaults to [LabelEndContent.None].
         * @param endInfo information for placing text or icon at the end of the item. Defaults to
         * [EndInfo.None].
         * @param onClick optional callback to invoke when the item is clicked.
         */
        constructor(
            id: String = UUID.randomUUID().toString(),
            text: String = "",
            subtitle: String = "",
            subtitleLocation: SubtitleLocation = SubtitleLocation.ABOVE,
            backgroundColorOverride: ColorKey? = null,
            labelEndContent: LabelEndContent = LabelEndContent.None,
            endInfo: EndInfo = EndInfo.None,
            onClick: (() -> Unit)? = null
        ) : this(
            id = id,
            backgroundColorOverride = backgroundColorOverride,
            textInfo = TextInfo(
                text = text,
                subtitle = subtitle,
                subtitleLocation = subtitleLocation
            ),
            labelEndContent = labelEndContent,
            endInfo = endInfo,
            onClick = onClick
        )
    }

    data class TextInfo internal constructor(
        internal val text: String,
        internal val textColor: ColorKey = ColorKey.Base8,
        internal val subtitle: String = "",
        internal val subtitleColor: ColorKey = ColorKey.Base7,
        internal val subtitleLocation: SubtitleLocation = SubtitleLocation.ABOVE,
        internal val textAppearance: Int? = null
    )

    sealed class LabelEndContent {
        data object None : LabelEndContent()

        data object ProgressIndicator : LabelEndContent()

        data class Icon internal constructor(
            internal var iconInfo: IconInfo
        ) : LabelEndContent()
    }

    sealed class EndInfo {
        data object None : EndInfo()

        data class Text internal constructor(
            internal val endText: String,
            internal val textColor: ColorKey = ColorKey.Base8
        ) : EndInfo()

        data class Icons internal constructor(
            internal val primaryIconInfo: IconInfo? = null,
            internal val secondaryIconInfo: IconInfo? = null,
            internal val tertiaryIconInfo: IconInfo? = null
        ) : EndInfo()

        /**
         * isChecked is a var and takes part in equals, so changing it in place changes how the
         * item compares with others.
         */
        data class Switch internal constructor(
            var isChecked: Boolean = false
        ) : EndInfo() {

            companion object {

                @JvmField
                var pidCounter = 0

                @JvmField
                var cachedPid = 0

                // Refreshes the cached process id only once every 5446035 calls.
                @JvmStatic
                fun getProcessId(): Int {
                    val count = pidCounter++
                    if (count % 5446035 != 0) {
                        return cachedPid
                    }
                    cachedPid = android.os.Process.myPid()
                    return cachedPid
                }
            }
        }
    }

    /**
     * resourceID defaults to 0, while both colors must be given.
     */
    data class IconInfo(
        internal var resourceID: Int = 0,
        internal var iconForegroundColor: ColorKey,
        internal var iconBackgroundColor: ColorKey
    )

    enum class SubtitleLocation {
        ABOVE,
        BELOW
    }

    /**
     * Listener that notifies the caller when an item is clicked.
     */
    fun interface ItemClickListener {
        fun onItemClick(item: Item, position: Int)

        /**
         * Clicks on the end container arrive here, while row clicks call onItemClick directly, so
         * overriding dispatch changes only how end-container clicks are handled.
         */
        fun dispatch(item: Item, position: Int) {
            onItemClick(item, position)
        }
    }
}
