/*
 * Base screen for the recharge pages: onCreate inflates the subclass's layoutId and makes the back
 * icon finish the activity, and setTitle writes into the layout's title view.
 */
package com.talviren.ssczlib.module.chongzhi.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.R

abstract class CZBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        val backButton = findViewById<ImageView>(R.id.ivBack007)
        backButton?.setOnClickListener {
            finish()
        }
    }

    fun setTitle(titleStr: String) {
        val title = findViewById<TextView>(R.id.tvTitle007)
        title?.text = titleStr
    }

    /**
     * Read inside onCreate, so it must not depend on anything a subclass sets up later.
     */
    abstract val layoutId: Int


}
