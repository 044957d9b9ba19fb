/*
 * Robolectric tests for the home tab of the main screen and the screens it opens. fragment() scans
 * the activity's fragments for the first one of a given class, and home() returns the home
 * fragment once its first page of ten goods is loaded. Each test then taps header views, category
 * tiles or goods tiles and checks started activities, which fragment is shown or hidden, toasts,
 * saved files and lists compared with the server's answers. serverIds() turns a goods-list answer
 * into ordered ids so whole pages can be compared.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lanvaria.makeupsafe.activity.CommonWebViewActivity;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.activity.message.MessageActivity;
import com.lanvaria.makeupsafe.activity.mine.DaySignActivity;
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity;
import com.lanvaria.makeupsafe.fragment.MainFragment;
import com.lanvaria.makeupsafe.fragment.MineFragment;
import com.lanvaria.makeupsafe.fragment.ProductFragment;
import com.lanvaria.makeupsafe.model.GoodsListModel;
import com.lanvaria.makeupsafe.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1–D6: the home tab and the screens it opens. */
public class HomeTest extends AppTest {

    /**
     * Returns the first fragment of that class or null; null means the tab was never created, as
     * checked for the Mine tab.
     */
    private static <F extends Fragment> F fragment(MainMenuNewActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The main screen with its home tab loaded. */
    private static MainFragment home(MainMenuNewActivity main) {
        MainFragment home = fragment(main, MainFragment.class);
        // Ten goods are one page, so the wait ends once page 1 is bound.
        waitFor(() -> home.getMainEffectList().size() == 10);
        return home;
    }

    private static void click(Fragment f, int id) {
        // The fragment's view must already exist, or getView() is null.
        f.getView().findViewById(id).performClick();
    }

    private static List<String> goodsIds(List<GoodsListModel.Result.Goods> goods) {
        List<String> ids = new ArrayList<>();
        for (GoodsListModel.Result.Goods g : goods) ids.add(g.getGoods_id());
        return ids;
    }

    /** D1: date, nickname (saved), categories and goods from the server; page 2 at the bottom; refresh resets; a tile opens details. */
    @Test
    public void homeFillsFromServerPagesAtBottomAndOpensGoods() throws Exception {
        login("1");
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        MainFragment home = home(main);
        // The date view shows today's day of the month as two digits.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), text(home.getView(), R.id.txtDate));
        assertEquals("小鹿酱", text(home.getView(), R.id.txtUserName));
        // The nickname read from the server is also saved in the preferences.
        assertEquals("小鹿酱", MyApplication.myPreferences.getNickName());
        assertEquals(8, home.getMainCategoryList().size());
        assertTrue(home.getSignImageUrl().startsWith("http"));

        ((NestedScrollView) home.getView().findViewById(R.id.nestedScrollView)).fullScroll(View.FOCUS_DOWN);
        // Scrolling to the bottom loads page 2, taking the list from 10 to 20 goods.
        waitFor(() -> home.getMainEffectList().size() == 20);
        // Waiting until no OkGo call is running, then one more pass, lets any extra load-more
        // finish before the count is checked again.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitFor(() -> true);
        assertEquals(20, home.getMainEffectList().size());   // one page per reach of the bottom
        // Page 2 starts at data index 10 with goods id "11".
        assertEquals("11", home.getMainEffectList().get(10).getGoods_id());
        ((com.github.jdsjlzx.recyclerview.LRecyclerView) home.getView().findViewById(R.id.rcylEffectList)).refresh();
        // A refresh drops the second page and goes back to the first ten goods.
        waitFor(() -> home.getMainEffectList().size() == 10);

        RecyclerView grid = home.getView().findViewById(R.id.rcylEffectList);
        waitFor(() -> grid.findViewHolderForAdapterPosition(3) != null);
        // Adapter position 3 minus the two header rows is data index 1, whose goods id is "2".
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();  // row 0 refresh header, 1 the header view
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("goodsId"));
        assertEquals(home.getMainEffectList().get(1).getGoods_name(), details.getStringExtra("goodsName"));
    }

