/*
 * Renders each comment row as one styled text: either "target:" plus the content, or poster, "回复",
 * "target:" and the content, with each name coloured. While building the string, getView records
 * the start and end offsets of every name in nameRanges, then puts a colour span on each range.
 * findViewOften caches child views in a SparseArray kept in the row's tag, so recycled rows skip
 * findViewById. Item ids are just list positions.
 */
package hlhj.fhp.burst.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import hlhj.fhp.burst.EmptyUtil
import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.BurstListBean

/**
 * 快报界面评论Adapter
 */
class CommentAdp(private val context:Context, private val datas: ArrayList<BurstListBean.DataBean.ListBean.CommentBean>): BaseAdapter(){

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Rows may be recycled, so an existing convertView is reused and every field below is
        // overwritten on each call.
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null)
        }
        val newItemContent = convertView?.findViewOften<TextView>(R.id.newItemContent)

        val bean = datas[position]
        val builder = StringBuilder()
        // Each entry is [start, end) into the final text, end exclusive, matching what setSpan
        // expects.
        val nameRanges = arrayListOf<Array<Int>>()
        // With no member_name, only the target's name (nickname first, else one_member_name)
        // followed by ":" is shown before the content.
        if (bean.member_name == null || bean.member_name!!.isEmpty()){
            if (bean.one_member_nickname == null || bean.one_member_nickname!!.isEmpty()){
                builder.append("${bean.one_member_name}:")
                nameRanges.add(arrayOf(0,"${bean.one_member_name}:".length))
            }else{
                builder.append("${bean.one_member_nickname}:")
                nameRanges.add(arrayOf(0,"${bean.one_member_nickname}:".length))
            }
        }else{
            // If EmptyUtil.isStringNull flags the poster's nickname, member_name is shown instead;
            // no colon follows the poster.
            if (EmptyUtil.isStringNull(bean.member_nickname)){
                builder.append(bean.member_name)
                nameRanges.add(arrayOf(0,bean.member_name!!.length))

            }else{
                builder.append(bean.member_nickname)
                nameRanges.add(arrayOf(0,bean.member_nickname!!.length))
            }
            builder.append("回复")
            if (EmptyUtil.isStringNull(bean.one_member_nickname)){
                // The start is read before appending, so it equals the current length. Example:
                // poster "Ann" gives range [0,3] and, after "回复", length 5, so "Bob:" gets [5,9]
                // in "Ann回复Bob:hi".
                nameRanges.add(arrayOf(builder.length,builder.length+"${bean.one_member_name}:".length))
                builder.append("${bean.one_member_name}:")
            }else{
                nameRanges.add(arrayOf(builder.length,builder.length+"${bean.one_member_nickname}:".length))
                builder.append("${bean.one_member_nickname}:")
            }
        }

        builder.append(bean.content)
        val text = SpannableString(builder)

        for (range in nameRanges) {
            // A new span object is made per range, because setting one span instance again moves
            // it rather than adding a second copy.
            text.setSpan(ForegroundColorSpan(Color.parseColor("#6CB8FF")),range[0],range[1],Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        newItemContent?.text = text

        return convertView!!
    }

    override fun getItem(position: Int): Any = datas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = datas.size

    /**
     * Replaces any existing tag with the cache. On a miss it calls findViewById and stores the
     * result. The cast is unchecked, so the caller must ask for the view's real type.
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
