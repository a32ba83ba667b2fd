/*
 * Home screen with a banner, a two-column game grid, a domain and notice line, and a vertically
 * paging rank list. When the view is created, it wires the adapters, paints whatever HomeCache
 * holds, then requests slides, games and notice from GameApi. Each response redraws its section on
 * the main thread until the fragment is destroyed. A Handler task advances rank pages every three
 * seconds, and lifecycle callbacks cancel and repost it so only one tick is pending. Ranks are
 * fetched only from that scroll step, as the pager nears its end.
 */
package com.talviren.ssczlib.module.game.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.util.click
import com.talviren.commonlib.weight.verticalviewpager.VerticalViewPager
import com.talviren.ssczlib.R
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.api.GameApi
import com.talviren.ssczlib.model.GameList
import com.talviren.ssczlib.model.HomeNoticeResponse
import com.talviren.ssczlib.model.HomeRankResponse
import com.talviren.ssczlib.model.HomeSlideResponse
import com.talviren.ssczlib.module.chongzhi.activity.ChongZhiActivity
import com.talviren.ssczlib.module.game.adapter.GameAdapter
import com.talviren.ssczlib.module.game.adapter.RankPagerAdapter
import com.talviren.ssczlib.module.game.cache.BannerImageLoader
import com.talviren.ssczlib.module.game.cache.HomeCache
import com.talviren.ssczlib.module.game.widget.ViewPagerScroller
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient
import com.youth.banner.Banner

class HomeFragment : BaseFragment() {

    /**
     * Backing list given to GameAdapter; showGames changes it in place so the adapter keeps the
     * same reference.
     */
    private val games = arrayListOf<GameList.GameItem>()
    lateinit var gameAdapter: GameAdapter

    /**
     * Each entry is one pager page of three rank items, built by showRanks and shared with
     * RankPagerAdapter.
     */
    private val ranks = arrayListOf<ArrayList<HomeRankResponse.RankItem>>()
    lateinit var rankAdapter: RankPagerAdapter

    //排行榜滚动 需要的延时的时间 设置为3秒
    private val delayMillis = 3000L
    //排行榜当前页
    var rankPage = 0

    /**
     * Built on the thread that creates the fragment, so autoScrollTask runs there and may touch
     * views.
     */
    private val handler = Handler()
    /**
     * Self-reposting tick that advances rankPage, scrolls, then schedules itself again. With 4
     * pages, rankPage 3 becomes 4 and wraps to 0. With no pages, it wraps to 0 on every tick, and
     * scrollRankPage's check (currentItem >= -3) always requests ranks.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {
            rankPage++
            //超出排行榜页数则从头开始
            if (rankPage >= ranks.size) {
                rankPage = 0
            }
            scrollRankPage()
            handler.postDelayed(this, delayMillis)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.s_fragment_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands touch scrolling to the enclosing NestedScrollView instead of the grid.
        requireView().findViewById<RecyclerView>(R.id.gameRecyclerView).isNestedScrollingEnabled = false
        //游戏
        activity?.apply {
            // Views are found through the activity, so these IDs must be unique in the activity's
            // whole hierarchy.
            findViewById<RecyclerView>(R.id.gameRecyclerView).layoutManager = GridLayoutManager(this, 2)
            // Both adapters must be assigned before loadGameData runs, because the show methods
            // call notifyDataSetChanged on these lateinit fields.
            gameAdapter = GameAdapter(this, games)
            findViewById<RecyclerView>(R.id.gameRecyclerView).adapter = gameAdapter
            //排行榜
            rankAdapter = RankPagerAdapter(childFragmentManager, ranks)
            findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).adapter = rankAdapter
            //修改viewpage切换速度
            try {
                // Reflection swaps ViewPager's private mScroller for a ViewPagerScroller with an
                // accelerating curve and an 800 ms duration. If the field can't be found or set,
                // the pager keeps its default scroller.
                val field = ViewPager::class.java.getDeclaredField("mScroller")
                field.isAccessible = true
                val interpolator = AccelerateInterpolator()
                val scroller = ViewPagerScroller(this, interpolator)
                field.set(findViewById<VerticalViewPager>(R.id.rankVerticalViewPager), scroller)
                scroller.setDuration(800)
            } catch (e: Exception) {
            }
        }

        //加载数据
        loadGameData()
        //绑定事件
        bindClicks()
    }

    /**
     * Charge and withdraw open their screens only for a logged-in session and otherwise start
     * LoginActivity; the promotion, app download and login-status views get empty handlers.
     */
    private fun bindClicks() {
        //标题
        requireView().findViewById<TextView>(R.id.tvtitle).click {
            // fling(0) stops any fling in progress so that leftover momentum does not override the
            // smooth scroll back to the top.
            requireView().findViewById<NestedScrollView>(R.id.mNestedScrollView).apply {
                fling(0)
                smoothScrollTo(0, 0)
            }
        }
        //充值按钮
        requireView().findViewById<TextView>(R.id.tvCharge).click {
            if (UserSession.isLoggedIn())
                startActivity(Intent(requireActivity(), ChongZhiActivity::class.java))
            else LoginActivity.start(requireActivity())
        }
        //提款按钮
        requireView().findViewById<TextView>(R.id.tvDrawMoney).click {
            if (UserSession.isLoggedIn())
                startActivity(Intent(requireActivity(), TiKuanActivity::class.java))
            else LoginActivity.start(requireActivity())
        }
        //优惠按钮
        requireView().findViewById<TextView>(R.id.tvYouhui).click {
        }
        //APP下载按钮
        requireView().findViewById<TextView>(R.id.tvAPP).click {
        }
        //登录按钮
        requireView().findViewById<TextView>(R.id.tvLoginStatus).click {
        }
    }

