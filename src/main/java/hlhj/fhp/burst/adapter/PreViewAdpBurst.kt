/*
 * Pages through full-size images. Each page inflates a layout with a PhotoView, loads
 * datas[position] through GlideUtil and adds itself to the container. The page view also serves as
 * the page key, so isViewFromObject is an identity check and destroyItem removes that same view.
 * Tapping an image finishes the given Activity.
 */
package hlhj.fhp.burst.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.R

/**
 * 快报界面的预览大图功能
 */
class PreViewAdpBurst(private val datas: ArrayList<String>, private val context: Context,private val previewAtyBurst: Activity): PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
    override fun instantiateItem(container: ViewGroup, position: Int): Any {


        val view = LayoutInflater.from(context).inflate(R.layout.preview_item_burst, null)

        val imgV = view.findViewById<PhotoView>(R.id.photoView)

        GlideUtil.loadImg(context, datas[position],imgV)

        // The page must be in the container before it is returned, or ViewPager has nothing to
        // show.
        container.addView(view)

        try {
            // A tap anywhere on the image closes the whole preview screen, not just the page.
            imgV.setOnClickListener {
                previewAtyBurst.finish()
            }

        }catch (e:Exception){

        }

        return view
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
