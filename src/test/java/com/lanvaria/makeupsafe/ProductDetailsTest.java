/*
 * Robolectric tests drive the product details screen against a running test server: each test
 * launches ProductDetailsActivity through details(), finds the fragment of the shown tab with
 * fragment(), clicks views or popup rows, waits for the asynchronous result, and compares the
 * screen with replies fetched directly through result(). Tests that check both a guest and a user
 * launch the guest screen before calling login(), then launch a fresh screen for the user. Popups
 * are reached through the latest popup window Robolectric recorded, so popupView() and
 * clickPopupRow() must follow right after the click that opened the popup. The pager's tabs are
 * product (0), indicators (1), filing (2), other info (3) and comments (4).
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.activity.product.ProductCommentAddActivity;
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity;
import com.lanvaria.makeupsafe.activity.product.ProductInfoCorrectActivity;
import com.lanvaria.makeupsafe.fragment.product.ProductDetailsProductInfoFragment;
import com.lanvaria.makeupsafe.fragment.product.ProductInfoBackupFragment;
import com.lanvaria.makeupsafe.fragment.product.ProductInfoCommentListFragment;
import com.lanvaria.makeupsafe.fragment.product.ProductInfoIndicatorFragment;
import com.lanvaria.makeupsafe.fragment.product.ProductInfoOthersFragment;
import com.lanvaria.makeupsafe.wxapi.WXEntryActivity;
import com.luck.picture.lib.PictureResultActivity;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E9–E19: a product's details screen, its five tabs, and what its buttons and popup do. */
public class ProductDetailsTest extends AppTest {

    /** E9: the product tab shows the server's figures; the screen also keeps them for sharing. */
    @Test
    public void productTabShowsServerDetails() throws Exception {
        // The server's own reply supplies the expected values for the safety rate and the comment
        // count, so those two checks compare with it rather than with fixed numbers.
        JsonObject info = result("/goods/info/goodsInfo.ashx?goods_id=2");
        ProductDetailsActivity a = details("2", pic("goods_2"));
        ProductDetailsProductInfoFragment f = fragment(a, ProductDetailsProductInfoFragment.class);
        // Waits on both the fragment's text and the activity's ingredient count, because the
        // assertions below read both.
        waitFor(() -> texts(f.getView()).contains("禾本洋甘菊紧致霜") && a.getIngredientNumber().length() > 0);
        List<String> shown = texts(f.getView());
        assertTrue(shown.contains("Heben Chamomile Firming Cream"));
        assertTrue(shown.contains("粤G妆网备字2021730902"));
        assertTrue(shown.contains("安全率 " + info.get("safety_factor").getAsString() + "%"));
        assertTrue(shown.contains("- 全部8种成分 -"));
        assertTrue(shown.contains("风险成分：0种") && shown.contains("防腐剂：1种"));
        assertTrue(shown.contains("评论（" + info.get("comment_count").getAsInt() + "条）"));
        // The adapter's count is checked rather than visible child views, so rows laid out off
        // screen still count.
        assertEquals(8, list(f.getView(), R.id.rcylIngredientList).getAdapter().getItemCount());
        // The activity keeps the count as text, here "8", alongside the safety rate below; both
        // are read for sharing.
        assertEquals("8", a.getIngredientNumber());
        assertEquals(info.get("safety_factor").getAsString(), a.getSafeRate());
    }

