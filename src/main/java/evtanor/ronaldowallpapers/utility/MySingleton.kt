/*
 * Holds one process-wide Volley request queue and image loader, reached through getInstance. Both
 * are lazy, so the queue is created on first use, and the image loader builds on that same queue.
 */
package evtanor.ronaldowallpapers.utility

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

class MySingleton constructor(context: Context) {
    val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        Volley.newRequestQueue(context.applicationContext)
    }
    val imageLoader: ImageLoader by lazy {
        ImageLoader(requestQueue,
            object : ImageLoader.ImageCache {
                // Without an overridden sizeOf, LruCache counts entries, so at most 20 bitmaps
                // stay cached, evicting the least recently used.
                private val cache = LruCache<String, Bitmap>(20)
                override fun getBitmap(url: String): Bitmap? {
                    return cache.get(url)
                }

                override fun putBitmap(url: String, bitmap: Bitmap) {
                    cache.put(url, bitmap)
                }
            })
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }
    companion object {
        @Volatile
        private var INSTANCE: MySingleton? = null
        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized stops two threads both creating instances. Only the first caller's
         * context is used; later contexts are ignored.
         */
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: MySingleton(context).also {
                    INSTANCE = it
                }
            }
    }
}
