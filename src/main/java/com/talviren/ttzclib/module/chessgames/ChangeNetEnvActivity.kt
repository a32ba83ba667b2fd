/*
 * Lets the user pick one of up to four server lines and restart the app on it. onCreate fetches
 * the line list from AppGlobals.domainListUrl, decodes and parses it into hosts, and pings each
 * host on an I/O thread. On the main thread it then adds a row showing the delay and a colour.
 * Tapping a row asks for confirmation, saves the host through CommonPrefs.setURL and restarts the
 * process. The chain is bound to DESTROY, and the completion or error handler sets the final
 * status message.
 */
package com.talviren.ttzclib.module.chessgames

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.util.loge
import com.talviren.commonlib.util.ViewUtils
import com.talviren.commonlib.utils.AppManager
import com.talviren.commonlib.utils.StringDecoder
import com.talviren.commonlib.weight.dialog.CommonDialog
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.DomainApi
import com.talviren.ttzclib.cache.CommonPrefs
import com.talviren.ttzclib.entity.http.DomainLinks
import com.talviren.ttzclib.entity.http.ToggleResource
import com.talviren.ttzclib.net.ApiClient
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_change_net_env.*

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 更改环境界面
 */
class ChangeNetEnvActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_net_env)
        ViewUtils.setOnClick(tvBack) {
            onBackPressed()
        }

        tvMessage.text = "检查网络时间有点长，请耐心等待"

        ApiClient.create(DomainApi::class.java)
            .getDomainLinks(AppGlobals.domainListUrl)
            .flatMap(Function<ToggleResource, Observable<Pair<Int, String>>> { results: ToggleResource ->
                if (results.code == 1111) {
                    val domainLinks = Gson()
                        .fromJson(StringDecoder.decode(results.data), DomainLinks::class.java)
                    loge(domainLinks.toString())

                    Observable.just(
                        Pair(1, domainLinks.line1),
                        Pair(2, domainLinks.line2),
                        Pair(3, domainLinks.line3),
                        Pair(4, domainLinks.line4)
                    )
                } else {
                    Observable.just(Pair(1, ""))
                }
            })
            .filter(Predicate<Pair<Int, String>> { !it.second.isNullOrEmpty() })
            .map(Function<Pair<Int, String>, Triple<Int, Int, String>> {
                loge(it.second)
                // Runs on the I/O scheduler and blocks until ping ends. Items pass through one at
                // a time, so rows appear in line order.
                val delay = pingHost(it.second)
                loge(delay.toString())
                Triple(it.first, delay, it.second)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<Triple<Int, Int, String>>(ActivityEvent.DESTROY))
            .subscribe(Consumer<Triple<Int, Int, String>> { tr->
                if (tr.second >= 0) {
                    val linkView = layoutInflater.inflate(R.layout.item_change_net_link, llContainer, false)
                    linkView.findViewById<TextView>(R.id.tvLineName).text = "线路${tr.first}"
                    linkView.findViewById<TextView>(R.id.tvNetState).text = "${tr.second} 毫秒"
                    val v = linkView.findViewById<ImageView>(R.id.ivNetState)
                    // 0 to 100 ms shows green, 101 to 200 yellow, and anything above that red; for
                    // example, 150 ms is yellow.
                    if (tr.second in 0..100) {
                        v.setBackgroundResource(R.drawable.change_net_state_greed)
                    } else if (tr.second in 101..200) {
                        v.setBackgroundResource(R.drawable.change_net_state_yellow)
                    } else {
                        v.setBackgroundResource(R.drawable.change_net_state_red)
                    }
                    llContainer.addView(linkView)
                    ViewUtils.setOnClick(linkView) {
                        val dialog = CommonDialog.Builder(this@ChangeNetEnvActivity)
                            .setMessage("您确定切换到线路" + tr.first + "？切换将重启应用")
                            .setButtons("取消", "确定重启")
                            .setListener { dialog, isPositive ->
                                if (isPositive) {
                                    dialog.dismiss()
                                } else {
                                    CommonPrefs.setURL("http://${tr.third}")
                                    // Finishes all tracked activities, starts the package's launch
                                    // intent, then kills the current process so the app comes up
                                    // in a new one.
                                    AppManager.getInstance().finishAll(this@ChangeNetEnvActivity)
                                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                    android.os.Process.killProcess(android.os.Process.myPid())
                                    System.gc()
                                }
                            }
                            .create()
                        dialog.show()
                    }
                }
            },
            Consumer<Throwable> {
                // Any failure in the chain ends here, whether from the fetch, decoding, JSON
                // parsing or converting a ping result to an int, and no further rows are added.
                loge(it.message)
                tvMessage.text = "您当前的设备不支持切换线路"
            },
            Action {
                if (llContainer.childCount == 0) {
                    tvMessage.text = "您当前的设备不支持切换线路"
                } else {
                    tvMessage.text = "检查完毕\n您可以选择毫秒数最低的线路进行切换，切换将重启应用"
                }
            })

    }


    /**
     * Returns the whole milliseconds of the average round trip from one ping. It gives -1 for a
     * blank host, a host starting with "-", or output with no "avg" line, and -2 when running or
     * reading the command throws IOException.
     */
    private fun pingHost(host: String): Int {
        // Rejecting a leading "-" keeps ping from reading the host as an option.
        if (host.isBlank() || host.startsWith("-")) {
            return -1
        }
        try {
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-w", "100", host))
            BufferedReader(InputStreamReader(process.inputStream)).use { bufferedReader ->
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    if (line!!.contains("avg")) {
                        // For a summary line such as "rtt min/avg/max/mdev =
                        // 12.345/12.345/12.345/0.000 ms", searching from index 20 skips the
                        // slashes in the label and finds the one at 29. The next "." is at 32, so
                        // substring(30, 32) yields "12", the integer part of the average.
                        val start = line!!.indexOf("/", 20)
                        val end = line!!.indexOf(".", start)
                        val delayStr = line!!.substring(start + 1, end)
                        return delayStr.toInt()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return -2
        }
        return -1
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeNetEnvActivity::class.java))
        }
    }
}
