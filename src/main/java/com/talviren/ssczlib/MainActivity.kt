/*
 * Hosts four tab fragments in one container and shows one at a time as the RadioGroup selection
 * changes.
 */
package com.talviren.ssczlib

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioGroup
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.module.game.fragment.HomeFragment
import com.talviren.ssczlib.module.game.fragment.LotteryResultFragment
import com.talviren.ssczlib.module.game.fragment.ServiceFragment
import com.talviren.ssczlib.module.game.fragment.UserCenterFragment

/**
 * The launcher: the four tabs live in one container and are switched by hide/show.
 */
class MainActivity : BaseActivity() {

    private val tabIds = intArrayOf(R.id.tabHome, R.id.tabResult, R.id.tabService, R.id.tabUser)
    private lateinit var fragments: List<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_main)
        val fm = supportFragmentManager
        // The tags "tab0" to "tab3" let a recreated activity reuse the fragments the
        // FragmentManager restored instead of the new instances.
        fragments = listOf(HomeFragment(), LotteryResultFragment(), ServiceFragment(), UserCenterFragment())
            .mapIndexed { i, f -> fm.findFragmentByTag("tab$i") ?: f }
        // Only a fresh start adds the fragments; after a restore they are already attached to the
        // container.
        if (savedInstanceState == null) {
            val tx = fm.beginTransaction()
            // Tab 0 stays visible and the other tabs start hidden.
            fragments.forEachIndexed { i, f -> tx.add(R.id.mainContainer, f, "tab$i").apply { if (i > 0) hide(f) } }
            tx.commit()
        }
        findViewById<RadioGroup>(R.id.mainTabs).setOnCheckedChangeListener { _, checkedId ->
            showTab(tabIds.indexOf(checkedId))
        }
    }

    /**
     * An id that is not in tabIds gives index -1, which hides every tab.
     */
    private fun showTab(index: Int) {
        val tx = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, f -> if (i == index) tx.show(f) else tx.hide(f) }
        tx.commit()
    }
}
