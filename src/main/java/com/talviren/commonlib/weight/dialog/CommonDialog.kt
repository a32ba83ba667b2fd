/*
 * Two-button confirm dialog built through a fluent Builder: the setters store the texts and a
 * listener, and create inflates dialog_common and wires both buttons to that listener.
 */
package com.talviren.commonlib.weight.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.talviren.commonlib.R

/**
 * A message with two buttons. A click only calls the listener; dismissing is left to it.
 */
class CommonDialog private constructor(context: Context) : Dialog(context, R.style.BaseDialogTheme) {

    /**
     * Holds the settings until create is called; each setter returns the builder so calls can be
     * chained.
     */
    class Builder(private val context: Context) {
        private var message = ""
        private var positive = ""
        private var negative = ""
        /**
         * Null until setListener is called; clicks then do nothing, and the dialog stays open.
         */
        private var listener: ((CommonDialog, Boolean) -> Unit)? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /** The first text is the positive button (isPositive = true), the second the negative. */
        fun setButtons(positive: String, negative: String): Builder {
            this.positive = positive
            this.negative = negative
            return this
        }

        fun setListener(listener: (dialog: CommonDialog, isPositive: Boolean) -> Unit): Builder {
            this.listener = listener
            return this
        }

        /**
         * Each call builds a new dialog, and the texts are copied into its views at this point.
         */
        fun create(): CommonDialog {
            val dialog = CommonDialog(context)
            dialog.setContentView(R.layout.dialog_common)
            // The !! fails fast if dialog_common lacks any of the three ids.
            dialog.findViewById<TextView>(R.id.tvDialogMessage)!!.text = message
            dialog.findViewById<Button>(R.id.btnDialogPositive)!!.apply {
                text = positive
                // The lambda reads listener when the button is clicked, not when it is wired, so
                // setListener still takes effect after create.
                setOnClickListener { listener?.invoke(dialog, true) }
            }
            dialog.findViewById<Button>(R.id.btnDialogNegative)!!.apply {
                text = negative
                setOnClickListener { listener?.invoke(dialog, false) }
            }
            return dialog
        }
    }
}
