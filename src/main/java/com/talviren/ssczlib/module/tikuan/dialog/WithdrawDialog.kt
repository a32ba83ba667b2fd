/*
 * Withdrawal confirmation: the amount and card id come from the arguments, the user types the pin,
 * and a click sends CardApi.withdraw, then shows the server message and closes when the result
 * arrives.
 */
package com.talviren.ssczlib.module.tikuan.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.CardApi
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient

/**
 * 确认提款：显示金额，输入提款密码后提交
 */
class WithdrawDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.s_dialog_withdraw, container, false)
        // Missing arguments become empty strings instead of null.
        val amount = arguments?.getString(ARG_AMOUNT).orEmpty()
        val cardId = arguments?.getString(ARG_CARD_ID).orEmpty()
        view.findViewById<TextView>(R.id.tvWithdrawAmount).text = "提款金额：${amount}元"
        val etPinCode = view.findViewById<EditText>(R.id.etPinCode)
        view.findViewById<Button>(R.id.btnWithdraw).setOnClickListener {
            val pin = etPinCode.text.toString()
            // An empty pin is refused locally, and no request is sent.
            if (pin.isEmpty()) {
                ToastUtils.show("请输入提款密码")
                return@setOnClickListener
            }
            // The request runs on the io scheduler and reports on the main thread through
            // ioToMain.
            RetrofitClient.createService(CardApi::class.java)
                .withdraw(amount, cardId, pin)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : BaseObserver<Any>(requireActivity()) {
                    // Uses dismissAllowingStateLoss because the result may arrive after the host
                    // has saved its state.
                    override fun onResult(value: ApiResponse<Any>) {
                        ToastUtils.show(value.msg)
                        dismissAllowingStateLoss()
                    }

                    // The returned data is ignored here.
                    override fun onData(data: Any) {}
                })
        }
        return view
    }

    companion object {
        private const val ARG_AMOUNT = "amount"
        private const val ARG_CARD_ID = "cardId"

        /**
         * Both values go into the arguments, so they survive recreation of the dialog.
         */
        fun newInstance(amount: String, cardId: String): WithdrawDialog {
            val dialog = WithdrawDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_AMOUNT, amount)
                putString(ARG_CARD_ID, cardId)
            }
            return dialog
        }
    }
}
