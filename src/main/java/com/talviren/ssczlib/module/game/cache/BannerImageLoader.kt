/*
 * Banner image loader: http and https paths download on the io scheduler and decode on the main
 * thread, other paths load from assets, and a failure on either path clears the image.
 */
package com.talviren.ssczlib.module.game.cache

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.talviren.commonlib.rx.RxSchedulers
import com.youth.banner.loader.ImageLoader
import io.reactivex.Observable
import java.io.IOException
import java.net.URL

/**
 * 轮播图加载：网络地址在 io 线程下载，其他按 assets 文件名读取
 */
class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        val name = path.toString()
        if (name.startsWith("http")) {
            // Reads the whole body into memory; a download error clears the image.
            Observable.fromCallable { URL(name).readBytes() }
                .compose(RxSchedulers.ioToMain())
                .subscribe({ bytes ->
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                }, {
                    imageView.setImageDrawable(null)
                })
        } else {
            val bitmap = try {
                // The asset read runs on the calling thread; a missing file gives null, which
                // clears the image.
                context.assets.open(name).use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
            imageView.setImageBitmap(bitmap)
        }
    }
}
