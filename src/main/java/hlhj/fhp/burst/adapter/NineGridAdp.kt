package hlhj.fhp.burst.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.R

/**
 * 快报界面的九宫格Adapter
 */
class NineGridAdp(private val dats: ArrayList<String>): BaseQuickAdapter<String,BaseViewHolder>(R.layout.nine_item_burst,dats){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // Backslashes in the path become forward slashes before loading.
        GlideUtil.loadImg(mContext,item?.replace("\\","/"),helper?.getView<ImageView>(R.id.itemImg))
        // The item root must be a RelativeLayout inside a GridLayoutManager, or these casts throw.
        var view:RelativeLayout = helper?.itemView as RelativeLayout
        var params:GridLayoutManager.LayoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        var p = helper?.adapterPosition
        // Column is position mod 3. Position 4 is the middle column and gets 5px on both sides,
        // and every cell gets 10px below.
        when(p!! % 3){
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
        // Reassigning the params makes the new margins apply.
        view.layoutParams = params

    }
}
