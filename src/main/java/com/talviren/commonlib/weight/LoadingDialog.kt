/*
 * Modal progress dialog using the base dialog theme and the dialog_loading layout; cancelable
 * decides whether the back key can dismiss it.
 */
package com.talviren.commonlib.weight

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.talviren.commonlib.R

/**
 * A spinner with "加载中...". When built on an activity, that activity becomes the owner activity.
 */
class LoadingDialog(context: Context, cancelable: Boolean) : Dialog(context, R.style.BaseDialogTheme) {

    init {
        setContentView(R.layout.dialog_loading)
        setCancelable(cancelable)
        (context as? Activity)?.let { setOwnerActivity(it) }
    }
}
