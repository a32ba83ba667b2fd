/*
 * Inflates the lottery result layout with no parent and adds no behavior; its view-created and
 * destroy-view overrides only call the superclass.
 */
package com.talviren.ssczlib.module.game.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ssczlib.R

class LotteryResultFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.s_fragment_lottery_result, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
