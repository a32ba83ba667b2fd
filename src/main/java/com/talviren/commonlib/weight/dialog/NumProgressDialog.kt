/*
 * Shows a themed dialog holding a numeric progress bar and an action button taken from one layout.
 * The init block applies one cancel flag to both back-press and outside-touch cancelling and sets
 * the content view, which setProgress and setAction then look up by id on each call.
 */
package com.talviren.commonlib.weight.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import com.daimajia.numberprogressbar.NumberProgressBar
import com.talviren.commonlib.R
import com.talviren.commonlib.util.ViewUtils

class NumProgressDialog @JvmOverloads constructor(
        context: Context, isCanCancel: Boolean = true, theme: Int = R.style.BaseDialogTheme) : Dialog(context, theme) {

    init {
        setCancelable(isCanCancel)
        setCanceledOnTouchOutside(isCanCancel)
        setContentView(R.layout.dialog_num_progress)
    }

    fun setProgress(progress:Int){
        val bar=findViewById<NumberProgressBar>(R.id.numberProgressBar)
        bar.progress = progress
    }

    fun setAction(actionName:String,onClickListener: View.OnClickListener){
        val button=findViewById<Button>(R.id.btnAction)
        ViewUtils.show(button)
        button.text=actionName
        button.setOnClickListener(onClickListener)
    }
}
