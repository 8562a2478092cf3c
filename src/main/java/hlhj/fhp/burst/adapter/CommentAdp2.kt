/*
 * Shows each comment in four TextViews: talker (poster), tv, replier (target) and itemContent.
 * When member_name is present, talker and tv are shown, talker gets the nickname or else
 * member_name, and replier gets the target's name without a colon. Otherwise talker and tv are
 * hidden and replier gets the target's name followed by ":". Child views come from the same
 * tag-based SparseArray cache as CommentAdp.
 */
package hlhj.fhp.burst.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.MyBurstBean

/**
 * 评论Adapter
 */
class CommentAdp2(private val context:Context, private val datas: ArrayList<MyBurstBean.DataBean.CommentBean>):BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null)
        }
        val talker = convertView?.findViewOften<TextView>(R.id.talker)
        val tv = convertView?.findViewOften<TextView>(R.id.tv)
        val replier = convertView?.findViewOften<TextView>(R.id.replier)
        val itemContent = convertView?.findViewOften<TextView>(R.id.itemContent)

        val bean = datas[position]

        // Visibility is set in both branches because a recycled row may still hold the state left
        // by a different comment.
        if (bean.member_name != null && bean.member_name!!.isNotEmpty()){

            talker?.visibility = View.VISIBLE

            tv?.visibility = View.VISIBLE

            if (bean.one_member_nickname != null && bean.one_member_nickname!!.isNotEmpty()){
                replier?.text = bean.one_member_nickname
            }else{
                replier?.text = bean.one_member_name
            }


            // Nickname wins over member_name only when it is non-null and non-empty.
            if (bean.member_nickname != null && bean.member_nickname!!.isNotEmpty()){
                talker?.text = bean.member_nickname
            }else{
                talker?.text = bean.member_name
            }
            itemContent?.text = bean.content

        }else{

            // GONE rather than INVISIBLE, so the hidden views take no space and replier sits at
            // the row's start.
            talker?.visibility = View.GONE

            tv?.visibility = View.GONE

            itemContent?.text = bean.content

            if (bean.one_member_nickname != null && bean.one_member_nickname!!.isNotEmpty()){
                replier?.text = "${bean.one_member_nickname}:"
            }else{
                replier?.text = "${bean.one_member_name}:"
            }
        }

        return convertView!!
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }
    /**
     * Stores the cache in the view's tag, replacing whatever tag was there. It looks up views by
     * id once per row view. The result is an unchecked cast.
     */
    fun <T : View> View.findViewOften(viewId: Int):T{
        var viewHolder = tag as? SparseArray<View>
        if (viewHolder == null){
            viewHolder = SparseArray()
        }
        tag = viewHolder
        var childView:View? = viewHolder.get(viewId)
        if (childView == null){
            childView = findViewById(viewId)
            viewHolder.put(viewId,childView)
        }
        return childView as T
    }
}
