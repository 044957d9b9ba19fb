/*
 * Runs the community screens (user pages, fans and follows, topics, publishing and sharing) under
 * Robolectric with a 2000dp-tall screen, so long lists lay out more rows at once. Tests log in
 * with login(id), or as a guest with an empty id, open screens with the extras they read, and
 * compare view texts to fixed values. After each follow toggle or post the server is queried with
 * http(...), so the screen and the stored state must agree. The imported started from
 * DiscoveryTest is compared here to a class name. putPicture feeds the gallery picker and settle
 * waits out chains of requests in the upload flow.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.discovery.DiscoveryArticalDetailsActivity;
import com.lanvaria.makeupsafe.activity.discovery.TaFansListActivity;
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.activity.mine.PublishActivity;
import com.lanvaria.makeupsafe.activity.mine.PublishDemoActivity;
import com.lanvaria.makeupsafe.activity.mine.PublishSucceedActivity;
import com.lanvaria.makeupsafe.activity.mine.TopicSelectListActivity;
import com.lanvaria.makeupsafe.activity.topic.TopicDetailListActivity;
import com.lanvaria.makeupsafe.wxapi.WXEntryActivity;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.lanvaria.makeupsafe.DiscoveryTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G11–G18: user pages, fans and follows, topics, publishing and sharing. */
@Config(qualifiers = "h2000dp")
public class CommunityTest extends AppTest {

    private static UserHomePageActivity userPage(String userId) {
        // Waits until the header's nickname is non-empty, that is until the profile answer has
        // been shown.
        UserHomePageActivity a = launch(UserHomePageActivity.class, new Intent().putExtra("to_user_id", userId));
        waitFor(() -> text(a.getViewHeader(), R.id.txtNickName).length() > 0);
        return a;
    }

