/*
 * Fills a grid cell per image path, turning backslashes into forward slashes before GlideUtil
 * loads it. It then sets pixel margins by column, assuming three columns: the left column gets no
 * left margin, the middle gets 5 on both sides, and the right gets no right margin. Every cell
 * gets a bottom margin of 10.
 */
package hlhj.fhp.burst.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.R

/**
 * 快报界面的九宫格Adapter
 */
class NineGridAdp(private val images: ArrayList<String>): BaseQuickAdapter<String,BaseViewHolder>(R.layout.nine_item_burst,images){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        GlideUtil.loadImg(mContext,item?.replace("\\","/"),helper?.getView<ImageView>(R.id.itemImg))
        // The item must sit inside a GridLayoutManager, or this cast throws.
        val view = helper!!.itemView
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        // Column is position mod 3. Example: position 4 gives 1, so it gets the middle margins.
        // NO_POSITION (-1) gives -1 in Kotlin, matches no branch, and leaves the margins
        // unchanged.
        when(helper.adapterPosition % 3){
            0 ->{
                params.setMargins(0,0,5,10)
            }
            1 ->{
                params.setMargins(5,0,5,10)
            }
            2 ->{
                params.setMargins(5,0,0,10)
            }

        }
        // Setting the params back on the view makes it request a new layout with the changed
        // margins.
        view.layoutParams = params

    }
}
