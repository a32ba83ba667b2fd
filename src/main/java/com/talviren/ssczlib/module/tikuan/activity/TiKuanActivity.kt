/*
 * Drives the withdrawal screen, a list of the user's bank cards between a header and a footer. The
 * header holds the amount field and an add-method link, and the footer holds a next button. Each
 * resume fetches bank items as raw JSON and keeps the first item object in companion state shared
 * by every instance; only then is the card list fetched. While UserSession's flag is unset, the
 * screen opens SheZhiMiMaActivity with request 200, and a 200 result shows a success tip. The next
 * button passes the typed amount and the chosen card id to WithdrawDialog.
 */
package com.talviren.ssczlib.module.tikuan.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.trello.rxlifecycle2.android.ActivityEvent

import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.api.CardApi
import com.talviren.ssczlib.model.BankCardList
import com.talviren.ssczlib.model.BankItem
import com.talviren.ssczlib.module.chongzhi.activity.CZBaseActivity
import com.talviren.ssczlib.module.tikuan.adapter.BankCardAdapter
import com.talviren.ssczlib.module.tikuan.dialog.PasswordTipDialog
import com.talviren.ssczlib.module.tikuan.dialog.WithdrawDialog
import com.talviren.ssczlib.module.tikuan.dialog.WithdrawPasswordDialog
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.s_activity_ti_kuan.*

import okhttp3.ResponseBody

import org.json.JSONObject

class TiKuanActivity : CZBaseActivity() {
    lateinit var tvBalance: EditText
    var adapter: BankCardAdapter? = null
    /**
     * Backs the adapter directly. loadCards refills this same list in place and then notifies the
     * adapter, so the reference must not be replaced.
     */
    val cardList: MutableList<BankCardList.BankCard> = mutableListOf()

    override val layoutId: Int
        get() = R.layout.s_activity_ti_kuan

    /**
     * Set by item clicks and used by goWithdraw as the index into cardList. It stays 0 until a
     * card is clicked, so the first card is used by default.
     */
    var selectedIndex = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        setTitle("提款")
        if (!UserSession.isFlagSet()) {
            SheZhiMiMaActivity.start(this, 200)
        }

