/*
 * Defines the closed set of list rows: each carries a TextResource label, and Application adds an
 * index.
 */
package com.s.kv

import com.app.util.TextResource

//  ==================================== LIST ITEMS  ====================================
sealed interface ListItem {
    val label: TextResource

    data class Application(
        override val label: TextResource,
        val index: Int
    ) : ListItem
}
