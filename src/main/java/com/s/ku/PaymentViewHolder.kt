/*
 * Shared holder base that lets one adapter create and bind both row and header holders.
 */
package com.s.ku

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
