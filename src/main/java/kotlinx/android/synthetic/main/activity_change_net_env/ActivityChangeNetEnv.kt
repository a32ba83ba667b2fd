// Replaces the synthetic accessors the Kotlin Android Extensions plugin would generate for layout activity_change_net_env.
package kotlinx.android.synthetic.main.activity_change_net_env

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Each of these properties runs findViewById on every read, so they find views only after
 * setContentView has installed this layout.
 */
val Activity.tvBack: TextView
    get() = findViewById(com.talviren.ttzclib.R.id.tvBack)

/**
 * The status text of the line check, which ChangeLineTest reads.
 */
val Activity.tvMessage: TextView
    get() = findViewById(com.talviren.ttzclib.R.id.tvMessage)

/**
 * One row is added here for each line that answers.
 */
val Activity.llContainer: LinearLayout
    get() = findViewById(com.talviren.ttzclib.R.id.llContainer)