    /** E10: the safety filter narrows the list on the server; the local acne filter narrows it further. */
    @Test
    public void ingredientFiltersNarrowTheList() {
        ProductDetailsActivity a = details("2", pic("goods_2"));
        ProductDetailsProductInfoFragment f = fragment(a, ProductDetailsProductInfoFragment.class);
        RecyclerView rows = list(f.getView(), R.id.rcylIngredientList);
        waitFor(() -> rows.getAdapter().getItemCount() == 8);

        // Tapping the safety header opens a popup of filter rows; choosing 防腐剂 asks the server
        // again, so the one-row result has to be waited for.
        f.getView().findViewById(R.id.llytSafe).performClick();
        clickPopupRow("防腐剂");
        waitFor(() -> list(f.getView(), R.id.rcylIngredientList).getAdapter().getItemCount() == 1);
        assertEquals("防腐剂", text(f.getView(), R.id.txtSafe));
        assertTrue(texts(list(f.getView(), R.id.rcylIngredientList)).contains("苯氧乙醇"));

        // The acne filter is checked straight after the click with no wait; the expected 0 means
        // the single preservative row left is not marked acne-prone.
        f.getView().findViewById(R.id.llytAnco).performClick();
        clickPopupRow("有致痘风险");
        assertEquals(0, list(f.getView(), R.id.rcylIngredientList).getAdapter().getItemCount());
        assertEquals("有致痘风险", text(f.getView(), R.id.txtAnco));

        // Resetting safety to 全部 reloads all 8 rows, but the acne filter stays on, so one row (矿油)
        // remains and the header text returns to 安全性.
        f.getView().findViewById(R.id.llytSafe).performClick();
        clickPopupRow("全部");
        waitFor(() -> list(f.getView(), R.id.rcylIngredientList).getAdapter().getItemCount() == 1);
        assertEquals("安全性", text(f.getView(), R.id.txtSafe));
        assertTrue(texts(list(f.getView(), R.id.rcylIngredientList)).contains("矿油"));
    }

    /** E11: a favourite toggled twice is off again, on the server and on the icon; a guest gets the server's refusal. */
    @Test
    public void favouriteToggledTwiceIsOffAgain() throws Exception {
        // Product 4 is opened as a guest first; the favourite click must be refused and the icon
        // must stay unpressed.
        ProductDetailsActivity guest = details("4", pic("goods_4"));
        ProductDetailsProductInfoFragment g = fragment(guest, ProductDetailsProductInfoFragment.class);
        waitFor(() -> text(g.getView(), R.id.txtProductTitle).length() > 0);
        g.getView().findViewById(R.id.llytFollowProduct).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.ic_message_like, iconOf(g.getView(), R.id.imgFollowProduct));

