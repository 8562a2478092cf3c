/*
 * Loads an image URL into an ImageView through Glide, caching both the fetched data and the
 * decoded result on disk.
 */
package hlhj.fhp.burst

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * 图片加载
 */
object GlideUtil {

    /**
     * Builds a new options object on every call.
     */
    @JvmStatic
    fun loadImageOption(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    /**
     * Loads url into img; a missing view is skipped.
     */
    @JvmStatic
    fun loadImg(context: Context, url: String?, img: ImageView?) {
        if (img == null) return
        // Glide.with(context) ties the request to that context's lifecycle, and a null url goes to
        // Glide as is.
        Glide.with(context).load(url).apply(loadImageOption()).into(img)
    }
}
