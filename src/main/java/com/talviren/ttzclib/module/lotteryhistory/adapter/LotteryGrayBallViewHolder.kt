/*
 * Binds one history row that draws the number list as balls through the LotteryGrayBall view with
 * id qCLotteryGrayBall. The row also shows the number/time label and the date info. Every bind
 * looks its views up again by id.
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

class LotteryGrayBallViewHolder(itemView: View) : ItemViewHolder<LotteryInfo>(itemView) {
    @SuppressLint("SetTextI18n")
    override fun bind(holder: RecyclerView.ViewHolder, t: LotteryInfo, position: Int) {
        // Issue number and time share one TextView, split by a newline; the annotation silences
        // lint's warning about concatenated text.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = t.number+"\n"+t.time
        holder.itemView.findViewById<LotteryGrayBall>(R.id.qCLotteryGrayBall).setLotteryBall(t.data)
        holder.itemView.findViewById<com.talviren.commonlib.weight.lotteryhistory.LotteryInfo>(R.id.tvInfo).setLotteryInfo(t.date_info)
    }
}
