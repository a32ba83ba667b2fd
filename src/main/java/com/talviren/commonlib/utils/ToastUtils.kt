/*
 * One-call toast helper that builds a new ShortToastFactory on each call.
 */
package com.talviren.commonlib.utils

object ToastUtils {

    /** Shows a short centred toast; null shows an empty one. */
    fun show(msg: String?) {
        val toast = ShortToastFactory()
        toast.setText(msg ?: "")
        toast.show()
    }
}