    private static List<String> column(RecyclerView list, int from, int textId) {
        List<String> out = new ArrayList<>();
        // Reads one text view from every row from index from to the end, so header rows can be
        // skipped: column(list, 1, id) on four rows reads rows 1 to 3.
        for (int i = from; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), textId));
        return out;
    }

    @Test
    public void userPageShowsProfileAndPostsAndFollowToggles() throws Exception {
        login("1");
        UserHomePageActivity a = userPage("3");
        View header = a.getViewHeader();
        assertEquals("敏感肌日记", text(header, R.id.txtNickName));
        // Only the start is fixed; the region and join date lead the text.
        assertTrue(text(header, R.id.txtRegionTime).startsWith("浙江,杭州 2023-04-07加入"));
        assertEquals("7", text(header, R.id.txtMyFans));
        assertEquals("2", text(header, R.id.txtMyFollow));
        assertEquals("所有点滴（13条）", text(header, R.id.txtArticalNum));
        RecyclerView posts = a.findViewById(R.id.rcylDiscoveryArticalList);
        // Row 2 is the newest post, so the first two positions are not posts.
        View newest = row(posts, 2);
        assertEquals("孕期防晒怎么选？我最后选了纯物理防晒。", text(newest, R.id.txtTitle));
        newest.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscoveryArticalDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("40", open.getStringExtra("article_id"));
        LRecyclerView list = (LRecyclerView) posts;   // a failed refresh or load-more ends, and page 2 comes next
        offline(list::refresh);
        waitFor(() -> !busy(list));
        offline(() -> list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE));   // all ten fit: a gesture ends at the last row
        waitFor(() -> !busy(list));
        // Online, the same idle event loads page 2: ten plus three gives the 13 that the header
        // announced.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> a.getUserArticalList().size() == 13);
        list.scrollToPosition(0);

        TextView follow = header.findViewById(R.id.btnFollow);
        // User 1 already follows user 3; unfollowing drops the fans count from 7 to 6 and
        // following again restores it. The string check depends on the server writing one space
        // after the colon.
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertTrue(http("/user/userInfo.ashx?to_user_id=3").contains("\"fans_count\": 6"));
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(http("/user/userInfo.ashx?to_user_id=3").contains("\"fans_count\": 7"));
    }

    @Test
    public void ownPageHasNoFollowAndAGuestFollowGoesToLogin() throws Exception {
        login("3");
        View own = userPage("3").getViewHeader();
        // On one's own page both the follow button and the arrow for similar users are GONE.
        assertEquals(View.GONE, own.findViewById(R.id.btnFollow).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.btnArrow).getVisibility());

        login("");
        UserHomePageActivity a = userPage("6");
        a.getViewHeader().findViewById(R.id.btnFollow).performClick();
        // The guest's tap opens login and leaves the button text unchanged.
        assertEquals(LoginActivity.class.getName(), started(a));
        assertEquals("关注", text(a.getViewHeader(), R.id.btnFollow));
    }

    @Test
    public void similarUsersPopupShowsABatchAndChangesIt() throws Exception {
        login("1");
        UserHomePageActivity a = userPage("3");
        a.getViewHeader().findViewById(R.id.btnArrow).performClick();
        // The arrow opens the popup with a batch of three users; changing the batch puts another
        // user first.
        assertTrue(a.getPopChangeFollow().isShowing());
        View pop = a.getPopChangeFollow().getContentView();
        RecyclerView strip = pop.findViewById(R.id.rcylChangeFollowList);
        assertEquals(List.of("橙子不酸", "米粒儿", "早睡的猫"), column(strip, 0, R.id.txtUserName));
        pop.findViewById(R.id.llytChangeFollow).performClick();
        waitFor(() -> "一颗柠檬".equals(text(row(strip, 0), R.id.txtUserName)));
        row(strip, 0).performClick();
        // Tapping a popup user opens that user's page, here user 7.
        assertEquals("7", shadowOf(a).getNextStartedActivity().getStringExtra("to_user_id"));
        a.getViewHeader().findViewById(R.id.btnArrow).performClick();
        // A second tap on the arrow closes the popup.
        assertFalse(a.getPopChangeFollow().isShowing());
    }

    @Test
    public void usersFollowsListMarksOwnRowAndFollowTogglesTwice() throws Exception {
        login("1");
        UserHomePageActivity page = userPage("8");
        page.getViewHeader().findViewById(R.id.llytMyFans).performClick();
        // The fans entry passes listType "fans"; the follows entry opens the list checked below.
        assertEquals("fans", shadowOf(page).getNextStartedActivity().getStringExtra("listType"));
        page.getViewHeader().findViewById(R.id.llytMyFollows).performClick();
        Activity follows = next(page);
        assertTrue(follows instanceof TaFansListActivity);
        assertEquals("Ta的关注", text(follows.getWindow().getDecorView(), R.id.txtTitle));
        RecyclerView list = follows.findViewById(R.id.rcylFansFollowsList);
        // Four rows: row 0 is not a user, and rows 1 to 3 are the followed users.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(List.of("小鹿酱", "敏感肌日记", "橙子不酸"), column(list, 1, R.id.txtName));
        // Row 1 is the viewer's own row: its button is INVISIBLE, keeping its space, not GONE.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.btnFollow).getVisibility());
        assertEquals("已关注", text(row(list, 2), R.id.btnFollow));

        // Row 3 is a user the viewer does not follow yet; two taps follow and then unfollow, each
        // checked on the server.
        TextView follow = row(list, 3).findViewById(R.id.btnFollow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(http("/i/myFollow.ashx?user_id=1").contains("橙子不酸"));
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertFalse(http("/i/myFollow.ashx?user_id=1").contains("橙子不酸"));

        // The avatar opens that user's page, user 5.
        row(list, 3).findViewById(R.id.imgPic).performClick();
        assertEquals("5", shadowOf(follows).getNextStartedActivity().getStringExtra("to_user_id"));
    }

    @Test
    public void topicPageListsSortsShowsImagesAndSwitchesTopic() throws Exception {
        // A guest can read a topic; no login is needed for the list, chips or images.
        TopicDetailListActivity a = launch(TopicDetailListActivity.class, new Intent().putExtra("topic_id", "1"));
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.txtNum).length() > 0);
        assertEquals("敏感肌急救", text(root, R.id.txtTopicTitle));
        assertEquals("11篇 · 8万浏览", text(root, R.id.txtNum));
        RecyclerView chips = a.findViewById(R.id.rcylTopicsList);
        assertEquals(List.of("敏感肌急救", "早C晚A", "成分党日记", "平价面霜测评"), column(chips, 0, R.id.txtTopicItem));
        RecyclerView list = a.findViewById(R.id.rcylTopicDetailList);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("急救面膜不能天天敷！一周两次就够了。", text(row(list, 1), R.id.txtTitle));

        assertTrue(text(row(list, 3), R.id.txtTitle).startsWith("敏感肌也能用的卸妆产品"));
        root.findViewById(R.id.llytHot).performClick();   // the third newest has 1 like, so it drops
        waitFor(() -> text(row(list, 3), R.id.txtTitle).startsWith("皮肤科医生建议"));

        // Chip 1 switches the page to another topic, whose list has four rows.
        row(chips, 1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(text(row(list, 1), R.id.txtTitle).startsWith("晚A新手"));
        // Row 1 opens article 11.
        row(list, 1).performClick();
        assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("article_id"));

        // Image mode hides the post list and shows the image grid for the current topic.
        root.findViewById(R.id.llytImgList).performClick();
        RecyclerView images = a.findViewById(R.id.rcylTopicImageList);
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 8);   // 7 images of 早C晚A
        assertEquals(View.GONE, list.getVisibility());

        // On topic 8 the image grid starts with article 38, then follows the server's hot order
        // when Hot is tapped.
        TopicDetailListActivity sun = launch(TopicDetailListActivity.class, new Intent().putExtra("topic_id", "8"));
        sun.findViewById(R.id.llytImgList).performClick();
        waitFor(() -> sun.getTopicImageList().size() == 8 && sun.getTopicImageList().get(0).getArticle_id().equals("38"));
        sun.findViewById(R.id.llytHot).performClick();   // the server's hot order starts with article 35
        waitFor(() -> sun.getTopicImageList().get(0).getArticle_id().equals("35"));
    }

    @Test
    public void takingPartInATopicFixesThePostsTopicAndNeedsLogin() throws Exception {
        TopicDetailListActivity guest = launch(TopicDetailListActivity.class, new Intent().putExtra("topic_id", "2"));
        // A guest's tap opens login instead of the publish screen.
        guest.findViewById(R.id.llytTakeInTopic).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest));

        login("2");
        TopicDetailListActivity a = launch(TopicDetailListActivity.class, new Intent().putExtra("topic_id", "2"));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.txtTopicTitle).length() > 0);
        a.findViewById(R.id.llytTakeInTopic).performClick();
        PublishActivity publish = (PublishActivity) next(a);
        // The publish screen receives topic 2 and hides its topic picker, since the topic is
        // fixed.
        assertEquals("2", publish.getTopic_id());
        assertEquals(View.GONE, publish.findViewById(R.id.llytTopic).getVisibility());

        row(a.findViewById(R.id.rcylTopicsList), 0).performClick();   // another topic's chip
        // After switching to chip 0, taking part carries that topic's id and name.
        a.findViewById(R.id.llytTakeInTopic).performClick();
        Intent take = shadowOf(a).getNextStartedActivity();
        assertEquals("1", take.getStringExtra("topic_id"));
        assertEquals("敏感肌急救", take.getStringExtra("topic_name"));
    }

    @Test
    public void publishIsRefusedWithoutTextOrWithoutImages() throws Exception {
        MainMenuNewActivity guest = launch(MainMenuNewActivity.class);
        guest.selectFragment(2);
        waitFor(() -> guest.findViewById(R.id.imgPublish) != null);
        // As a guest the publish button opens login; tab 2's view is created later, hence the poll
        // for it.
        guest.findViewById(R.id.imgPublish).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest));

        login("4");
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        main.selectFragment(2);
        waitFor(() -> main.findViewById(R.id.imgPublish) != null);
        main.findViewById(R.id.imgPublish).performClick();
        PublishActivity publish = (PublishActivity) next(main);
        // Opened from the tab, the topic picker is shown because no topic is fixed.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.llytTopic).getVisibility());
        publish.findViewById(R.id.llytPublish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) publish.findViewById(R.id.edtContent)).setText("只有文字");
        publish.findViewById(R.id.llytPublish).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        // Neither refused attempt created a post: user 4 still has five.
        assertTrue(http("/user/userInfo.ashx?to_user_id=4").contains("\"recordCount\": 5"));
    }

    /** The device's newest picture, for the gallery stand-in: a PNG served by the server stand-in. */
    static void putPicture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Copies the server's PNG into the public pictures folder; unlike the catalogue helper
        // this does not clear the folder first.
        try (InputStream in = new URL(serverUrl + "/img/" + name + ".png").openStream()) {
            Files.write(new File(dir, name + ".png").toPath(), in.readAllBytes());
        }
    }

    @Test
    public void publishWithPhotoEmojiAndPickedTopicShowsInTopicAndOnUserPage() throws Exception {
        login("1");
        PublishActivity publish = launch(PublishActivity.class, new Intent().setAction("activity.MainMenuNewActivity"));
        publish.findViewById(R.id.llytTopic).performClick();
        Activity topics = next(publish);
        assertTrue(topics instanceof TopicSelectListActivity);
        RecyclerView groups = topics.findViewById(R.id.rcylTopicTitleList);
        RecyclerView topicList = topics.findViewById(R.id.rcylTopicContentList);
        // Three topic groups; group 1 lists its three topics from row 1 on.
        waitFor(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals(List.of("护肤", "彩妆", "生活"), column(groups, 0, R.id.txtTopicTitle));
        row(groups, 1).performClick();
        assertEquals(List.of("日常通勤妆", "口红试色", "新手画眉"), column(topicList, 1, R.id.txtTitle));
        row(topicList, 2).performClick();
        assertTrue(topics.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // handed to the publish screen by hand.
        shadowOf(publish).receiveResult(topics.getIntent(), shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("口红试色", text(publish.getWindow().getDecorView(), R.id.txtTopic));

        putPicture("lipstick");
        RecyclerView photos = publish.findViewById(R.id.rcylPhotoList);
        row(photos, 0).findViewById(R.id.imgPic).performClick();
        Activity picker = next(publish);
        shadowOf(publish).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two items after one picture is added: the photo list holds one more item than the
        // pictures picked.
        waitFor(() -> photos.getAdapter().getItemCount() == 2);

        EditText content = publish.findViewById(R.id.edtContent);
        content.setText("豆沙色试色");
        // The cursor goes to the end so the emoji is appended after the text, not inserted at the
        // start.
        content.setSelection(content.length());
        AdapterView<?> emoji = (AdapterView<?>) ((android.view.ViewGroup) publish.findViewById(R.id.mElEmotion)).getChildAt(0);
        // Item 0 of the first emoji grid inserts its emoji at the cursor.
        emoji.performItemClick(null, 0, 0);
        assertEquals("豆沙色试色😀", content.getText().toString());

        offline(() -> publish.findViewById(R.id.llytPublish).performClick());   // the upload fails: nothing is published
        settle();
        assertFalse(publish.isFinishing());
        content.setText(" ");   // refused by the server
        publish.findViewById(R.id.llytPublish).performClick();
        waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        content.setText("豆沙色试色😀");

        // On success the screen finishes, toasts, and opens the success screen with the uploaded
        // file's url; topic 6 and user 1's page then both show the text and that url.
        publish.findViewById(R.id.llytPublish).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent succeed = shadowOf(publish).getNextStartedActivity();
        assertEquals(PublishSucceedActivity.class.getName(), succeed.getComponent().getClassName());
        assertTrue(succeed.getStringExtra("url").contains("/files/"));
        String topic = http("/topic/info.ashx?topic_id=6");
        assertTrue(topic, topic.contains("豆沙色试色😀") && topic.contains("\"" + succeed.getStringExtra("url") + "\""));
        assertTrue(http("/user/userInfo.ashx?to_user_id=1").contains("豆沙色试色😀"));
    }

    /** Lets requests in flight end and their answers, and the requests those send, be handled. */
    private static void settle() throws InterruptedException {
        // Two rounds of a 300ms sleep and a wait for the dispatcher to be idle, so requests sent
        // from the first answers are also waited out: at least 600ms in all.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(300);
            waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        }
    }

    @Test
    public void publishDemoTellsWhenTheKeyboardIsDown() {
        // Opening the demo screen alone shows the keyboard-down toast.
        launch(PublishDemoActivity.class);
        waitFor(() -> "键盘收起".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void publishedPictureIsSharedToWeChatFriendsAndMoments() throws Exception {
        PublishSucceedActivity unloaded = launch(PublishSucceedActivity.class,
                new Intent().putExtra("url", serverUrl + "/files/none.png"));
        unloaded.findViewById(R.id.llytShareWechat).performClick();   // no picture yet: nothing is shared
        // The click came before any picture was loaded, so no share screen started.
        assertNull(shadowOf(unloaded).getNextStartedActivity());

        PublishSucceedActivity a = launch(PublishSucceedActivity.class,
                new Intent().putExtra("url", serverUrl + "/img/article1_1.png"));
        // Sharing needs the loaded bitmap; each button then opens the share entry screen, which
        // finishes at once.
        waitFor(() -> a.getBitmap() != null);
        for (int button : new int[]{R.id.llytShareWechat, R.id.llytShareMoment}) {
            a.findViewById(button).performClick();
            Activity wechat = next(a);
            assertTrue(wechat instanceof WXEntryActivity);
            assertTrue(wechat.isFinishing());
        }
    }
}
