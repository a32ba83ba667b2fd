/*
 * Tip dialog with one message: newInstance puts the text in the arguments, onCreateView shows it,
 * and OK dismisses.
 */
package com.talviren.ssczlib.module.tikuan.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.talviren.ssczlib.R

/**
 * 提示框：一条消息与确定按钮
 */
class PasswordTipDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.s_dialog_tip, container, false)
        // Arguments survive recreation, so the message comes back after rotation; without
        // arguments the text is null and shows empty.
        view.findViewById<TextView>(R.id.tvTipMessage).text = arguments?.getString(ARG_MSG)
        view.findViewById<Button>(R.id.btnTipOk).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        private const val ARG_MSG = "msg"

        fun newInstance(msg: String): PasswordTipDialog {
            val dialog = PasswordTipDialog()
            // Create it through newInstance, since the plain constructor leaves no message.
            dialog.arguments = Bundle().apply { putString(ARG_MSG, msg) }
            return dialog
        }
    }
}
