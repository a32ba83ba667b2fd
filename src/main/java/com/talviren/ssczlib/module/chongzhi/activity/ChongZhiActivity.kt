/*
 * Recharge screen in which one RecyclerView shows the pay-channel rows, a header holds the
 * balance, amount grid, amount input and pay-way radio buttons, and a footer holds the next
 * button. onResume builds the adapter, header and footer, then loadData starts three requests
 * (balance, amount options, pay channels), each disposed on destroy, and fills the channel rows
 * locally. Tapping an amount copies it into the input, and tapping a channel moves the adapter's
 * selected mark.
 */
package com.talviren.ssczlib.module.chongzhi.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.ssczlib.R
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.api.PayApi
import com.talviren.ssczlib.model.Balance
import com.talviren.ssczlib.model.PayAmount
import com.talviren.ssczlib.model.PayChannel
import com.talviren.ssczlib.module.chongzhi.adapter.ChannelAdapter
import com.talviren.ssczlib.module.chongzhi.adapter.ChannelAmountAdapter
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient

class ChongZhiActivity : CZBaseActivity() {
    lateinit var adapterTongdao: ChannelAdapter
    lateinit var headerView: View
    lateinit var tvYuE: TextView
    lateinit var etJine: EditText

    /**
     * Backing list shared with adapterTongdao; loadData clears and refills it, then notifies the
     * adapter.
     */
    private val channels = ArrayList<PayChannel.Channel.Item>()

    private val placeholderItemsA = Array(3) { PayChannel.Channel.Item() }.asList()
    /**
     * The same three items are renamed and re-added on each loadData call, so the list always ends
     * with three entries.
     */
    private val payItems = Array(3) { PayChannel.Channel.Item() }.asList()
    private val placeholderItemsB = Array(3) { PayChannel.Channel.Item() }.asList()
    private val placeholderItemsC = Array(3) { PayChannel.Channel.Item() }.asList()
    private val placeholderItemsD = Array(3) { PayChannel.Channel.Item() }.asList()

