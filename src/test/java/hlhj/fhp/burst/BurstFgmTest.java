/*
 * Opens the burst page through PcUserThreeFragmentActivity against the server from
 * UserCenterServerTest, which serves generated PNGs, one banner and one burst with two images and
 * three comments. The tests check the banner, the item's text and images, each comment line's text
 * and coloured name spans, the back button, and the image preview. They also check the pages both
 * pagers keep attached, that a recreated page holds a single fragment, and CommentAdp2's rows for
 * the user's own bursts.
 */
package hlhj.fhp.burst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;
import com.pelnelix.ventures.usercenter.view.PcUserThreeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import hlhj.fhp.burst.activity.PreViewAtyBurst;
import hlhj.fhp.burst.adapter.CommentAdp2;
import hlhj.fhp.burst.bean.MyBurstBean;

public class BurstFgmTest extends UserCenterServerTest {

    private static final Gson GSON = new Gson();
    /**
     * Every name span in a comment line must use this colour.
     */
    private static final int NAME_COLOUR = Color.parseColor("#6CB8FF");

    /**
     * Encodes a 4×4 RGB image as PNG with ImageIO so the image loads have real bytes to decode.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * member_name and member_nickname belong to the comment's writer; one_member_name and
     * one_member_nickname belong to the person it answers.
     */
    private static JsonObject build(String name, String nickname, String toName, String toNickname, String content) {
        JsonObject comment = new JsonObject();
        comment.addProperty("member_name", name);
        comment.addProperty("member_nickname", nickname);
        comment.addProperty("one_member_name", toName);
        comment.addProperty("one_member_nickname", toNickname);
        comment.addProperty("content", content);
        return comment;
    }

    /** Opens the burst page as the user centre does and waits for the list. */
    private PcUserThreeFragmentActivity openBurstPage() throws Exception {
        server.files.put("banner.png", png());
        server.files.put("a.png", png());
        server.files.put("b.png", png());
        // Gson parses this leniently, so the unquoted key and single-quoted value are accepted;
        // the banner path is relative to the server.
        server.burstBanners.add(GSON.fromJson("{banner_img:'/files/banner.png'}", JsonObject.class));
        JsonObject burst = new JsonObject();
        burst.addProperty("content", "路口积水严重");
        // The second image URL uses backslashes; the preview test expects it with forward slashes.
        burst.add("images", GSON.toJsonTree(Arrays.asList(server.baseUrl() + "/files/a.png", server.baseUrl() + "\\files\\b.png")));
        // Three cases: no writer at all, both nicknames set, and nicknames empty so the names must
        // be used.
        burst.add("comment", GSON.toJsonTree(Arrays.asList(
                build("", "", "张三", "", "注意安全"),
                build("李四", "小李", "张三", "三哥", "收到"),
                build("王五", "", "张三", "", "好"))));
        server.bursts.add(burst);

        PcUserThreeFragmentActivity activity = Robolectric.buildActivity(PcUserThreeFragmentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.burst_rv);
        // Waits until the list has its one item and that item's image list shows both images,
        // since both load asynchronously.
        waitFor(() -> list.getChildCount() == 1 && ((RecyclerView) list.getChildAt(0).findViewById(R.id.burst_img_rv)).getChildCount() == 2);
        return activity;
    }

    /**
     * Each int pair is the start and end of one name span, in span order, and the line must have
     * exactly that many spans.
     */
    private static void assertLine(View row, String text, int[]... names) {
        TextView line = row.findViewById(R.id.newItemContent);
        assertEquals(text, line.getText().toString());
        ForegroundColorSpan[] spans = ((Spanned) line.getText()).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(names.length, spans.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(NAME_COLOUR, spans[i].getForegroundColor());
            assertEquals(names[i][0], ((Spanned) line.getText()).getSpanStart(spans[i]));
            assertEquals(names[i][1], ((Spanned) line.getText()).getSpanEnd(spans[i]));
        }
    }

