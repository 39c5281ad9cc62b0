/*
 * DiffUtil callback comparing two list snapshots purely by equals.
 */
package com.app.ui

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback<T>(
    private val oldList: List<T>,
    private val newList: List<T>,
) : DiffUtil.Callback() {

    /**
     * Identity uses equals, so for data classes any changed field makes the row a different item,
     * diffed as a remove plus an insert.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * Delegates to identity, so matching items always count as unchanged and no change payloads
     * arise.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
}