    /**
     * Cached values are shown first so the page is filled before the network answers; the
     * responses then overwrite them.
     */
    private fun loadGameData() {
        //显示缓存值
        activity?.apply {
            showSlides(HomeCache.loadSlide(this))
            showGames(HomeCache.loadGame(this))
            showNotice(HomeCache.loadNotice(this))
            showRanks(HomeCache.loadRank(this))
        }
        //刷新最新数据
        subscribeData()
    }

    /**
     * Each request runs on the IO scheduler, delivers on the main thread and is disposed at
     * DESTROY. Ranks are not requested here; subscribeRanks is called only from scrollRankPage.
     */
    private fun subscribeData() {
        //轮播图
        RetrofitClient.createService(GameApi::class.java)
            .getSlides().compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<HomeSlideResponse>() {
                override fun onData(value: HomeSlideResponse) {
                    showSlides(value)
                }
            })
        //游戏数据
        RetrofitClient.createService(GameApi::class.java)
            .getGames().compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<GameList>() {
                override fun onData(value: GameList) {
                    showGames(value)
                }
            })
        //公告信息
        RetrofitClient.createService(GameApi::class.java)
            .getNotice().compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<HomeNoticeResponse>() {
                override fun onData(value: HomeNoticeResponse) {
                    showNotice(value)
                }
            })
    }

    /**
     * Called on each auto-scroll tick where the pager is near the end; each answer rebuilds the
     * pages through showRanks.
     */
    private fun subscribeRanks() {
        //排行版
        RetrofitClient.createService(GameApi::class.java)
            .getRanks().compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<HomeRankResponse>() {
                override fun onData(value: HomeRankResponse) {
                    showRanks(value)
                }
            })
    }

    /**
     * Restarts the banner with the slide image URLs and a 5-second interval each time it runs:
     * once for the cache and once for the network response.
     */
    private fun showSlides(value: HomeSlideResponse) {
        //轮播图
        requireView().findViewById<Banner>(R.id.banner).apply {
            setImages(value.slides.map { it.imageUrl })
                .setImageLoader(BannerImageLoader())
                .setDelayTime(5000)
                .setOnBannerListener {}
                .start()
        }
    }

    private fun showGames(value: GameList) {
        // An empty list is ignored, so the cached or earlier grid stays on screen.
        if (value.games.isNotEmpty()) {
            games.clear()
            games.addAll(value.games)
            gameAdapter.notifyDataSetChanged()
        }
    }

    private fun showNotice(value: HomeNoticeResponse) {
        //当前域名
        requireView().findViewById<TextView>(R.id.tvDomain).text = value.domain
        //公告信息
        requireView().findViewById<TextView>(R.id.tvNotice).text = value.notice
        focusNotice()
    }

    private fun showRanks(value: HomeRankResponse) {
        // An empty response keeps the current pages and leaves the timer untouched.
        if (value.ranks.isNotEmpty()) {
            // Groups items into pages of three that replace the existing pages. A remainder is
            // dropped: 8 items give 2 pages and the last 2 are ignored.
            ranks.clear()
            for (p in 0 until value.ranks.size / 3) {
                ranks.add(arrayListOf<HomeRankResponse.RankItem>().apply {
                    add(value.ranks[p * 3])
                    add(value.ranks[p * 3 + 1])
                    add(value.ranks[p * 3 + 2])
                })
            }
            // Told once all pages are in, so the pager is never clamped to a part of them.
            rankAdapter.notifyDataSetChanged()
            // Removing first keeps a single pending tick, so the first scroll after new data comes
            // a full delayMillis later.
            handler.removeCallbacks(autoScrollTask)
            handler.postDelayed(autoScrollTask, delayMillis)
        }
    }

    private fun scrollRankPage() {
        // Within three pages of the end, the ranks are fetched again. With 5 pages, currentItem 2
        // triggers a fetch.
        if (requireView().findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).currentItem >= ranks.size - 3) {
            subscribeRanks()
        }
        requireView().findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).apply {
            // Moves to rankPage, which autoScrollTask wraps to 0 after the last page.
            currentItem = rankPage
        }
    }

    //让公告的滚动字幕生效
    private fun focusNotice() {
        // A TextView marquee scrolls only while it has focus, so focusability is enabled before
        // focus is requested.
        requireView().findViewById<TextView>(R.id.tvNotice).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        //让公告的滚动字幕生效
        focusNotice()
        //排行榜滚动
        handler.removeCallbacks(autoScrollTask)
        // Removing before posting means repeated resumes never stack ticks.
        handler.postDelayed(autoScrollTask, delayMillis)
    }

    /**
     * Pauses auto-scroll once the fragment is no longer visible; onResume restarts it.
     */
    override fun onStop() {
        super.onStop()
        //排行榜滚动
        handler.removeCallbacks(autoScrollTask)
    }

    /**
     * Hiding and showing the fragment through a transaction calls neither onStop nor onResume, so
     * the timer is paused and resumed here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        handler.removeCallbacks(autoScrollTask)
        if (!hidden) {
            handler.postDelayed(autoScrollTask, delayMillis)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A rank response after onStop restarts the timer; it must not outlive the view.
        handler.removeCallbacks(autoScrollTask)
    }

}
