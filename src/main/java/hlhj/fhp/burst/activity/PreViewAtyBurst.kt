/*
 * Shows a list of image URLs from the intent in a swipeable pager, starting at the page given by
 * the position extra.
 */
package hlhj.fhp.burst.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import hlhj.fhp.burst.R
import hlhj.fhp.burst.adapter.PreViewAdpBurst

/**
 * 爆料图片的大图预览, 从 [POSITION] 那张开始; 点击图片关闭
 */
class PreViewAtyBurst : AppCompatActivity() {

    companion object {
        const val IMAGES = "images"
        const val POSITION = "position"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_preview_burst)
        val vp = findViewById<ViewPager>(R.id.preview_vp)
        // A missing list becomes an empty one, so the pager just shows nothing.
        vp.adapter = PreViewAdpBurst(intent.getStringArrayListExtra(IMAGES) ?: arrayListOf(), this, this)
        // This is set after the adapter so the position can exist, and ViewPager clamps an index
        // past the last page to the last page.
        vp.currentItem = intent.getIntExtra(POSITION, 0)
    }
}