        rvBankCardList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = BankCardAdapter(cardList, this)
        //----------header------------
        val headerView = layoutInflater.inflate(R.layout.s_header_tikuan, null)
        tvBalance = headerView.findViewById(R.id.et_draw_money)
        headerView.findViewById<TextView>(R.id.tv_add_drawmoney_way)
                .setOnClickListener {
                    // bankItemList is filled by loadBankItems from onResume, and the add-method
                    // dialog is refused until that reply arrives. When the dialog reports success,
                    // the card list is fetched again.
                    if (getBankItems().isEmpty()) {
                        ToastUtils.show("数据加载中，请稍后...")
                        return@setOnClickListener
                    }
                    WithdrawPasswordDialog
                            .newInstance(object : WithdrawPasswordDialog.OnSuccessListener {
                                override fun onSuccess() {
                                    loadCards()
                                }
                            })
                            .show(supportFragmentManager, "")
                }
        adapter!!.addHeaderView(headerView)
        //----------footer------------
        val footer = layoutInflater.inflate(R.layout.s_cz_footer_btn, null)
        val btnNext = footer.findViewById<TextView>(R.id.btnNext)
        btnNext.text = "下一步"
        btnNext.setOnClickListener {
            goWithdraw()
        }
        adapter!!.addFooterView(footer)
        //----------onclick------------
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                adapter!!.setSelectedPosition(i)
                selectedIndex = i
            }
        })

        rvBankCardList.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loadBankItems()
    }

    /**
     * Checks run in this order: password flag, at least one card, then a non-empty amount. The
     * amount goes to WithdrawDialog as typed text, with no numeric check here.
     */
    private fun goWithdraw() {
        if (!UserSession.isFlagSet()) {
            SheZhiMiMaActivity.start(this, 200)
            return
        }
        if (cardList.isEmpty()) {
            ToastUtils.show("请先添加提款方式")
            return
        }
        val bankCard = cardList[selectedIndex]
        val amount = tvBalance.text.toString()
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show("请输入提款金额")
            return
        }
        val cardId = bankCard.id.toString()
        WithdrawDialog.newInstance(amount, cardId).show(supportFragmentManager, "")
    }

    private fun loadCards() {
        RetrofitClient.createService(CardApi::class.java).getCardList()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<BankCardList>() {
                    override fun onData(t: BankCardList) {
                        showCards(t)
                    }

                    // The local cardList shadows the field, hence the qualified reference. A null
                    // or empty reply leaves the current list and selection as they were instead of
                    // clearing them.
                    fun showCards(value: BankCardList) {
                        val cardList = value.cardList
                        if (cardList != null && !cardList.isEmpty()) {
                            this@TiKuanActivity.cardList.clear()
                            this@TiKuanActivity.cardList.addAll(value.cardList)
                            adapter!!.notifyDataSetChanged()
                        }
                    }

                })
    }

    /**
     * Unlike the other calls, this one subscribes a plain Observer to the raw response body, and
     * handleBankItems reads the status and payload from the JSON itself.
     */
    private fun loadBankItems() {
        RetrofitClient.createService(CardApi::class.java).getBankItems()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {

                        handleBankItems(t)
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.show("网络请求失败")
                    }

                    override fun onComplete() {

                    }

                    private fun handleBankItems(t: ResponseBody) {
                        val connect = t.string()
                        val jsonObject = JSONObject(connect)
                        var message = ""
                        // A missing message key throws and is caught here, leaving the message
                        // empty for the toasts below.
                        try {
                            message = jsonObject.get("message").toString()
                        } catch (e: Exception) {

                        }
                        // code stays an Any and is compared by equals against Int literals. A
                        // numeric JSON 0 matches the first branch, while a code sent as the string
                        // "0" falls through to the last.
                        val code: Any = jsonObject.get("code")
                        if (code == 0) {
                            val data = jsonObject.get("data").toString()
                            val jsonData = JSONObject(data)
                            val bankItems = jsonData.getJSONArray("bankItems")
                            // Only the first object in bankItems is kept, and each of its keys
                            // becomes a BankItem built from that key's string value and the key,
                            // so two keys give two items. The list is cleared first, so repeated
                            // resumes add no duplicates. Cards are fetched only after a success
                            // with a non-empty array.
                            if (bankItems.length() > 0) {
                                val bankItemsObj = bankItems.get(0).toString()
                                selectedBank = JSONObject(bankItemsObj)
                                bankItemList.clear()
                                for (name in selectedBank!!.keys()) {
                                    bankItemList.add(BankItem(selectedBank!!.getString(name), name))
                                }
                                loadCards()
                            }

                        } else if (code == 10 || code == 501) {
                            // Codes 10 and 501 show the server message and then open the login
                            // screen.
                            ToastUtils.show(message)
                            LoginActivity.start(this@TiKuanActivity)
                        } else if (code == 401) {
                            ToastUtils.show("Token异常")
                        } else {
                            ToastUtils.show(message)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a request and result both equal to 200, as SheZhiMiMaActivity returns after a
        // reply, shows the success tip; any other result is ignored.
        if (requestCode == resultCode && resultCode == 200) {
            PasswordTipDialog.newInstance("恭喜您，设置提款密码成功！")
                    .show(supportFragmentManager, "")

        }
    }

    companion object {
        /**
         * Outlives any single activity instance and is shared by all of them. Each successful
         * bank-item reply overwrites selectedBank and refills bankItemList, and setSelectedBank
         * lets other code replace the object. getBankItems hands out the live list typed
         * read-only, so callers see later refills.
         */
        private var selectedBank: JSONObject? = null
        private val bankItemList = mutableListOf<BankItem>()

        fun setSelectedBank(selectedBank: JSONObject?) {
            TiKuanActivity.selectedBank = selectedBank
        }

        fun getBankItems(): List<BankItem> {
            return bankItemList
        }

        fun getSelectedBank(): JSONObject? {
            return selectedBank
        }
    }
}