    @Test
    public void theBurstPageShowsTheServersBannerItemsImagesAndComments() throws Exception {
        PcUserThreeFragmentActivity activity = openBurstPage();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.burst_back_iv).getVisibility());

        ViewPager banner = activity.findViewById(R.id.burst_banner_vp);
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        View item = ((RecyclerView) activity.findViewById(R.id.burst_rv)).getChildAt(0);
        assertEquals("路口积水严重", ((TextView) item.findViewById(R.id.burst_content_tv)).getText().toString());
        RecyclerView images = item.findViewById(R.id.burst_img_rv);
        for (int i = 0; i < 2; i++) {
            ImageView image = images.getChildAt(i).findViewById(R.id.itemImg);
            waitFor(() -> image.getDrawable() != null);
        }

        LinearLayout comments = item.findViewById(R.id.burst_comment_ll);
        assertEquals(3, comments.getChildCount());
        // With no writer, only the answered name is shown, and its span covers the colon: 张三: is 3
        // characters, giving 0 to 3.
        assertLine(comments.getChildAt(0), "张三:注意安全", new int[]{0, 3});
        // Nicknames win over names. 小李 spans 0 to 2, 回复 fills 2 to 4, and 三哥: spans 4 to 7, colon
        // included.
        assertLine(comments.getChildAt(1), "小李回复三哥:收到", new int[]{0, 2}, new int[]{4, 7});
        assertLine(comments.getChildAt(2), "王五回复张三:好", new int[]{0, 2}, new int[]{4, 7});

        activity.findViewById(R.id.burst_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedBurstPageKeepsOneList() {
        // Recreating the activity must leave one fragment, not add a second copy on top of the
        // restored one.
        ActivityController<PcUserThreeFragmentActivity> page = Robolectric.buildActivity(PcUserThreeFragmentActivity.class).setup();
        page.recreate();
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aTappedImageOpensThePreviewAtThatImage() throws Exception {
        PcUserThreeFragmentActivity activity = openBurstPage();
        RecyclerView images = ((RecyclerView) activity.findViewById(R.id.burst_rv)).getChildAt(0).findViewById(R.id.burst_img_rv);

        // Tapping the second image must open the preview with the whole image list and start at
        // index 1.
        images.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewAtyBurst.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(server.baseUrl() + "/files/a.png", server.baseUrl() + "/files/b.png"),
                intent.getStringArrayListExtra(PreViewAtyBurst.IMAGES));

        PreViewAtyBurst preview = Robolectric.buildActivity(PreViewAtyBurst.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.preview_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Tapping the shown photo closes the preview.
        pager.getChildAt(0).findViewById(R.id.photoView).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void bannerPagesSwipedPastLeaveTheBanner() throws Exception {
        ViewPager banner = openBurstPage().findViewById(R.id.burst_banner_vp);
        waitFor(() -> banner.getChildCount() > 0);
        // Jumping to page 5 without animation keeps only the current page and its two neighbours
        // attached.
        banner.setCurrentItem(5, false);
        assertEquals(3, banner.getChildCount()); // pages 4 to 6
    }

    @Test
    public void previewPagesSwipedPastLeaveThePreview() {
        String image = server.baseUrl() + "/files/a.png";
        Intent intent = new Intent(context, PreViewAtyBurst.class)
                .putStringArrayListExtra(PreViewAtyBurst.IMAGES, new ArrayList<>(Arrays.asList(image, image, image, image)));
        ViewPager pager = Robolectric.buildActivity(PreViewAtyBurst.class, intent).setup().get().findViewById(R.id.preview_vp);
        // With four images, page 3 is the last one, so only it and page 2 stay attached.
        pager.setCurrentItem(3, false);
        assertEquals(2, pager.getChildCount()); // pages 2 and 3
    }

    @Test
    public void commentAdp2BuildsItsLinesForMyBursts() {
        ArrayList<MyBurstBean.DataBean.CommentBean> comments = new ArrayList<>();
        for (JsonObject comment : Arrays.asList(build("李四", "小李", "张三", "三哥", "收到"),
                build("王五", "", "张三", "", "好"), build("", "", "张三", "三哥", "注意安全"))) {
            comments.add(GSON.fromJson(comment, MyBurstBean.DataBean.CommentBean.class));
        }
        CommentAdp2 adapter = new CommentAdp2(context, comments);
        ViewGroup parent = new FrameLayout(context);
        // Each triple is talker, replier and content; a null talker means the talker and tv views
        // are hidden. A comment with no writer shows the nickname followed by a colon.
        String[][] expected = {{"小李", "三哥", "收到"}, {"王五", "张三", "好"}, {null, "三哥:", "注意安全"}};
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, parent);
            TextView talker = row.findViewById(R.id.talker);
            boolean reply = expected[i][0] != null;
            assertEquals(reply ? View.VISIBLE : View.GONE, talker.getVisibility());
            assertEquals(reply ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv).getVisibility());
            if (reply) assertEquals(expected[i][0], talker.getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.replier)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.itemContent)).getText().toString());
        }
    }
}