        // A new screen is launched after login() instead of reusing the guest one.
        login("1");
        ProductDetailsActivity a = details("4", pic("goods_4"));
        ProductDetailsProductInfoFragment f = fragment(a, ProductDetailsProductInfoFragment.class);
        waitFor(() -> text(f.getView(), R.id.txtProductTitle).length() > 0);
        f.getView().findViewById(R.id.llytFollowProduct).performClick();
        waitFor(() -> iconOf(f.getView(), R.id.imgFollowProduct) == R.mipmap.ic_message_like_press);
        // isFavorite is read from the server for user 1, so the icon check is backed by stored
        // state, not only by the view.
        assertEquals(1, result("/goods/info/goodsInfo.ashx?goods_id=4&user_id=1").get("isFavorite").getAsInt());
        // The second click must undo the first, so the product ends up not favourited, as it
        // started.
        f.getView().findViewById(R.id.llytFollowProduct).performClick();
        waitFor(() -> iconOf(f.getView(), R.id.imgFollowProduct) == R.mipmap.ic_message_like);
        assertEquals(0, result("/goods/info/goodsInfo.ashx?goods_id=4&user_id=1").get("isFavorite").getAsInt());
    }

    /** E12: the indicators tab lists the hygiene and germ rows. */
    @Test
    public void indicatorsTabListsHygieneAndGerms() {
        ProductDetailsActivity a = details("2", pic("goods_2"));
        // Index 1 selects the indicators tab; fragment() then finds it once its view exists.
        pager(a).setCurrentItem(1);
        ProductInfoIndicatorFragment f = fragment(a, ProductInfoIndicatorFragment.class);
        waitFor(() -> texts(f.getView()).contains("菌落总数"));
        List<String> shown = texts(f.getView());
        assertTrue(shown.contains("汞") && shown.contains("≤1 mg/kg") && shown.contains("镉"));
        assertTrue(shown.contains("金黄色葡萄球菌") && shown.contains("不得检出/g"));
    }

    /** E13: the filing tab lists the record rows. */
    @Test
    public void filingTabListsRecord() {
        ProductDetailsActivity a = details("2", pic("goods_2"));
        pager(a).setCurrentItem(2);
        ProductInfoBackupFragment f = fragment(a, ProductInfoBackupFragment.class);
        waitFor(() -> texts(f.getView()).contains("禾本植物科技有限公司"));
        List<String> shown = texts(f.getView());
        assertTrue(shown.contains("备案编号") && shown.contains("粤G妆网备字2021730902") && shown.contains("2021-01-24"));
    }

    /** E14: the other-info tab shows sensory index, usage, storage and shelf life. */
    @Test
    public void otherInfoTabShowsUsageAndShelfLife() {
        ProductDetailsActivity a = details("2", pic("goods_2"));
        pager(a).setCurrentItem(3);
        ProductInfoOthersFragment f = fragment(a, ProductInfoOthersFragment.class);
        waitFor(() -> texts(f.getView()).contains("乳白色膏体，质地细腻，气味清淡"));
        List<String> shown = texts(f.getView());
        assertTrue(shown.contains("洁面、爽肤后，取适量均匀涂抹于面部，轻轻按摩至吸收。"));
        assertTrue(shown.contains("密封，置于阴凉干燥处，避免阳光直射及高温") && shown.contains("2年"));
    }

    /** E15: "more comments" switches to the comments tab; it shows the count and loads the last 4 of 14 on scroll, then stops. */
    @Test
    public void commentsTabCountsAndLoadsMore() {
        // Product 1 has 14 comments, which arrive in pages of 10: 10 on page 1 and 4 on page 2.
        ProductDetailsActivity a = details("1", pic("goods_1"));
        ProductDetailsProductInfoFragment info = fragment(a, ProductDetailsProductInfoFragment.class);
        waitFor(() -> text(info.getView(), R.id.txtProductTitle).length() > 0);
        info.getView().findViewById(R.id.btnMoreComment).performClick();
        // Checked with no wait: the button switches the pager to the comments tab (4) at once.
        assertEquals(4, pager(a).getCurrentItem());

        ProductInfoCommentListFragment f = fragment(a, ProductInfoCommentListFragment.class);
        waitFor(() -> f.getCommentsList().size() == 10);
        assertEquals("评论（14条）", text(f.getView(), R.id.txtCommentNum));
        RecyclerView rows = list(f.getView(), R.id.rcylCommentList);
        // Scrolling far past the end triggers loading of the next page, which brings the total
        // from 10 to 14.
        rows.scrollBy(0, 100000);
        waitFor(() -> f.getCommentsList().size() == 14);
        // A second scroll to the end plus an explicit idle state must not load a page 3, so
        // pageIndex stays 2 and the list stays at 14.
        rows.scrollBy(0, 100000);
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> true);
        assertEquals(2, f.getPageIndex());
        assertEquals(14, f.getCommentsList().size());
    }

    /** E16: a comment with 3 stars reaches the server and the details switch to the comments tab; empty text and a guest on the comments tab are refused. */
    @Test
    public void commentWithStarsIsStoredOnServer() throws Exception {
        // Product 9 is opened as a guest on the comments tab; its add-comment entry must lead to
        // LoginActivity.
        ProductDetailsActivity a = details("9", pic("goods_9"));
        pager(a).setCurrentItem(4);
        ProductInfoCommentListFragment comments = fragment(a, ProductInfoCommentListFragment.class);
        comments.getView().findViewById(R.id.txtAddComment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login("1");
        // After login the add-comment entry on the product tab (index 0) is used, which opens
        // ProductCommentAddActivity.
        pager(a).setCurrentItem(0);
        fragment(a, ProductDetailsProductInfoFragment.class).getView().findViewById(R.id.txtAddComment).performClick();
        Activity add = next(a);
        assertTrue(add instanceof ProductCommentAddActivity);
        // Submitting with no text is refused with a toast before any star is chosen.
        add.findViewById(R.id.llytCommit).performClick();
        waitFor(() -> "请输入评价内容".equals(ShadowToast.getTextOfLatestToast()));
        // The third star sets the rating to 3, which the server record must show.
        add.findViewById(R.id.imgStar3).performClick();
        ((EditText) add.findViewById(R.id.edtContent)).setText("质地清爽，用着不闷");
        add.findViewById(R.id.llytCommit).performClick();
        waitFor(add::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // When the add screen closes, the details screen has moved to the comments tab.
        assertEquals(4, pager(a).getCurrentItem());
        // Assumes the server lists the newest comment first on page 1.
        JsonObject newest = result("/goods/info/comment.ashx?goods_id=9&pageIndex=1")
                .getAsJsonArray("comment_list").get(0).getAsJsonObject();
        assertEquals("质地清爽，用着不闷", newest.get("comment_info").getAsString());
        assertEquals(3, newest.get("star").getAsInt());
        assertEquals("1", newest.get("user_id").getAsString());
    }

    /** E17: a logged-in user reports an error with two photos; missing type and text are refused; a guest is told to log in. */
    @Test
    public void errorReportWithPhotoIsSubmitted() throws Exception {
        // A guest choosing the correction row in the popup gets a login toast and no new screen.
        ProductDetailsActivity guest = details("2", pic("goods_2"));
        guest.findViewById(R.id.llytMore).performClick();
        popupView().findViewById(R.id.llytCorrect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guest).getNextStartedActivity());

        login("1");
        ProductDetailsActivity a = details("2", pic("goods_2"));
        a.findViewById(R.id.llytMore).performClick();
        popupView().findViewById(R.id.llytCorrect).performClick();
        Activity correct = next(a);
        assertTrue(correct instanceof ProductInfoCorrectActivity);
        // The correction screen loads the product's title on its own; waiting for it makes sure
        // the screen is ready.
        waitFor(() -> "禾本洋甘菊紧致霜".equals(text(correct.getWindow().getDecorView(), R.id.txtProductTitle)));
        correct.findViewById(R.id.llytCommit).performClick();
        // The checks run in order: the error type is required first, then the description.
        assertEquals("请选择纠错类型", ShadowToast.getTextOfLatestToast());
        correct.findViewById(R.id.llytIngredientError).performClick();
        correct.findViewById(R.id.llytCommit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Two PNGs are put into the public pictures folder so the picture picker has something to
        // return.
        savePicture("error.png");
        savePicture("error2.png");
        RecyclerView photos = list(correct.getWindow().getDecorView(), R.id.rcylPhotoList);
        // The first row of the photo list is the add slot; tapping it starts the picker for a
        // result.
        photos.getChildAt(0).findViewById(R.id.imgPic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(correct).getNextStartedActivityForResult();
        // The picker is launched with the same intent, and its result is handed back by hand,
        // since Robolectric does not deliver activity results itself.
        Activity picker = launch(PictureResultActivity.class, pick.intent);
        shadowOf(correct).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, photos.getAdapter().getItemCount());   // both photos and the add slot
        ((EditText) correct.findViewById(R.id.edtDescribe)).setText("成分表少了香精");
        Field sent = ProductInfoCorrectActivity.class.getDeclaredField("uploadUrls");   // the report's images_url_list
        sent.setAccessible(true);
        offline(() -> correct.findViewById(R.id.llytCommit).performClick());   // the upload fails: no report without its photos
        // Two rounds of a short sleep followed by waiting until OkGo has no running calls, so a
        // call started after the first round is waited out as well.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(300);
            waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        }
        // The screen stays open because the failed upload stopped the report.
        assertFalse(correct.isFinishing());
        correct.findViewById(R.id.llytCommit).performClick();   // the upload goes through, the report fails
        offline(() -> waitFor(() -> !((String) get(sent, correct)).isEmpty()
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0));
        // The photos are already uploaded, so this tap only sends the report, which now succeeds.
        correct.findViewById(R.id.llytCommit).performClick();
        waitFor(correct::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // uploadUrls holds the uploaded image URLs joined by commas; two photos give two URLs, and
        // each must be served with status 200.
        String[] urls = ((String) sent.get(correct)).split(",");
        assertEquals(2, urls.length);
        for (String url : urls) assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    /** E18: sharing to WeChat fetches the thumbnail and hands the request to WeChat; without a picture nothing is sent. */
    @Test
    public void shareGoesToWeChatOnlyWithPicture() throws Exception {
        ProductDetailsActivity a = details("2", pic("goods_2"));
        // Waits until the details have loaded so that sharing has data to send.
        waitFor(() -> a.getIngredientNumber().length() > 0);
        a.findViewById(R.id.llytMore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.llytShareWechat).performClick();
        // The share row closes the popup at once; the WeChat screen only starts after the
        // thumbnail has been fetched, hence the wait.
        assertFalse(popup.isShowing());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Activity wx = next(a);
        assertTrue(wx instanceof WXEntryActivity);
        assertTrue(wx.isFinishing());

        // An empty goodsPic stands for a product with no picture; sharing it must start no
        // activity.
        ProductDetailsActivity scanned = details("2", "");
        waitFor(() -> scanned.getIngredientNumber().length() > 0);
        scanned.findViewById(R.id.llytMore).performClick();
        popupView().findViewById(R.id.llytShareMoment).performClick();
        // A fixed pause gives any background work time to run before checking that nothing was
        // started.
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(shadowOf(scanned).getNextStartedActivity());
    }

    /** E19: the ingredient-table image is saved into the pictures folder; a product without one says so. */
    @Test
    public void ingredientImageIsSavedToPictures() {
        // Product 1 has no ingredient-table image, so download only shows a toast.
        ProductDetailsActivity none = details("1", pic("goods_1"));
        waitFor(() -> none.getIngredientNumber().length() > 0);
        none.findViewById(R.id.llytMore).performClick();
        popupView().findViewById(R.id.llytDownload).performClick();
        assertEquals("暂无成分表", ShadowToast.getTextOfLatestToast());

        ProductDetailsActivity a = details("2", pic("goods_2"));
        // Waits for the image URL before choosing download, so the save has a source.
        waitFor(() -> a.getIngredientImg().length() > 0);
        a.findViewById(R.id.llytMore).performClick();
        popupView().findViewById(R.id.llytDownload).performClick();
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is named IMG_*.jpg in the public pictures folder, and exactly one must
        // exist and be non-empty.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((d, n) -> n.startsWith("IMG_") && n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    // ---- helpers ----

    private static Object get(Field field, Object owner) {
        // Wraps the checked IllegalAccessException so the field can be read inside a waitFor
        // lambda, as the error-report test does.
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String pic(String name) {
        // Builds the picture URL under /img/ on the test server; for example "goods_2" gives
        // serverUrl + "/img/goods_2.png".
        return serverUrl + "/img/" + name + ".png";
    }

    private static ProductDetailsActivity details(String goodsId, String goodsPic) {
        // The extras carry the id, a placeholder name "商品" plus the id, and the picture URL; an
        // empty picture stands for a product with none.
        Intent intent = new Intent().putExtra("goodsId", goodsId).putExtra("goodsName", "商品" + goodsId)
                .putExtra("goodsPic", goodsPic);
        return launch(ProductDetailsActivity.class, intent);
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewPager);
    }

    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type whose view exists, and fails with an
        // AssertionError naming the type if there is none.
        waitFor(() -> true);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int iconOf(View root, int id) {
        // Reads, through Robolectric's shadow, the resource id the image view's drawable was
        // created from, so it only works for drawables loaded from resources.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View popupView() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the row of the latest popup's list that reads the given text. */
    private static void clickPopupRow(String label) {
        // layout() runs first so the popup's rows exist as child views; only laid-out children are
        // searched, and the first one containing the label is clicked.
        RecyclerView rows = popupView().findViewById(R.id.rcylEffectList);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no popup row " + label + " in " + texts(rows));
    }

    private static void savePicture(String name) throws Exception {
        // Writes a 40×40 single-colour bitmap as PNG into the public pictures folder, replacing
        // any file of the same name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3366);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