    /** D2: a guest tapping the avatar goes to login; a logged-in user tapping the nickname gets the Mine tab. */
    @Test
    public void headerOpensLoginForGuestAndMineTabForUser() throws Exception {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        MainFragment home = home(main);
        // A guest sees the login prompt in place of a nickname.
        assertEquals("点击登录", text(home.getView(), R.id.txtUserName));
        click(home, R.id.imgHeadPic);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the avatar as a guest starts login without creating the Mine tab.
        assertNull(fragment(main, MineFragment.class));

        login("1");
        shadowOf(main).clearNextStartedActivities();
        click(home, R.id.txtNickNameSmall);
        waitFor(() -> fragment(main, MineFragment.class) != null);
        assertTrue(fragment(main, MineFragment.class).isVisible());
        assertTrue(home.isHidden());
        // The Mine tab replaces home as a fragment, so no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** D3: a category opens the product tab; the (non-sticky) event is lost the first time, later taps filter. */
    @Test
    public void categoryOpensProductTabFilteredOnceTheTabExists() throws Exception {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        MainFragment home = home(main);
        RecyclerView categories = home.getView().findViewById(R.id.rcylCategoryList);
        // Category tile 1 carries category id "2".
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> fragment(main, ProductFragment.class) != null);
        ProductFragment product = fragment(main, ProductFragment.class);
        waitFor(() -> product.getProductList().size() == 10);
        assertTrue(product.isVisible());
        // The first tap creates the product tab, but the category event is lost, so the list stays
        // unfiltered and equals page 1 of all goods.
        assertEquals("", product.getCategoryId());
        assertEquals(serverIds("/goods/goodsList.ashx?pageIndex=1"), goodsIds(product.getProductList()));

        main.selectFragment(0);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Once the product tab exists, the next tap from home reaches it and sets category "2".
        assertEquals("2", product.getCategoryId());
        List<String> expected = serverIds("/goods/goodsList.ashx?category_id=2&pageIndex=1");
        waitFor(() -> goodsIds(product.getProductList()).equals(expected));
        assertTrue(product.isVisible());
    }

    /** D4: the poster from the home tab loads, saves to the gallery and goes to WeChat; without a poster, share is refused. */
    @Test
    public void daySignPosterSavesAndSharesToWechat() throws Exception {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        MainFragment home = home(main);
        click(home, R.id.llytDayTime);
        DaySignActivity sign = (DaySignActivity) next(main);
        // The poster screen receives the same sign image URL that the home tab loaded.
        assertEquals(home.getSignImageUrl(), sign.getUrl());
        waitFor(() -> sign.getBitmap() != null);

        sign.findViewById(R.id.llytDownload).performClick();
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((d, name) -> name.startsWith("IMG_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        sign.findViewById(R.id.llytShareWechat).performClick();
        // The share screen is started from the application context, so it is read from there
        // rather than from the poster screen.
        Activity wx = fromApp();
        assertTrue(wx instanceof WXEntryActivity);
        assertTrue(wx.isFinishing());   // the share answer closes WeChat's entry screen
        sign.findViewById(R.id.llytShareMoment).performClick();
        assertTrue(fromApp() instanceof WXEntryActivity);

        // An empty "sign_image" gives a poster screen with no bitmap to share.
        DaySignActivity empty = launch(DaySignActivity.class, new Intent().putExtra("sign_image", ""));
        shadowOf(empty).clearNextStartedActivities();
        empty.findViewById(R.id.llytShareWechat).performClick();
        waitFor(() -> "暂无图片".equals(ShadowToast.getTextOfLatestToast()));
        // Refusing the share starts nothing from the application context.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** D5: the anti-counterfeit icon opens the web screen on the fake-search page. */
    @Test
    public void fakeSearchOpensWebPage() throws Exception {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        click(home(main), R.id.imgFakeSearch);
        Activity web = next(main);
        assertTrue(web instanceof CommonWebViewActivity);
        assertEquals("防伪查询", text(web.getWindow().getDecorView(), R.id.txtTitle));
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://u.app-host.example/fakeSearch.html", shadowOf(view).getLastLoadedUrl());
    }

    /** D6: the message centre opens its four (empty) lists. */
    @Test
    public void messageCentreOpensItsFourLists() throws Exception {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        click(home(main), R.id.imgMessage);
        Activity messages = next(main);
        assertTrue(messages instanceof MessageActivity);
        assertEquals("消息通知", text(messages.getWindow().getDecorView(), R.id.txtTitle));
        // rows and titles are paired by index, so both arrays must keep the same length and order.
        int[] rows = {R.id.rlytLikeReceive, R.id.rlytCommentReceive, R.id.rlytNewFollow, R.id.rlytSysMessage};
        String[] titles = {"赞", "评论", "新增关注", "系统消息"};
        for (int i = 0; i < rows.length; i++) {
            messages.findViewById(rows[i]).performClick();
            Activity list = next(messages);
            assertEquals(titles[i], text(list.getWindow().getDecorView(), R.id.txtTitle));
            // Each list screen opens and stays open even when its list is empty.
            assertFalse(list.isFinishing());
        }
    }

    /** The activity started last from the application context (as the WeChat stand-in does), launched. */
    private static Activity fromApp() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails with a message instead of a NullPointerException when nothing was started.
        assertTrue("no activity was started", intent != null);
        // The class to launch comes from the intent's component, and the same intent is passed in.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Goods ids of a goods-list answer of the server stand-in. */
    static List<String> serverIds(String pathAndQuery) throws Exception {
        List<String> ids = new ArrayList<>();
        // Reads result.goods_list from the answer and keeps each goods_id in server order, so
        // comparisons also check ordering.
        for (JsonElement g : new JsonParser().parse(http(pathAndQuery)).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonArray("goods_list")) {
            ids.add(g.getAsJsonObject().get("goods_id").getAsString());
        }
        return ids;
    }
}
