/*
 * Add-card form with a spinner of banks from TiKuanActivity.getBankItems plus holder and card
 * number fields. A click validates the fields, sends CardApi.addCard with the chosen bank's code
 * and name, then shows the server message, notifies the listener and closes.
 */
package com.talviren.ssczlib.module.tikuan.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.CardApi
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient

/**
 * 添加提款方式：选择银行，填写开户人与银行卡号
 */
class WithdrawPasswordDialog : DialogFragment() {

    interface OnSuccessListener {
        fun onSuccess()
    }

    /**
     * Held in a field rather than in the arguments, so only an instance made by newInstance has
     * it.
     */
    private var listener: OnSuccessListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.s_dialog_add_card, container, false)
        val banks = TiKuanActivity.getBankItems()
        val spBank = view.findViewById<Spinner>(R.id.spBank)
        // The spinner rows follow the order of banks, so selectedItemPosition picks the matching
        // BankItem.
        val bankAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, banks.map { it.name })
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spBank.adapter = bankAdapter
        val etHolder = view.findViewById<EditText>(R.id.etHolder)
        val etCardNo = view.findViewById<EditText>(R.id.etCardNo)
        view.findViewById<Button>(R.id.btnAddCard).setOnClickListener {
            // Trimmed, so input that is only whitespace counts as empty.
            val holder = etHolder.text.toString().trim()
            val cardNo = etCardNo.text.toString().trim()
            if (holder.isEmpty() || cardNo.isEmpty()) {
                ToastUtils.show("请填写完整信息")
                return@setOnClickListener
            }
            // The code and name of the same bank entry are sent together.
            val item = banks[spBank.selectedItemPosition]
            // The argument order is bank code, holder, card number, bank name.
            RetrofitClient.createService(CardApi::class.java)
                .addCard(item.code, holder, cardNo, item.name)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : BaseObserver<Any>(requireActivity()) {
                    override fun onResult(value: ApiResponse<Any>) {
                        ToastUtils.show(value.msg)
                        // When the dialog was built without newInstance this is null, and only the
                        // message and the close happen.
                        listener?.onSuccess()
                        // Uses dismissAllowingStateLoss because the response can arrive after the
                        // host's state was saved.
                        dismissAllowingStateLoss()
                    }

                    override fun onData(data: Any) {}
                })
        }
        return view
    }

    companion object {
        /**
         * The only way to supply a success listener.
         */
        fun newInstance(listener: OnSuccessListener): WithdrawPasswordDialog {
            val dialog = WithdrawPasswordDialog()
            dialog.listener = listener
            return dialog
        }
    }
}
