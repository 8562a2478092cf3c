/*
 * Feeds a banner ViewPager with Integer.MAX_VALUE pages, so it can keep scrolling forward. Each
 * position wraps onto datas with modulo. Each image URL is Contents.PUBLICK_URL followed by the
 * banner's banner_img, loaded by Glide with GlideUtil's options. Load errors are caught and logged
 * under the tag "okgo".
 */
package hlhj.fhp.burst.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.BurstListBean

/**
 * 快报界面的广告栏
 */
class Vpadp(private val context: Context, private val datas: ArrayList<BurstListBean.DataBean.BannerBean>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.pager_item2, null)

        val img = view.findViewById<ImageView>(R.id.img)
        try {
            // Modulo maps the huge page range back onto the list. Example: position 7 with 3
            // banners shows index 1.
            Glide.with(context).load(Contents.PUBLICK_URL + datas[position % datas.size].banner_img).apply(GlideUtil.loadImageOption()).into(img)
            container.addView(view)
        }catch (e:Exception){
            e.printStackTrace()
            Log.e("okgo","报错了"+e.toString())
            Log.e("okgo","什么是空img空？"+(img == null))
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // The count does not depend on datas, so page positions can go far past the list size and
        // rely on the modulo in instantiateItem.
        return Integer.MAX_VALUE
    }
}
