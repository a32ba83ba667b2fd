/*
 * Shows the user center layout; its only behavior sends a tap on the clearCache view to
 * LoginActivity.
 */
package com.talviren.ssczlib.module.game.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.util.click
import com.talviren.ssczlib.R
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity

class UserCenterFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.s_fragment_usercenter_main, null)
    }

    override fun onResume() {
        super.onResume()
        // Bound in onResume rather than at view creation, so the handler is attached again each
        // time the fragment resumes.
        requireView().findViewById<TextView>(R.id.clearCache).click {
            LoginActivity.start(requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
