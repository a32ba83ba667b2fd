/*
 * Process-wide singleton that tracks the live activities, so the whole app can be closed from any
 * screen.
 */
package com.talviren.commonlib.utils

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * Stack of the live activities; BaseActivity adds itself in onCreate and removes itself in
 * onDestroy.
 */
class AppManager private constructor() {

    private val activities = Stack<Activity>()

    fun add(activity: Activity) {
        activities.push(activity)
    }

    fun remove(activity: Activity) {
        // Removes by equality, wherever the activity sits in the stack.
        activities.remove(activity)
    }

    /** Finishes every live activity, the calling one (context) included. */
    fun finishAll(context: Context) {
        // Works on a copy and clears the stack before finishing, so activities that remove
        // themselves from the stack cannot change the list being iterated.
        val all = activities.toMutableList()
        if (context is Activity && context !in all) all.add(context)
        activities.clear()
        all.filter { !it.isFinishing }.forEach { it.finish() }
    }

    companion object {
        private val single = AppManager()

        fun getInstance(): AppManager = single
    }
}
