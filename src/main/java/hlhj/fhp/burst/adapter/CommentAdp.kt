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
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null)
        }
        val talker = convertView?.findViewOften<TextView>(R.id.talker)
        val tv = convertView?.findViewOften<TextView>(R.id.tv)
        val replier = convertView?.findViewOften<TextView>(R.id.replier)
        val itemContent = convertView?.findViewOften<TextView>(R.id.itemContent)
        val newItemContent = convertView?.findViewOften<TextView>(R.id.newItemContent)

        // Builds one line as "speaker回复target:content", or "target:content" when there is no
        // speaker, and colours each name range.
        val bean = datas[position]
        var builder = StringBuilder()
        // Each entry is a [start, end) range of a name inside builder.
        var ls = arrayListOf<Array<Int>>()
        if (bean.member_name == null || bean.member_name!!.isEmpty()){
            // A null name is written as the text "null" by the template, and the span still covers
            // it.
            if (bean.one_member_nickname == null || bean.one_member_nickname!!.isEmpty()){
                builder.append("${bean.one_member_name}:")
                ls.add(arrayOf(0,"${bean.one_member_name}:".length))
            }else{
                builder.append("${bean.one_member_nickname}:")
                ls.add(arrayOf(0,"${bean.one_member_nickname}:".length))
            }
        }else{
            // The speaker's name carries no colon because "回复" follows it.
            if (EmptyUtil.isStringNull(bean.member_nickname)){
                builder.append(bean.member_name)
                ls.add(arrayOf(0,bean.member_name!!.length))

            }else{
                builder.append(bean.member_nickname)
                ls.add(arrayOf(0,bean.member_nickname!!.length))
            }
            builder.append("回复")
            if (EmptyUtil.isStringNull(bean.one_member_nickname)){
                // The range is taken before appending, so builder.length is the start. For
                // example, "Ann" plus "回复" gives 5, and "Bob:" then gives [5, 9).
                ls.add(arrayOf(builder.length,builder.length+"${bean.one_member_name}:".length))
                builder.append("${bean.one_member_name}:")
            }else{
                ls.add(arrayOf(builder.length,builder.length+"${bean.one_member_nickname}:".length))
                builder.append("${bean.one_member_nickname}:")
            }
        }

        // Content goes last, so the name ranges recorded above stay valid.
        builder.append(bean.content)
        var string = SpannableString(builder)

        for (ints in ls) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at a range's edge uncoloured.
            string.setSpan(ForegroundColorSpan(Color.parseColor("#6CB8FF")),ints[0],ints[1],Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        newItemContent?.text = string

        return convertView!!
    }

    override fun getItem(position: Int): Any = datas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = datas.size

    /**
     * Caches child views in a SparseArray kept in the row's tag, so findViewById runs once per id
     * for each recycled row. Any other tag value is replaced.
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
