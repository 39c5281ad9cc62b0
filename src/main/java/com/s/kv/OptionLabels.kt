/*
 * Groups TextResource labels backed by string resources. SelectionOption and CardAmount also pass
 * their string along with the resource id.
 */
package com.s.kv

import com.app.util.TextResource
import com.stripe.cots.R

class OptionLabels {
   data object Header: TextResource(R.string.message_choose_an_option)

   data class SelectionOption(val selection: String): TextResource(R.string.selection_option, selection)

   data class CardAmount(val amount: String): TextResource(R.string.card_amount, amount)
}
