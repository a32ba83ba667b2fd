/*
 * Gives every subclass lifecycle bookkeeping in AppManager: it is pushed after super.onCreate and
 * removed before super.onDestroy, so finishAll only reaches activities that are still alive.
 */
package com.talviren.commonlib.base

import android.os.Bundle
import com.talviren.commonlib.utils.AppManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Registers itself with AppManager while alive, so AppManager.finishAll can close it.
 */
open class BaseActivity : RxAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().add(this)
    }

    override fun onDestroy() {
        AppManager.getInstance().remove(this)
        super.onDestroy()
    }
}
