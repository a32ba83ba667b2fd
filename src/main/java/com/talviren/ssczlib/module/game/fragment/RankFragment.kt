/*
 * Shows up to three profit ranking entries passed in through the fragment arguments. newInstance
 * stores the list as a Serializable under the key "list". Once the view exists, onViewCreated
 * reads the list back and writes the name, the amount text and the time into the three rows of the
 * layout.
 */
package com.talviren.ssczlib.module.game.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.HomeRankResponse

/**
 * 盈利榜单
 */
class RankFragment : BaseFragment() {

    companion object Factory {

        /**
         * The list must be an ArrayList of RankItem, because it is stored as a Serializable and
         * each element is cast back when the view is built.
         */
        fun newInstance(list: ArrayList<HomeRankResponse.RankItem>): BaseFragment {
            val fra = RankFragment()
            val bundle = Bundle()
            bundle.putSerializable("list", list)
            fra.arguments = bundle
            return fra
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so layout parameters from the container are not applied; the
        // lint warning for this is suppressed.
        return inflater.inflate(R.layout.s_fragment_rank, null)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, no row is filled.
        val args = arguments ?: return
        val list = args.getSerializable("list") as ArrayList<*>
        // Each row is filled only if the list reaches that position; with fewer than three items
        // the remaining rows keep whatever the layout defines. For example, two items fill rows 1
        // and 2 and leave row 3 untouched.
        if (list.size > 0) {
            val rank0 = list[0] as HomeRankResponse.RankItem
            requireView().findViewById<TextView>(R.id.tv_1_1).text = rank0.name
            requireView().findViewById<TextView>(R.id.tv_1_2).text = "中奖 ${rank0.amount}元"
            requireView().findViewById<TextView>(R.id.tv_1_3).text = rank0.time
        }
        if (list.size > 1) {
            val rank1 = list[1] as HomeRankResponse.RankItem
            requireView().findViewById<TextView>(R.id.tv_2_1).text = rank1.name
            requireView().findViewById<TextView>(R.id.tv_2_2).text = "中奖 ${rank1.amount}元"
            requireView().findViewById<TextView>(R.id.tv_2_3).text = rank1.time
        }
        if (list.size > 2) {
            val rank2 = list[2] as HomeRankResponse.RankItem
            requireView().findViewById<TextView>(R.id.tv_3_1).text = rank2.name
            requireView().findViewById<TextView>(R.id.tv_3_2).text = "中奖 ${rank2.amount}元"
            requireView().findViewById<TextView>(R.id.tv_3_3).text = rank2.time
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
