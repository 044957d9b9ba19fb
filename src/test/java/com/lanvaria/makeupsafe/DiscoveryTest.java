/*
 * Robolectric tests that drive the discovery tab of the main screen and the article details
 * screen, checking view text, started intents, toasts and fresh HTTP answers. page() switches to
 * bottom tab 2, finds the child fragment whose arguments carry the wanted categoryId and returns
 * its view once it exists. article() launches the details screen for an article id and returns
 * once the author name is bound. Tests that change data (follow, comment, like, collect, delete)
 * confirm the change both on screen and in a later request. Every login call here comes before the
 * screen is launched, and tests without one act as a guest.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.discovery.DiscoveryArticalDetailsActivity;
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.activity.topic.TopicDetailListActivity;
import com.lanvaria.makeupsafe.adapter.ListBaseAdapter;
import com.lanvaria.makeupsafe.model.DiscoveryListModel;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G1–G10: the discovery tab, the article screen and its actions. */
public class DiscoveryTest extends AppTest {

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so two calls after one click
     * give the intent and then null; the null case lets asserts compare against a class name
     * directly.
     */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The discovery tab's page of the given category. */
    private static View page(MainMenuNewActivity main, String categoryId) {
        // Index 2 selects the discovery tab, whose fragment is then looked up by the tag
        // "bottomTab2".
        main.selectFragment(2);
        // Waiting for all six tabs means the category pages have been created before the child
        // fragment manager is scanned.
        waitFor(() -> main.findViewById(R.id.tabLayout) != null
                && ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() == 6);
        Fragment discover = main.getSupportFragmentManager().findFragmentByTag("bottomTab2");
        // Pages are matched only by their "categoryId" argument, and fragments without arguments
        // are skipped.
        for (Fragment f : discover.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && categoryId.equals(f.getArguments().getString("categoryId"))) {
                // A page's view can still be null right after creation, so the view is awaited
                // rather than read at once.
                waitFor(() -> f.getView() != null);
                return f.getView();
            }
        }
        // Failing here reports an unknown category instead of passing a null view to the caller.
        throw new AssertionError("no page for category " + categoryId);
    }

    private static DiscoveryArticalDetailsActivity article(String articleId) {
        DiscoveryArticalDetailsActivity a = launch(DiscoveryArticalDetailsActivity.class,
                new Intent().putExtra("article_id", articleId));
        // A non-empty author name is the sign that the article answer has been bound to the
        // screen.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.txtUserName).length() > 0);
        return a;
    }

    @Test
    public void tabsListArticlesByCategoryPageOnScrollAndOpenOne() throws Exception {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        View all = page(main, "1");
        assertEquals(List.of("推荐", "关注", "护肤心得", "彩妆分享", "防晒季", "好物种草"), texts(main.findViewById(R.id.tabLayout)));

        RecyclerView list = all.findViewById(R.id.rcylDiscoveryArticalList);
        // Row 0 is the refresh header, so row 1 is the first article.
        View first = row(list, 1);
        assertEquals("旅行护肤分装清单，一个小包全搞定。", text(first, R.id.txtTitle));
        assertEquals("橙子不酸", text(first, R.id.txtUserName));
        first.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoveryArticalDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("45", open.getStringExtra("article_id"));
        // 11 items are the refresh header plus the ten articles of page 1.
        assertEquals(11, list.getAdapter().getItemCount());
        LRecyclerView grid = (LRecyclerView) list;
        failRefreshAndLoadMore(grid);
        // Scrolling up a little and then far down reaches the end of the list, which triggers
        // load-more after the failed refresh and load-more.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        // 21 items are the header plus two pages of ten; page 2 has to arrive despite the earlier
        // failure.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // info() indexes the data list without the header, so index 10 is the first article of
        // page 2, compared with the server's first article for pageIndex=2.
        assertEquals(firstOfPageTwo("/discovery/list.ashx?category_id=1&pageIndex=2"), info(list, 10));

        RecyclerView makeup = page(main, "12").findViewById(R.id.rcylDiscoveryArticalList);
        assertEquals("卸妆也要温和：卸妆油的乳化步骤不能省。", text(row(makeup, 1), R.id.txtTitle));
        // Category 12 keeps its own single page of 11 items, whatever category 1 loaded before.
        assertEquals(11, makeup.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h2000dp")   // the recommended-user strip above the first article is tall
    public void followFeedShowsFollowedAuthorsAndARecommendedUserLeavesTheStripOnFollow() throws Exception {
        // The follow feed needs a user: user 1, whose follows fill the list and whose recommended
        // users fill the strip.
        login("1");
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        View feed = page(main, "2");
        RecyclerView list = feed.findViewById(R.id.rcylDiscoveryArticalList);
        RecyclerView strip = feed.findViewById(R.id.rcylChangeFollowList);
        // More than 2 items means the header and the strip are followed by at least one article;
        // the strip holds three recommended users.
        waitFor(() -> list.getAdapter().getItemCount() > 2 && strip.getAdapter().getItemCount() == 3);
        // In this feed row 0 is the header and row 1 the strip, so row 2 is the first followed
        // article.
        assertEquals("护肤研究所", text(row(list, 2), R.id.txtUserName));
        assertEquals(List.of("橙子不酸", "米粒儿", "早睡的猫"), names(strip));

        // Tapping change-follow swaps the strip's users; the wait ends once one of the old names
        // is gone.
        feed.findViewById(R.id.llytChangeFollow).performClick();
        waitFor(() -> !names(strip).contains("早睡的猫"));
        assertEquals("一颗柠檬", names(strip).get(0));

        // The third name is kept before any follow so it can be looked up in user 1's follows
        // afterwards.
        String second = names(strip).get(2);
        row(strip, 1).findViewById(R.id.btnFollow).performClick();   // 橙子不酸
        // The second follow is sent before the first answer returns, so removing the first user
        // must not shift the click onto the wrong row.
        row(strip, 2).findViewById(R.id.btnFollow).performClick();   // before the first answer
        // Both followed users leave the strip, so 3 minus 2 leaves 1.
        waitFor(() -> strip.getAdapter().getItemCount() == 1);
        assertEquals(List.of("一颗柠檬"), names(strip));
        assertFalse(names(strip).contains("橙子不酸"));
        // User 1 now appears among user 5's fans, and the third strip user among user 1's follows.
        assertTrue(http("/user/userFans.ashx?to_user_id=5").contains("小鹿酱"));
        assertTrue(http("/user/userFollow.ashx?to_user_id=1").contains(second));
        ((com.github.jdsjlzx.recyclerview.LRecyclerView) list).refresh();
        // After a refresh, the newly followed author's article leads the feed at row 2.
        waitFor(() -> "橙子不酸".equals(text(row(list, 2), R.id.txtUserName)));
    }

    /** A failed refresh or load-more of the follow feed ends; the next load-more brings the page that failed. */
    @Test
    public void followFeedFailedRefreshAndLoadMoreEndAndTheFailedPageComesNext() throws Exception {
        login("1");
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        LRecyclerView list = page(main, "2").findViewById(R.id.rcylDiscoveryArticalList);
        // 12 items are the header, the strip and ten articles of page 1.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        failRefreshAndLoadMore(list);
        list.scrollBy(0, -200);
        scrollToEnd(list);
        // 22 items add the ten articles of page 2; index 10 of the data list is its first article.
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals(firstOfPageTwo("/discovery/list.ashx?user_id=1&category_id=2&pageIndex=2"), info(list, 10));
    }

    /** The text of the list's n-th article (from 0). */
    private static String info(RecyclerView list, int n) {
        // The LRecyclerViewAdapter wraps the article adapter; its data list holds only articles,
        // so n skips header and strip rows.
        ListBaseAdapter<?> articles = (ListBaseAdapter<?>) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        return ((DiscoveryListModel.Result.Article) articles.getDataList().get(n)).getArticle_info();
    }

    private static String firstOfPageTwo(String request) throws Exception {
        // Reads the first entry of "article_list" in the answer's result and returns its
        // "article_info".
        return result(request).getAsJsonArray("article_list").get(0).getAsJsonObject().get("article_info").getAsString();
    }

    private static List<String> names(RecyclerView strip) {
        List<String> out = new java.util.ArrayList<>();
        // The strip has no header, so each adapter position maps directly to one recommended user.
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) out.add(text(row(strip, i), R.id.txtUserName));
        return out;
    }

    @Test
    public void guestFollowingARecommendedUserGoesToLogin() throws Exception {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        View feed = page(main, "2");
        RecyclerView strip = feed.findViewById(R.id.rcylChangeFollowList);
        RecyclerView list = feed.findViewById(R.id.rcylDiscoveryArticalList);
        waitFor(() -> strip.getAdapter().getItemCount() == 3);
        // A guest's feed has only the header and the strip because there are no follows to list.
        assertEquals(2, list.getAdapter().getItemCount());   // refresh header and the strip, no articles
        // Clearing earlier intents means started() sees only what the next click starts.
        shadowOf(main).clearNextStartedActivities();
        row(strip, 0).findViewById(R.id.btnFollow).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        row(strip, 0).performClick();
        // Tapping the row itself, rather than its button, opens that user's home page even for a
        // guest.
        assertEquals(UserHomePageActivity.class.getName(), started(main));
    }

    @Test
    public void articleShowsAuthorTopicCountsAndComments() throws Exception {
        DiscoveryArticalDetailsActivity a = article("1");
        View root = a.getWindow().getDecorView();
        assertEquals("敏感肌日记", text(root, R.id.txtUserName));
        assertEquals("敏感肌急救", text(root, R.id.txtTopic));
        assertTrue(text(root, R.id.txtContent).startsWith("换季脸颊泛红起皮"));
        assertEquals("1", text(root, R.id.txtLikeNum));
        assertEquals("2", text(root, R.id.txtCollectionNum));
        assertEquals("3条评论", text(root, R.id.txtCommentNum));
        assertEquals("关注", text(root, R.id.btnFollow));
        // A guest is not the author, so the delete action stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.txtDelete).getVisibility());
        String screen = screenText(a);
        assertTrue(screen, screen.contains("请问修护霜是哪一款呀？我最近也在泛红。") && screen.contains("同问，求链接～"));

        root.findViewById(R.id.txtTopic).performClick();
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("topic_id"));
        root.findViewById(R.id.imgHeadPic).performClick();
        // The avatar opens the author's page with to_user_id 3, the id of article 1's author.
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("to_user_id"));
    }

    @Test
    public void commentAndReplyReloadTheArticleAndAnEmptyCommentIsRefused() throws Exception {
        login("2");
        DiscoveryArticalDetailsActivity a = article("2");
        View root = a.getWindow().getDecorView();
        TextView box = root.findViewById(R.id.edtAddComment);
        root.findViewById(R.id.txtAddComment).performClick();
        assertEquals("写评论...", box.getHint().toString());
        Thread.sleep(400);   // the keyboard is still open once the screen's 200 ms timer has run
        assertTrue(shadowOf((android.view.inputmethod.InputMethodManager) a.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // Action code 4 is EditorInfo.IME_ACTION_SEND; with an empty box the screen refuses and
        // only shows a toast.
        box.onEditorAction(4);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        box.setText("收藏了，谢谢分享");
        box.onEditorAction(4);
        // A successful comment reloads the article, raising the count from 3 to 4.
        waitFor(() -> "4条评论".equals(text(root, R.id.txtCommentNum)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The box is emptied after a successful send.
        assertEquals("", box.getText().toString());
        assertTrue(screenText(a).contains("收藏了，谢谢分享"));

        ExpandableListView comments = root.findViewById(R.id.expandableListView);
        // Group 1 is the second comment group; clicking it makes the next send a reply to that
        // comment's author, as the hint shows.
        int last = comments.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        comments.performItemClick(comments.getChildAt(last), last, last);   // the older comment, by 橙子不酸
        assertEquals("回复橙子不酸", box.getHint().toString());
        box.setText("我也是两周");
        box.onEditorAction(4);
        waitFor(() -> "5条评论".equals(text(root, R.id.txtCommentNum)));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        String info = http("/discovery/info.ashx?article_id=2");
        // The reply is stored with the replied-to user's id and nickname, user 5 here.
        assertTrue(info, info.contains("\"to_user_id\": \"5\", \"to_nickname\": \"橙子不酸\", \"comment_info\": \"我也是两周\""));
    }

    @Test
    public void guestTappingCommentGoesToLogin() throws Exception {
        DiscoveryArticalDetailsActivity a = article("1");
        a.findViewById(R.id.txtAddComment).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
    }

    @Test
    public void likeAndCollectToggledTwiceAreBackToTheStart() throws Exception {
        login("1");
        DiscoveryArticalDetailsActivity a = article("3");
        View root = a.getWindow().getDecorView();
        // User 1 starts with article 3 already liked, so the first tap unlikes it.
        assertTrue(shows(a, R.id.imgLike, R.mipmap.icon_like_press));
        root.findViewById(R.id.llytLike).performClick();
        // The like count goes 3 → 2 on the first tap and back to 3 on the second, matching the
        // server's like_number each time.
        waitFor(() -> "2".equals(text(root, R.id.txtLikeNum)));
        assertTrue(shows(a, R.id.imgLike, R.mipmap.icon_like_unpress));
        assertTrue(http("/discovery/info.ashx?article_id=3").contains("\"like_number\": 2"));
        root.findViewById(R.id.llytLike).performClick();
        waitFor(() -> "3".equals(text(root, R.id.txtLikeNum)));
        assertTrue(shows(a, R.id.imgLike, R.mipmap.icon_like_press));
        assertTrue(http("/discovery/info.ashx?article_id=3").contains("\"like_number\": 3"));

        root.findViewById(R.id.llytCollection).performClick();
        // The collection count goes 0 → 1 → 0, and the article appears in and then leaves user 1's
        // collection list.
        waitFor(() -> "1".equals(text(root, R.id.txtCollectionNum)));
        assertTrue(shows(a, R.id.imgCollection, R.mipmap.icon_collection_press));
        assertTrue(http("/i/collection/article.ashx?user_id=1").contains("早C晚A坚持一个月"));
        root.findViewById(R.id.llytCollection).performClick();
        waitFor(() -> "0".equals(text(root, R.id.txtCollectionNum)));
        assertTrue(shows(a, R.id.imgCollection, R.mipmap.icon_collection_unpress));
        assertFalse(http("/i/collection/article.ashx?user_id=1").contains("早C晚A坚持一个月"));
    }

    static boolean shows(Activity a, int imageId, int drawableId) {
        ImageView image = a.findViewById(imageId);
        // The shadow records the resource a drawable was created from, so the shown icon is
        // matched by resource id.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == drawableId;
    }

    @Test
    public void guestLikeGoesToLoginAndChangesNothing() throws Exception {
        DiscoveryArticalDetailsActivity a = article("4");
        a.findViewById(R.id.llytLike).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
        // The count and the server value both stay at 1 because a guest is sent to login before
        // anything is sent.
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.txtLikeNum));
        assertTrue(http("/discovery/info.ashx?article_id=4").contains("\"like_number\": 1"));
    }

    @Test
    public void followingTheAuthorShowsInTheirFansAndTogglesBack() throws Exception {
        login("5");
        DiscoveryArticalDetailsActivity a = article("2");   // by 护肤研究所 (4)
        TextView follow = a.findViewById(R.id.btnFollow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The button text switches only after the follow answer, so both toggles are awaited.
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(http("/user/userFans.ashx?to_user_id=4").contains("橙子不酸"));
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertFalse(http("/user/userFans.ashx?to_user_id=4").contains("橙子不酸"));
    }

    @Test
    public void authorDeletesOwnArticleAndItIsGone() throws Exception {
        // User 3 is the author of article 7.
        login("3");
        DiscoveryArticalDetailsActivity a = article("7");
        View root = a.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.txtDelete).getVisibility());
        // An author sees delete instead of follow on their own article.
        assertEquals(View.GONE, root.findViewById(R.id.btnFollow).getVisibility());
        // The author's record count drops from 13 to 12 once the article is deleted.
        assertTrue(http("/user/userInfo.ashx?to_user_id=3").contains("\"recordCount\": 13"));
        root.findViewById(R.id.txtDelete).performClick();
        // The screen finishes itself after a successful delete.
        waitFor(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(http("/discovery/info.ashx?article_id=7").contains("点滴不存在"));
        assertTrue(http("/user/userInfo.ashx?to_user_id=3").contains("\"recordCount\": 12"));
        // The deleted article also leaves topic 1's listing.
        assertFalse(http("/topic/info.ashx?topic_id=1").contains("熬夜后的急救流程"));
    }

    @Test
    public void likingACommentOnlyTintsItsHeart() throws Exception {
        DiscoveryArticalDetailsActivity a = article("1");
        ExpandableListView comments = a.findViewById(R.id.expandableListView);
        // A comment heart toggles its tint locally between the liked and unliked colors on each
        // tap.
        ImageView heart = comments.getChildAt(0).findViewById(R.id.imgLike);
        heart.performClick();
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF5C5C"), PorterDuff.Mode.SRC_ATOP), heart.getColorFilter());
        heart.performClick();
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP), heart.getColorFilter());
        // The third tap leaves the first comment liked while the second one is tapped.
        heart.performClick();
        // Child views are indexed from the first visible row, so that offset is subtracted from
        // the flat position.
        int second = comments.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - comments.getFirstVisiblePosition();
        ImageView other = comments.getChildAt(second).findViewById(R.id.imgLike);
        other.performClick();   // another comment, while the first is liked
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF5C5C"), PorterDuff.Mode.SRC_ATOP), other.getColorFilter());
        // No activity is started, not even login for this guest, and the server's comment count
        // stays at 3.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(http("/discovery/info.ashx?article_id=1").contains("\"comment_number\": 3"));
    }
}
