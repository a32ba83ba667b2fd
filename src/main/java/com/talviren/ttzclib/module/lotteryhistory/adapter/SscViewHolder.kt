/*
 * Binds one history row with the same LotteryGrayBall view type as LotteryGrayBallViewHolder, but
 * found under the id sscLotteryGrayBall. The layout must therefore declare that id. The row also
 * shows the number/time label and the date info.
 */
package com.talviren.ttzclib.module.lotteryhistory.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talviren.commonlib.weight.recycler.adapter.ItemViewHolder
import com.talviren.commonlib.weight.lotteryhistory.LotteryGrayBall
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.lotteryhistory.LotteryInfo

class SscViewHolder(itemView: View) : ItemViewHolder<LotteryInfo>(itemView) {
    @SuppressLint("SetTextI18n")
    override fun bind(holder: RecyclerView.ViewHolder, t: LotteryInfo, position: Int) {
        // The newline gives a two-line label, with the issue number first and the time second.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = t.number+"\n"+t.time
        holder.itemView.findViewById<LotteryGrayBall>(R.id.sscLotteryGrayBall).setLotteryBall(t.data)
        holder.itemView.findViewById<com.talviren.commonlib.weight.lotteryhistory.LotteryInfo>(R.id.tvInfo).setLotteryInfo(t.date_info)
    }
}
