// Replaces the synthetic accessors the Kotlin Android Extensions plugin would generate for layout s_activity_ti_kuan.
package kotlinx.android.synthetic.main.s_activity_ti_kuan

import android.app.Activity
import android.support.v7.widget.RecyclerView

/**
 * Looked up on every read; this is the support library's RecyclerView, so the layout must use that
 * class.
 */
val Activity.rvBankCardList: RecyclerView
    get() = findViewById(com.talviren.ssczlib.R.id.rvBankCardList)
