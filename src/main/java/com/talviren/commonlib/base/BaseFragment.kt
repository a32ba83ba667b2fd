/*
 * Adds to RxFragment a view accessor that returns a non-null View or fails loudly, instead of
 * handing back null.
 */
package com.talviren.commonlib.base

import android.view.View
import com.trello.rxlifecycle2.components.support.RxFragment

open class BaseFragment : RxFragment() {

    /**
     * The fragment's view; throws between onDestroyView and the next onCreateView, when there is
     * none.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this has no view")
    }
}
