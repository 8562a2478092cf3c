/*
 * Fetches the burst list once, when the view is created, and fills a banner pager and a vertical
 * list from the reply. Each row shows text, a three-column image grid and its comments. Tapping a
 * grid cell opens the preview activity at that image's index. Comments are added to the row as
 * plain views rather than a nested list. A private model sends the GET request, and the callback
 * checks that the fragment is still attached before it touches any view.
 */
package hlhj.fhp.burst.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.pelnelix.ventures.api.TMBaseAjaxModel
import com.pelnelix.ventures.api.callback.RxStringCallback
import com.pelnelix.ventures.usercenter.config.TMUCConstant
import hlhj.fhp.burst.R
import hlhj.fhp.burst.activity.PreViewAtyBurst
import hlhj.fhp.burst.adapter.CommentAdp
import hlhj.fhp.burst.adapter.NineGridAdp
import hlhj.fhp.burst.adapter.Vpadp
import hlhj.fhp.burst.bean.BurstListBean

/**
 * 爆料列表: 顶部广告栏, 每条爆料的文字、九宫格图片(点击预览大图)和评论
 */
class BurstFgm : Fragment() {

    private lateinit var bannerVp: ViewPager
    private lateinit var burstRv: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fgm_burst, container, false)
        // The back button shows only for an explicit true argument; missing arguments or false
        // keep it hidden.
        if (arguments?.getBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON) == true) {
            val back = view.findViewById<View>(R.id.burst_back_iv)
            back.visibility = View.VISIBLE
            back.setOnClickListener { activity?.finish() }
        }
        bannerVp = view.findViewById(R.id.burst_banner_vp)
        burstRv = view.findViewById(R.id.burst_rv)
        burstRv.layoutManager = LinearLayoutManager(context)
        // This runs after both lateinit views are bound, because the callback writes to them.
        loadList()
        return view
    }

    private fun loadList() {
        BurstModel(requireContext()).getBurstList(object : RxStringCallback() {
            override fun onNext(tag: Any?, response: String?) {
                // The reply can arrive after the fragment is detached, and requireContext would
                // then throw.
                if (!isAdded) return
                // A null or empty body makes Gson return null, which falls into the error toast
                // below.
                val bean = Gson().fromJson(response, BurstListBean::class.java)
                val data = bean?.data
                // A code other than 200, or missing data, shows the server's msg, or a generic
                // network message when msg is null.
                if (bean?.code != 200 || data == null) {
                    toast(bean?.msg ?: "网络错误")
                    return
                }
                // Null lists are replaced by empty copies, so the adapters never receive null.
                val banner = ArrayList(data.banner ?: emptyList())
                // With no banners, the pager is hidden instead of being given an empty adapter.
                if (banner.isEmpty()) {
                    bannerVp.visibility = View.GONE
                } else {
                    bannerVp.adapter = Vpadp(requireContext(), banner)
                }
                // Each load installs a new adapter instead of changing the old one's data.
                burstRv.adapter = BurstAdp(ArrayList(data.list ?: emptyList()))
            }

            override fun onError(tag: Any?, e: Throwable?) {
                // Only a failure while attached shows the toast.
                if (isAdded) toast("网络错误")
            }

            // A cancelled request shows nothing.
            override fun onCancel(tag: Any?, e: Throwable?) {
            }
        })
    }

    private fun toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 打开大图预览, 从点击的那张开始
     */
    private fun preview(images: ArrayList<String>, position: Int) {
        val intent = Intent(requireContext(), PreViewAtyBurst::class.java)
        intent.putStringArrayListExtra(PreViewAtyBurst.IMAGES, images)
        intent.putExtra(PreViewAtyBurst.POSITION, position)
        startActivity(intent)
    }

    /**
     * It is an inner class so rows can call the fragment's preview.
     */
    private inner class BurstAdp(private val datas: ArrayList<BurstListBean.DataBean.ListBean>) :
            RecyclerView.Adapter<BurstAdp.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val content: TextView = view.findViewById(R.id.burst_content_tv)
            val imgRv: RecyclerView = view.findViewById(R.id.burst_img_rv)
            val commentLl: LinearLayout = view.findViewById(R.id.burst_comment_ll)
            /**
             * images is reassigned on every bind, and the click listener reads it at tap time, so
             * a recycled row opens its current images.
             */
            var images = ArrayList<String>()

            init {
                // The layout manager and the click hookup are set once per holder; the grid
                // adapter is replaced on each bind.
                imgRv.layoutManager = GridLayoutManager(view.context, 3)
                // 九宫格的每张图点击后预览
                imgRv.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                    // Each cell gets its listener as it attaches, so cells the grid creates later
                    // are covered too.
                    override fun onChildViewAttachedToWindow(child: View) {
                        child.setOnClickListener {
                            // This maps the tapped cell to its index in images; it is NO_POSITION
                            // while a cell is being removed.
                            val position = imgRv.getChildAdapterPosition(child)
                            if (position != RecyclerView.NO_POSITION) {
                                // Backslashes become forward slashes only for the preview, so
                                // "a\b.jpg" opens as "a/b.jpg" while the grid keeps the raw paths.
                                preview(ArrayList(images.map { it.replace("\\", "/") }), position)
                            }
                        }
                    }

                    override fun onChildViewDetachedFromWindow(child: View) {
                    }
                })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_burst, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bean = datas[position]
            holder.content.text = bean.content
            holder.images = ArrayList(bean.images ?: emptyList())
            // A new grid adapter is built for each bind from the holder's fresh list.
            holder.imgRv.adapter = NineGridAdp(holder.images)
            // 评论条数不多, 逐条加入
            holder.commentLl.removeAllViews()
            // CommentAdp acts only as a view factory here; each of its views is added to the row's
            // LinearLayout.
            val commentAdp = CommentAdp(holder.itemView.context, ArrayList(bean.comment ?: emptyList()))
            // Passing null as the recycled view asks for a fresh view for each comment.
            for (i in 0 until commentAdp.count) {
                holder.commentLl.addView(commentAdp.getView(i, null, holder.commentLl))
            }
        }

        override fun getItemCount(): Int = datas.size
    }

    /**
     * 爆料接口
     */
    private class BurstModel(context: Context) : TMBaseAjaxModel(context, null) {
        /**
         * The reply comes back through the callback's onNext, onError or onCancel.
         */
        fun getBurstList(callback: RxStringCallback) {
            get("/api/Burst/getBurstList", callback)
        }
    }
}
