// Replaces the synthetic accessors the Kotlin Android Extensions plugin would generate for layout s_activity_she_zhi_mi_ma.
package kotlinx.android.synthetic.main.s_activity_she_zhi_mi_ma

import android.app.Activity
import android.widget.Button
import android.widget.EditText

/**
 * Looked up anew on every read, with ids taken from ssczlib's R class rather than ttzclib's.
 */
val Activity.et_draw_money_password_1: EditText
    get() = findViewById(com.talviren.ssczlib.R.id.et_draw_money_password_1)

/**
 * The second of the two password fields on this layout.
 */
val Activity.et_draw_money_password_2: EditText
    get() = findViewById(com.talviren.ssczlib.R.id.et_draw_money_password_2)

/**
 * The button that submits the two password entries.
 */
val Activity.btn_set_password: Button
    get() = findViewById(com.talviren.ssczlib.R.id.btn_set_password)
