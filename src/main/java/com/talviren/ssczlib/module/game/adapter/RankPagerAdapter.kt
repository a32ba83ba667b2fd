/*
 * Pages the rank lists, with one RankFragment per inner list, which FragmentStatePagerAdapter
 * creates on demand.
 */
package com.talviren.ssczlib.module.game.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.talviren.ssczlib.model.HomeRankResponse
import com.talviren.ssczlib.module.game.fragment.RankFragment

/**
 * 排行榜分页：每页一个 RankFragment
 */
class RankPagerAdapter(fm: FragmentManager, private val ranks: List<ArrayList<HomeRankResponse.RankItem>>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Off-screen fragments are saved and destroyed, so a page is built again from its list when it
     * comes back.
     */
    override fun getItem(position: Int): Fragment = RankFragment.newInstance(ranks[position])

    override fun getCount(): Int = ranks.size

    // showRanks replaces the pages, so every page is built again on notifyDataSetChanged.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