    override val layoutId get() = R.layout.s_activity_chong_zhi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 如果未登录，跳转登录页
        if (!UserSession.isLoggedIn()) {
            LoginActivity.start(this)
        }
    }

    override fun onResume() {
        super.onResume()

        setTitle("充值")

        val mView = findViewById<RecyclerView>(R.id.rvChongZhi)
        mView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapterTongdao = ChannelAdapter(channels)
        // The position passed here is the data index, which ChannelAdapter compares against the
        // view position minus the header.
        adapterTongdao.setOnItemClickListener { _, _, position ->
            adapterTongdao.setSelectedPosition(position)
        }

        // headerView must exist before loadData, because the amount and channel callbacks look up
        // their views inside it.
        addHeaderView()

        addFooterButton()

        findViewById<RecyclerView>(R.id.rvChongZhi).adapter = adapterTongdao

        loadData()
    }

    private fun addFooterButton() {
        val footerView = layoutInflater.inflate(R.layout.s_cz_footer_btn, null)

        val btnNext = footerView.findViewById<TextView>(R.id.btnNext)
        btnNext.text = "下一步"
        btnNext.setOnClickListener {

        }
        adapterTongdao.addFooterView(footerView)
    }

    private fun addHeaderView() {
        headerView = layoutInflater.inflate(R.layout.s_chongzhi_header, null)

        headerView.findViewById<TextView>(R.id.tvBianHao).text = UserSession.getTempNumber()

        tvYuE = headerView.findViewById(R.id.tvYuE)
        // Shows 0 until loadBalance returns.
        tvYuE.text = "0"

        val ivShuaXin = headerView.findViewById<ImageView>(R.id.ivShuaXin)
        ivShuaXin.setOnClickListener {
            loadBalance()
        }

        etJine = headerView.findViewById(R.id.etJine)
        // The cursor stays hidden until the field is tapped.
        etJine.setCursorVisible(false);
        etJine.setOnClickListener {
            etJine.setCursorVisible(true);
        }

        adapterTongdao.addHeaderView(headerView)
    }


    @SuppressLint("ResourceType")
    private fun populateRadioButtons(channelList: List<PayChannel.Channel>, radioGroup: RadioGroup) {
        radioGroup.removeAllViews()

        for ((i, element) in channelList.withIndex()) {
            val radioButton = layoutInflater.inflate(R.layout.s_rbtn_pay_way, null) as RadioButton
            radioGroup.addView(radioButton)

            // Read after addView: the button was inflated without a parent and gets RadioGroup
            // params only once it is added.
            val params = radioButton.getLayoutParams() as RadioGroup.LayoutParams
            params.weight = 1.0F
            // Width 0 with weight 1 splits the row evenly, so three channels each take a third.
            params.width = 0

            if (i != 0) {
                // A 2-pixel gap separates each button from the one before it.
                params.leftMargin = 2
            }
            radioButton.setText(element.name)
            // Ids 1000, 1001 and so on map each button back to its index in channelList.
            radioButton.id=1000+i

            radioButton.setOnClickListener {
            }
        }

        // Checks the first button; the only caller passes a non-empty list.
        radioGroup.check(1000);
    }

    /**
     * The three requests may finish in any order, and the channel rows below are filled
     * synchronously before any of them returns.
     */
    private fun loadData() {
        loadBalance()

        loadAmountOptions()

        loadChannelList()

        channels.clear()
        for (pay in payItems) {
            pay.name = "支付宝转账银行卡（农业银行）"
            pay.remark = "【张三-农业】实时到账-每笔充值尊享1%优惠"
            channels.add(pay)
        }

        adapterTongdao.notifyDataSetChanged()

    }

    private fun loadChannelList() {
        val apiService = RetrofitClient.createService(PayApi::class.java)

        apiService.getPayChannels()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<PayChannel>() {

                    override fun onData(value: PayChannel) {
                        // A null or empty list leaves the existing radio buttons as they are.
                        if (value.channels != null && value.channels!!.isNotEmpty()) {
                            val radioGroup = headerView.findViewById<RadioGroup>(R.id.radioGroup)
                            populateRadioButtons(value.channels!!, radioGroup)
                        }

                    }
                })
    }

    private fun loadBalance() {
        val apiService = RetrofitClient.createService(PayApi::class.java)

        apiService.getBalance()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<Balance>(this) {

                    override fun onData(value: Balance) {
                        // A null result keeps the balance already shown.
                        if (value.balanceResult != null) {
                            tvYuE.text = value.balanceResult!!.balance.toString()
                        }
                    }
                })
    }

    private fun loadAmountOptions() {
        val apiService = RetrofitClient.createService(PayApi::class.java)

        apiService.getPayAmount()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<PayAmount>() {

                    override fun onData(value: PayAmount) {
                        if (value.options != null && value.options!!.isNotEmpty()) {
                            val rvJinE = headerView.findViewById<RecyclerView>(R.id.rvJinE)
                            // Four columns: options such as [50, 100, 200, 500, 1000] fill one
                            // full row and put one tile on a second row.
                            rvJinE.layoutManager = GridLayoutManager(this@ChongZhiActivity, 4)
                            // 100 is the initial highlight, which appears only if 100 is among the
                            // options.
                            val adapter = ChannelAmountAdapter(value.options, 100)

                            adapter.setOnItemClickListener { quickAdapter, _, position ->
                                val amount = quickAdapter.getItem(position) as Int

                                adapter.setSelectedAmount(amount)
                                etJine.setText(amount.toString())
                            }

                            rvJinE.adapter = adapter

                            //默认选中
                            if (value.defaultAmount == 0) {

                            } else {
                                etJine.setText(value.defaultAmount.toString())
                                adapter.setSelectedAmount(value.defaultAmount)
                            }
                        }

                    }
                })
    }
}
