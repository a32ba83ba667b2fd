/*
 * Base for holders that an adapter fills by calling bind with the item and its position.
 */
package com.talviren.commonlib.weight.recycler.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

/** A view holder that fills its row from one item of type T. */
abstract class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(holder: RecyclerView.ViewHolder, t: T, position: Int)
}
