/*
 * Checks the mine tab of the main screen and the collection and fans or follows screens it opens,
 * through Robolectric at tall screen heights. mineHeader selects the fourth bottom tab and returns
 * its header once a nickname shows. The tests read counts from that header, click into the other
 * screens and inspect the intents they start. Server state is changed by direct calls, such as a
 * new post or added favourites. List behaviour is then checked after resume, refresh and
 * load-more, including loads that fail offline. rows reads the name and follow label from every
 * row after position 0.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.discovery.DiscoveryArticalDetailsActivity;
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity;
import com.lanvaria.makeupsafe.activity.mine.MyCollectionActivity;
import com.lanvaria.makeupsafe.activity.mine.MyFansFollowsActivity;
import com.lanvaria.makeupsafe.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1–H3: the mine tab, my collections, my fans and follows. */
@Config(qualifiers = "h2000dp")
public class MineTest extends AppTest {

    private static View mineHeader(MainMenuNewActivity main) {
        // Index 3 is the mine tab. Its fragment is tagged bottomTab3 and may not exist until the
        // selection has run.
        main.selectFragment(3);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("bottomTab3") != null);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("bottomTab3");
        // The header is returned only after the profile has loaded, which shows as a non-empty
        // nickname.
        waitFor(() -> mine.getView() != null && text(mine.getViewHeader(), R.id.txtNickName).length() > 0);
        return mine.getViewHeader();
    }

    @Test
    public void mineTabShowsOwnProfileAndPostsAndReloadsOnResume() throws Exception {
        login("1");
        // A controller is kept instead of a plain launch, so the test can pause, resume and
        // destroy the activity.
        ActivityController<MainMenuNewActivity> controller = Robolectric.buildActivity(MainMenuNewActivity.class).setup();
        MainMenuNewActivity main = controller.get();
        View header = mineHeader(main);
        assertEquals("小鹿酱", text(header, R.id.txtNickName));
        assertEquals("认真护肤，好好生活", text(header, R.id.txtDescribe));
        // Only the start is checked; the text goes on past the join date.
        assertTrue(text(header, R.id.txtRegionTime).startsWith("广东,深圳·2023-02-05加入 "));
        assertEquals("3", text(header, R.id.txtMyFans));
        assertEquals("3", text(header, R.id.txtMyFollow));
        assertEquals("我的发布(3条)", text(header, R.id.txtArticalNum));
        RecyclerView posts = main.findViewById(R.id.rcylMyArticalList);
        // The newest post is read at position 2 of the list.
        View newest = row(posts, 2);
        assertEquals("护手霜小样合集，放包里随时用。", text(newest, R.id.txtTitle));
        newest.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoveryArticalDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("article_id"));

        // A post is created on the server directly. Resuming must reload the tab, raising the
        // count from 3 to 4 and putting the new post at position 2.
        http("/topic/releaseTopic.ashx?user_id=1&topic_id=&images_url=&article_info=" + java.net.URLEncoder.encode("新的一篇", "UTF-8"));
        controller.pause().resume();
        waitFor(() -> "我的发布(4条)".equals(text(header, R.id.txtArticalNum)));
        assertEquals("新的一篇", text(row(posts, 2), R.id.txtTitle));

        controller.pause().resume();   // the app is left while the tab reloads
        // The activity is destroyed while that reload may still run, and the list must still stop
        // loading.
        controller.pause().stop().destroy();
        waitFor(() -> !busy((LRecyclerView) posts));
    }

    @Test
    @Config(qualifiers = "h470dp")   // ten posts overflow the screen, so its end asks for more
    public void minePostsPageAgainAfterAFailedLoadMoreAndStopAtTheEnd() {
        // User 3 is expected to have 13 posts: 10 on the first page and 3 on the second.
        MineFragment mine = mineTab("3");
        LRecyclerView posts = mine.getView().findViewById(R.id.rcylMyArticalList);
        waitFor(() -> mine.getMyArticalList().size() == 10);
        // The offline load-more must end without adding rows, and the later one must still bring
        // the missing 3.
        offline(() -> {
            scrollToEnd(posts);
            waitFor(() -> !busy(posts));
        });
        // Scrolling up first lets the next scroll to the end trigger load-more again.
        posts.scrollBy(0, -100);
        scrollToEnd(posts);
        waitFor(() -> mine.getMyArticalList().size() != 10 && !busy(posts));
        assertEquals(13, mine.getMyArticalList().size());
        scrollToEnd(posts);   // page 3 is empty
        waitFor(() -> !busy(posts));
    }

    @Test
    public void myCollectionsOpenOnTheTappedTabWithCountsInFourTabs() throws Exception {
        login("1");
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        mineHeader(main).findViewById(R.id.llytArtical).performClick();
        Activity collections = next(main);
        assertTrue(collections instanceof MyCollectionActivity);
        TabLayout tabs = collections.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 4 && tabs.getTabAt(3).getCustomView() != null);
        // Each tab shows a title then a count, read in tab order. The pager opens on index 3, the
        // tab for the tapped entry.
        assertEquals(List.of("产品", "12个", "成分", "5个", "品牌", "3个", "点滴", "19个"), texts(tabs));
        assertEquals(3, ((ViewPager) collections.findViewById(R.id.viewPager)).getCurrentItem());

        RecyclerView dots = collections.findViewById(R.id.rcylDotsList);
        // Eleven items are awaited, and the latest favourite is read at position 1.
        waitFor(() -> dots != null && dots.getAdapter().getItemCount() == 11);
        View latest = row(dots, 1);
        assertEquals("旅行护肤分装清单，一个小包全搞定。", text(latest, R.id.txtArticalTitle));
        latest.performClick();
        assertEquals("45", shadowOf(collections).getNextStartedActivity().getStringExtra("article_id"));

        offline(() -> {   // counts that fail show 0
            TabLayout none = launch(MyCollectionActivity.class).findViewById(R.id.tabLayout);
            waitFor(() -> none.getTabCount() == 4 && none.getTabAt(3).getCustomView() != null);
            assertEquals(List.of("产品", "0个", "成分", "0个", "品牌", "0个", "点滴", "0个"), texts(none));
        });
    }

    @Test
    @Config(qualifiers = "h470dp")   // ten rows overflow the screen, so each list's end asks for more
    public void myCollectionsEndTheirLoadingWhenOfflineAndPageOnAfterwards() throws Exception {
        login("3");
        // Favourites are added so that each of the four lists reaches the 11 items awaited below
        // and still has a further page.
        for (int i = 1; i <= 11; i++) {
            http("/favorite/goodsFavorite.ashx?user_id=3&goods_id=" + i);
            http("/favorite/ingredientFavorite.ashx?user_id=3&ingredient_id=" + i);
            http("/favorite/brandFavorite.ashx?user_id=3&brand_id=" + i);
        }
        for (String id : new String[]{"1", "2", "3", "5"}) http("/favorite/articleFavorite.ashx?user_id=3&article_id=" + id);
        int[] ids = {R.id.rcylProductList, R.id.rcylIngredientList, R.id.rcylBrandList, R.id.rcylDotsList};
        Activity collections = launch(MyCollectionActivity.class);
        TabLayout tabs = collections.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 4 && tabs.getTabAt(3).getCustomView() != null);   // the tab counts are in
        List<String> failed = new ArrayList<>();   // each tab is checked, whichever fails
        for (int i = 0; i < 4; i++) {
            ((ViewPager) collections.findViewById(R.id.viewPager)).setCurrentItem(i);
            LRecyclerView list = collections.findViewById(ids[i]);
            waitFor(() -> !busy(list) && list.getAdapter().getItemCount() == 11);
            // step records the last phase that ran, so a failure names the refresh, load-more or
            // next-page stage.
            String[] step = {"refresh"};
            try {
                // Offline, both the refresh and the load-more must end. Back online, a fresh
                // load-more must take the list from 11 to 12 items.
                offline(() -> {
                    list.refresh();
                    waitFor(() -> !busy(list));
                    step[0] = "load-more";
                    scrollToEnd(list);
                    waitFor(() -> !busy(list));
                });
                step[0] = "next page";
                list.scrollBy(0, -100);
                scrollToEnd(list);
                waitFor(() -> list.getAdapter().getItemCount() != 11 && !busy(list));
                assertEquals(12, list.getAdapter().getItemCount());
            } catch (AssertionError e) {
                failed.add("tab " + i + " " + step[0] + ": " + e.getMessage());
            }
        }
        assertEquals(List.of(), failed);
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Position 0 is skipped, and each later row yields name:label.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            out.add(text(r, R.id.txtName) + ":" + text(r, R.id.btnFollow));
        }
        return out;
    }

    @Test
    public void myFansCanBeFollowedBackAndUnfollowedAgain() throws Exception {
        login("1");
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        mineHeader(main).findViewById(R.id.llytMyFans).performClick();
        Activity fans = next(main);
        assertTrue(fans instanceof MyFansFollowsActivity);
        assertEquals("我的粉丝", text(fans.getWindow().getDecorView(), R.id.txtTitle));
        RecyclerView list = fans.findViewById(R.id.rcylFansFollowsList);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(List.of("米粒儿:关注", "橙子不酸:关注", "敏感肌日记:已关注"), rows(list));

        // The first fan starts unfollowed. One tap must follow back, which shows in the user's
        // follow list and in the fan's own fan list; a second tap undoes it.
        TextView follow = row(list, 1).findViewById(R.id.btnFollow);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(http("/i/myFollow.ashx?user_id=1").contains("米粒儿"));
        assertTrue(http("/user/userFans.ashx?to_user_id=8").contains("小鹿酱"));
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertFalse(http("/i/myFollow.ashx?user_id=1").contains("米粒儿"));

        // Tapping the row opens that fan's home page with to_user_id 8.
        row(list, 1).performClick();
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("8", page.getStringExtra("to_user_id"));

        offline(() -> {   // a failed refresh ends
            LRecyclerView none = launch(MyFansFollowsActivity.class, new Intent().putExtra("list_type", "fans"))
                    .findViewById(R.id.rcylFansFollowsList);
            waitFor(() -> !busy(none));
        });
    }

    @Test
    public void myFollowsAreAllMarkedFollowedAndUnfollowLeavesTheirFans() throws Exception {
        login("1");
        Activity follows = launch(MyFansFollowsActivity.class, new Intent().putExtra("list_type", "follows"));
        assertEquals("我的关注", text(follows.getWindow().getDecorView(), R.id.txtTitle));
        RecyclerView list = follows.findViewById(R.id.rcylFansFollowsList);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Every followed account is marked as followed. Unfollowing the first removes the
        // logged-in user from that account's fans, and following again restores it.
        assertEquals(List.of("护肤研究所:已关注", "成分党阿琳:已关注", "敏感肌日记:已关注"), rows(list));
        TextView follow = row(list, 1).findViewById(R.id.btnFollow);
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertFalse(http("/user/userFans.ashx?to_user_id=4").contains("小鹿酱"));
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(http("/user/userFans.ashx?to_user_id=4").contains("小鹿酱"));
    }
}
