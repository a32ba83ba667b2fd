/*
 * Fills one history row from a LotteryInfo: a two-line number/time label, a date-info view, and
 * three number views whose backgrounds depend on each value. Each bind looks the child views up
 * again by id.
 */
package com.talviren.ttzclib.module.lotteryhistory.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talviren.commonlib.weight.recycler.adapter.ItemViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.lotteryhistory.LotteryInfo

class GrayNumberViewHolder(itemView: View) : ItemViewHolder<LotteryInfo>(itemView) {
    /**
     * Backgrounds indexed by a number modulo 3, so the order here decides which drawable each
     * remainder gets.
     */
    private val bgResource = arrayListOf(
        R.drawable.lottery_history_red,
        R.drawable.lottery_history_green,
        R.drawable.lottery_history_blue
    )

    @SuppressLint("SetTextI18n")
    override fun bind(holder: RecyclerView.ViewHolder, t: LotteryInfo, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = t.number+"\n"+t.time
        holder.itemView.findViewById<com.talviren.commonlib.weight.lotteryhistory.LotteryInfo>(R.id.tvInfo).setLotteryInfo(t.date_info)
        // Only lists with at least three entries are drawn, and any entries after the third are
        // ignored.
        if (t.data.size >= 3) {
            holder.itemView.findViewById<TextView>(R.id.tvNum1).text = t.data[0]
            val num1 = t.data[0].toInt()
            // Zero takes the gray drawable; any other value n takes bgResource[n % 3], so 4 gives
            // index 1 (green) and 6 gives index 0 (red). toInt() throws NumberFormatException on
            // text that is not a decimal integer.
            holder.itemView.findViewById<TextView>(R.id.tvNum1).setBackgroundResource(if (num1 == 0) R.drawable.lottery_history_gray else bgResource[num1 % 3])

            holder.itemView.findViewById<TextView>(R.id.tvNum2).text = t.data[1]
            val num2 = t.data[1].toInt()
            holder.itemView.findViewById<TextView>(R.id.tvNum2).setBackgroundResource(if (num2 == 0) R.drawable.lottery_history_gray else bgResource[num2 % 3])

            holder.itemView.findViewById<TextView>(R.id.tvNum3).text = t.data[2]
            val num3 = t.data[2].toInt()
            holder.itemView.findViewById<TextView>(R.id.tvNum3).setBackgroundResource(if (num3 == 0) R.drawable.lottery_history_gray else bgResource[num3 % 3])
        }
    }
}
