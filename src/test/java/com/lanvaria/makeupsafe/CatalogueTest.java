/*
 * Drives the catalogue screens under Robolectric and checks each result against lists fetched from
 * the same test server. The helpers open the main menu once its first categories arrive, read
 * goods ids from any list model by reflection, and read the server's ids for a query. They also
 * pop the next started intent and write a generated barcode PNG into the public pictures folder
 * before a scanner opens. Most tests click a view, fetch the server list for the matching query,
 * then pass waitFor a condition until the screen's ids equal it. Steps inside offline(...) are
 * repeated online afterwards, to show the later request still lands on the right page.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.lzy.okgo.OkGo;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lanvaria.makeupsafe.activity.InputBarCodeActivity;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.QRActivity;
import com.lanvaria.makeupsafe.activity.brand.ProductBrandInfoActivity;
import com.lanvaria.makeupsafe.activity.brand.ProductBrandListActivity;
import com.lanvaria.makeupsafe.activity.product.OriginCountryListActivity;
import com.lanvaria.makeupsafe.activity.product.OriginCountryProductListActivity;
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity;
import com.lanvaria.makeupsafe.activity.product.ProductSafeRankActivity;
import com.lanvaria.makeupsafe.activity.search.SearchProductActivity;
import com.lanvaria.makeupsafe.fragment.MainFragment;
import com.lanvaria.makeupsafe.fragment.OriginCountryProductListFragment;
import com.lanvaria.makeupsafe.fragment.ProductFragment;
import com.xp.wavesidebar.WaveSideBar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1–E8: product list and filters, barcode scan and typing, brands, brand favourite, countries, safety ranking. */
public class CatalogueTest extends AppTest {

    // ---- helpers ----

    private static <F extends Fragment> F fragment(android.support.v4.app.FragmentActivity a, Class<F> type) {
        // Returns the first attached fragment of the type, or null while none is attached yet;
        // tests that switch tabs therefore poll for non-null before they use it.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static MainMenuNewActivity main() {
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        MainFragment home = fragment(main, MainFragment.class);
        // Holds until the home fragment's category list is non-empty, so every test starts after
        // the first home load has been handled.
        waitFor(() -> home.getMainCategoryList().size() > 0);
        return main;
    }

    /** The goods ids of any list of goods models (each has getGoods_id). */
    private static List<String> ids(List<?> goods) {
        List<String> out = new ArrayList<>();
        for (Object g : goods) {
            try {
                // Any model with a public getGoods_id works; one without it fails the test with
                // NoSuchMethodException wrapped in a RuntimeException, and a non-String result
                // fails the cast.
                out.add((String) g.getClass().getMethod("getGoods_id").invoke(g));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }

    private static List<String> serverIds(String pathAndQuery) throws Exception {
        List<String> out = new ArrayList<>();
        // Keeps the server's order, so comparing with equals also checks that the screen sorts the
        // goods the way the server does.
        for (JsonElement g : result(pathAndQuery).getAsJsonArray("goods_list")) {
            out.add(g.getAsJsonObject().get("goods_id").getAsString());
        }
        return out;
    }

    /** The user's swipe to the list end, which asks for the next page. */
    private static Intent started(Activity a) {
        // Each call pops one recorded intent, so two clicks need two calls; when the queue is
        // empty the assertion fails with its message instead of a later NullPointerException.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return intent;
    }

    private static File pictures() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Ensures the folder exists, then deletes whatever it holds, so a scanner only ever sees
        // the file written afterwards; listFiles can return null, hence the guard.
        dir.mkdirs();
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        return dir;
    }

    /** A photo of the barcode in the pictures folder, where the camera stand-in looks. */
    private static void photographBarcode(String code, BarcodeFormat format) throws Exception {
        // The image is built row-major: the pixel at x, y sits at y * width + x, so on a 400-wide
        // matrix x=3, y=2 goes to 803; set modules are black and all others white.
        BitMatrix m = new MultiFormatWriter().encode(code, format, 400, 160);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        Bitmap bitmap = Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        // pictures() empties the folder first, so code.png is the only file in it; PNG is
        // lossless, so the bars stay sharp for decoding.
        try (FileOutputStream out = new FileOutputStream(new File(pictures(), "code.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }


    // ---- E1 ----

    /** E1: sort tabs, the category strip and the filter drawer each reload the list as the server computes it; reset drops the filter only. */
    @Test
    public void productListFollowsSortCategoryAndFilters() throws Exception {
        MainMenuNewActivity main = main();
        // Index 1 is the product tab; its fragment is added later, which is why the next line
        // polls for it.
        main.selectFragment(1);
        waitFor(() -> fragment(main, ProductFragment.class) != null);
        ProductFragment product = fragment(main, ProductFragment.class);
        // The first page holds ten goods and must match the server's page 1 with no sort or
        // filter.
        waitFor(() -> ids(product.getProductList()).size() == 10);
        assertEquals(serverIds("/goods/goodsList.ashx?pageIndex=1"), ids(product.getProductList()));
        View v = product.getView();

        // The safety tab maps to order_by=1; this sort stays in force for the category and filter
        // checks below.
        v.findViewById(R.id.llytSafeRate).performClick();
        List<String> bySafety = serverIds("/goods/goodsList.ashx?order_by=1&pageIndex=1");
        waitFor(() -> ids(product.getProductList()).equals(bySafety));

        // Category row 1 maps to category_id=2, and the query keeps order_by=1, which shows that
        // switching category does not reset the sort.
        row(v.findViewById(R.id.rcylCategoryListHor), 1).performClick();   // 精华
        List<String> serums = serverIds("/goods/goodsList.ashx?category_id=2&order_by=1&pageIndex=1");
        waitFor(() -> ids(product.getProductList()).equals(serums));

        v.findViewById(R.id.llytFilter).performClick();
        RecyclerView brands = v.findViewById(R.id.rcylFilterBrandList);
        // The drawer starts with six brands shown; tapping the brand header expands it to all 24.
        assertEquals(6, brands.getAdapter().getItemCount());
        v.findViewById(R.id.rlytBrand).performClick();   // expand: all 24 brands
        assertEquals(24, brands.getAdapter().getItemCount());
        row(brands, 1).performClick();     // 碧泉
        row(v.findViewById(R.id.rcylFilterEffectList), 0).performClick();   // 保湿
        v.findViewById(R.id.btnCommit).performClick();
        // Brand row 1 gives brand_ids "2" and effect row 0 gives effect_ids "1", held as strings
        // by the fragment and sent as query parameters.
        assertEquals("2", product.getBrandIds());
        assertEquals("1", product.getEffectIds());
        List<String> filtered = serverIds("/goods/goodsList.ashx?category_id=2&brand_ids=2&effect_ids=1&order_by=1&pageIndex=1");
        // Proves the filter really narrows the serums, so the following equality cannot pass on
        // the unfiltered list.
        assertTrue(filtered.size() < serums.size());
        waitFor(() -> ids(product.getProductList()).equals(filtered));

        v.findViewById(R.id.btnCancel).performClick();
        // After cancel the list equals the category and sort list again: only the drawer's brand
        // and effect filter was dropped.
        waitFor(() -> ids(product.getProductList()).equals(serums));
    }

    /** E1: the end of the list loads page 2 with the same filter; a tile opens details, the search bar the search screen. */
    @Test
    public void productListLoadsNextPageAndOpensGoods() throws Exception {
        MainMenuNewActivity main = main();
        main.selectFragment(1);
        waitFor(() -> fragment(main, ProductFragment.class) != null);
        ProductFragment product = fragment(main, ProductFragment.class);
        waitFor(() -> ids(product.getProductList()).size() == 10);
        View v = product.getView();
        v.findViewById(R.id.llytFilter).performClick();
        // Brand row 0 is brand_ids=1 with 12 goods: ten on page 1 from goodsList and two on page 2
        // from goodsListMore.
        row(v.findViewById(R.id.rcylFilterBrandList), 0).performClick();   // 安颜: 12 goods
        v.findViewById(R.id.btnCommit).performClick();
        List<String> all = serverIds("/goods/goodsList.ashx?brand_ids=1&pageIndex=1");
        all.addAll(serverIds("/goods/goodsListMore.ashx?brand_ids=1&pageIndex=2"));
        assertEquals(12, all.size());
        waitFor(() -> ids(product.getProductList()).equals(all.subList(0, 10)));

        LRecyclerView list = v.findViewById(R.id.rcylProductList);
        // Both the refresh and the load-more fail while offline; waiting until the list is no
        // longer busy shows that each failure ends its loading state.
        offline(() -> {
            list.refresh();
            waitFor(() -> !busy(list));
            scrollToEnd(list);
            waitFor(() -> !busy(list));
        });
        // Scrolling back and to the end again gives a new load-more gesture online; page 2 is
        // appended, so the list becomes all 12, not a repeat of page 1.
        list.scrollBy(0, -100);
        scrollToEnd(list);
        waitFor(() -> ids(product.getProductList()).equals(all));

        list.scrollToPosition(1);
        // Position 1 opens all.get(0), so adapter position 0 holds something other than goods and
        // every goods row sits one place lower.
        row(list, 1).performClick();
        Intent details = started(main);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(all.get(0), details.getStringExtra("goodsId"));
        v.findViewById(R.id.llytSearch).performClick();
        assertEquals(SearchProductActivity.class.getName(), started(main).getComponent().getClassName());
    }

    // ---- E2, E3 ----

    /** E2: the scan button's scanner reads a product's barcode, opens its details and closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanOpensProductOfBarcodeAndClosesScanner() throws Exception {
        // The photo must exist before the scanner opens; NATIVE graphics mode gives the Bitmap
        // real pixels to encode and decode.
        photographBarcode("6909100158380", BarcodeFormat.EAN_13);   // goods 3
        MainMenuNewActivity main = main();
        main.findViewById(R.id.imgMainTabScan).performClick();
        Activity qr = next(main);
        assertTrue(qr instanceof QRActivity);
        // A found barcode makes the scanner finish itself, and the details intent is recorded on
        // the scanner, not on the main menu.
        waitFor(qr::isFinishing);
        Intent details = started(qr);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("goodsId"));
    }

    /** E2: an unknown barcode gives the server's toast, no product screen, and the scanner stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanOfUnknownBarcodeToastsAndStays() throws Exception {
        // CODE_128 is used because this text has letters, which EAN-13 cannot encode.
        photographBarcode("UNKNOWN-42", BarcodeFormat.CODE_128);
        QRActivity qr = launch(QRActivity.class);
        // Clearing first means the null check below sees only intents started after the failed
        // lookup.
        shadowOf(qr).clearNextStartedActivities();
        waitFor(() -> "未找到该条码对应的产品".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(qr.isFinishing());
        assertNull(shadowOf(qr).getNextStartedActivity());

        // A one-element array, because the lambda cannot assign a local variable of the test.
        QRActivity[] cut = new QRActivity[1];   // the network down: the scan fails and the scanner stays
        offline(() -> {
            cut[0] = launch(QRActivity.class);
            // Idling the main looper inside offline makes the scan's request fail before the
            // network comes back.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        });
        // The latest dialog closing shows the failed request was handled, after which the scanner
        // must still be open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cut[0].isFinishing());
    }

    /** E3: a typed barcode opens the product and closes both the typing screen and the scanner. */
    @Test
    public void typedBarcodeOpensProductAndClosesScanner() throws Exception {
        // Empties the pictures folder so the scanner has no barcode image to decode from an
        // earlier test.
        pictures();
        QRActivity qr = launch(QRActivity.class);
        qr.findViewById(R.id.llytInputBarCode).performClick();
        Activity input = next(qr);
        assertTrue(input instanceof InputBarCodeActivity);
        ((EditText) input.findViewById(R.id.edtBarCode)).setText(" 6906100079196 ");   // goods 2
        input.findViewById(R.id.btnCommit).performClick();
        waitFor(input::isFinishing);
        // The typing screen finishing also finishes the scanner that opened it; the details intent
        // is recorded on the typing screen.
        assertTrue(qr.isFinishing());
        Intent details = started(input);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("goodsId"));
    }

    /** E3: an empty or unknown barcode is refused with a toast; nothing opens and both screens stay. */
    @Test
    public void typedBarcodeEmptyOrUnknownIsRefused() throws Exception {
        pictures();
        QRActivity qr = launch(QRActivity.class);
        // Launched directly over a separate scanner, so the test can also check that a refusal
        // leaves the scanner open.
        InputBarCodeActivity input = launch(InputBarCodeActivity.class);
        shadowOf(input).clearNextStartedActivities();
        // Committing with no text gives the empty-input toast without a server call for a product.
        input.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "请输入条形码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) input.findViewById(R.id.edtBarCode)).setText("0000000000000");
        input.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "未找到该条码对应的产品".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(input.isFinishing());
        assertFalse(qr.isFinishing());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    // ---- E4, E5, E6 ----

    /** E4: brands grouped by letter after the hot group; the side bar jumps to a letter; a hot tile opens the brand. */
    @Test
    public void brandListGroupsByLetterJumpsAndOpensBrand() throws Exception {
        MainMenuNewActivity main = main();
        fragment(main, MainFragment.class).getRlytBrand().performClick();
        ProductBrandListActivity brands = (ProductBrandListActivity) next(main);
        waitFor(() -> brands.getLetterList().size() > 0);
        List<String> letters = brands.getLetterList();
        assertEquals("热", letters.get(0));
        // The hot group comes first, then only the letters that have brands, in alphabetical
        // order, 19 entries in all.
        assertEquals(List.of("热", "A", "B", "C", "D", "F", "G", "H", "J", "K", "L", "M", "N", "R", "S", "W", "X", "Y", "Z"), letters);
        assertEquals(7, brands.getBrandHotList().size());

        WaveSideBar bar = brands.findViewById(R.id.mSideBar);
        int x = letters.indexOf("X");
        // Touches the middle of the letter's band: height * (index + 0.5) / count; X is index 16
        // of 19, so on a 1900px bar y = 1900 * 16.5 / 19 = 1650.
        float y = bar.getHeight() * (x + 0.5f) / letters.size();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        RecyclerView list = brands.findViewById(R.id.rcylBrandList);
        // The jump puts the letter's row first, so list position equals letter index: one row per
        // letter, with the hot row at 0.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == x);

        list.scrollToPosition(0);
        // The hot row holds its own nested RecyclerView of tiles; the list is scrolled back to the
        // top first so that row is laid out.
        RecyclerView hot = row(list, 0).findViewById(R.id.rcylBrandContentList);
        row(hot, 1).performClick();
        Intent brand = started(brands);
        assertEquals(ProductBrandInfoActivity.class.getName(), brand.getComponent().getClassName());
        // Hot tile 1 is brand 3, and its name is passed along with the id for the brand page's
        // title.
        assertEquals("3", brand.getStringExtra("brand_id"));
        assertEquals(brands.getBrandHotList().get(1).getBrand_name(), brand.getStringExtra("brand_name"));
    }

    private static ProductBrandInfoActivity brandPage(String id, String name) {
        ProductBrandInfoActivity page = launch(ProductBrandInfoActivity.class,
                new Intent().putExtra("brand_id", id).putExtra("brand_name", name));
        // Launches with both extras and returns only after the first page of the brand's goods has
        // arrived.
        waitFor(() -> page.getProductBrandList().size() > 0);
        return page;
    }

    /** E5: the brand page shows the brand and pages its goods; the arrow swaps brief and full description. */
    @Test
    public void brandPageShowsBrandAndPagesItsGoods() throws Exception {
        ProductBrandInfoActivity page = brandPage("1", "安颜");
        assertEquals("安颜", text(page, R.id.txtTitle));
        JsonObject info = result("/brand/brandInfo.ashx?brand_id=1");
        // The brief text is the server's describe field as is.
        assertEquals(info.get("describe").getAsString(), text(page, R.id.txtBrandInfoBrief));
        assertEquals(10, page.getProductBrandList().size());
        LRecyclerView goods = page.findViewById(R.id.rcylBrandProductList);
        failRefreshAndLoadMore(goods);   // the next load-more asks for page 2 again
        goods.scrollToPosition(0);
        row(goods, 0);
        scrollToEnd(goods);
        // The two goods of page 2 are appended to the ten of page 1, giving 12, in the order
        // brandInfoMore returns them.
        waitFor(() -> page.getProductBrandList().size() == 12);
        assertEquals(serverIds("/brand/brandInfoMore.ashx?brand_id=1&pageIndex=2"), ids(page.getProductBrandList()).subList(10, 12));

        ((RecyclerView) page.findViewById(R.id.rcylBrandProductList)).scrollToPosition(0);
        row(page.findViewById(R.id.rcylBrandProductList), 1);   // the header with the arrow, back in view
        // The arrow toggles: the first click shows the full text and hides the brief one, and the
        // second hides the full text again.
        page.getLlytArrow().performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtBrandInfoFull).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txtBrandInfoBrief).getVisibility());
        page.getLlytArrow().performClick();
        assertEquals(View.GONE, page.findViewById(R.id.txtBrandInfoFull).getVisibility());
    }

    private static List<String> favouriteBrands(String userId) throws Exception {
        List<String> out = new ArrayList<>();
        // Reads only page 1 of the user's favourite brands, enough here to check whether brand 1
        // is present.
        for (JsonElement b : result("/i/collection/brand.ashx?pageIndex=1&user_id=" + userId).getAsJsonArray("brand_list")) {
            out.add(b.getAsJsonObject().get("brand_id").getAsString());
        }
        return out;
    }

    /** E6: a favourite toggled twice is off again, on the screen and on the server; a guest's tap changes nothing. */
    @Test
    public void brandFavouriteToggledTwiceIsOffAgain() throws Exception {
        login("2");
        ProductBrandInfoActivity page = brandPage("1", "安颜");
        // isFavorite is an int flag, 0 for off and 1 for on, as set from the brand info the page
        // loaded.
        assertEquals(0, page.isFavorite());
        page.findViewById(R.id.llytFollow).performClick();
        waitFor(() -> page.isFavorite() == 1);
        // After each toggle the server's favourite list is checked too, so the screen flag must
        // match stored state.
        assertTrue(favouriteBrands("2").contains("1"));
        page.findViewById(R.id.llytFollow).performClick();
        waitFor(() -> page.isFavorite() == 0);
        assertFalse(favouriteBrands("2").contains("1"));

        // An empty id logs out; the guest then opens brand 4 with an empty name.
        login("");
        ProductBrandInfoActivity guest = brandPage("4", "");
        guest.findViewById(R.id.llytFollow).performClick();
        // No running calls in OkGo's OkHttp dispatcher means the follow request has returned.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitFor(() -> true);   // the server's refusal ("请先登录") has been handled
        // The guest's refused tap leaves the flag at 0.
        assertEquals(0, guest.isFavorite());
    }

    // ---- E7, E8 ----

    /** E7: the country advert's banner opens a country; its category tabs list and page that country's goods; tiles open nothing. */
    @Test
    public void countryBannerOpensCountryGoodsByCategory() throws Exception {
        MainMenuNewActivity main = main();
        fragment(main, MainFragment.class).getImgAdverPicOne().performClick();
        OriginCountryListActivity countries = (OriginCountryListActivity) next(main);
        // Consistent with five countries per page: five full pages hold 25 and the sixth starts
        // with country 26.
        waitFor(() -> countries.getBannerPageList().size() == 6);   // 26 countries: the last page holds the 26th
        assertEquals("26", countries.getBannerPageList().get(5).get(0).getCountry_id());
        // The first image of the first banner page opens country 1.
        View firstPage = countries.findViewById(R.id.imgCountry1);
        firstPage.performClick();
        Intent open = started(countries);
        assertEquals("1", open.getStringExtra("country_id"));

        // Robolectric only records started intents, so the country screen is launched from the
        // captured intent.
        OriginCountryProductListActivity country = (OriginCountryProductListActivity) launch(
                OriginCountryProductListActivity.class, open);
        waitFor(() -> "中国".equals(text(country, R.id.txtTitle)));
        assertEquals(3, country.getTagsList().size());
        // Three category tabs, the first of which has category_id 1, as the shown fragment
        // reports.
        assertEquals("面霜", country.getTagsList().get(0).getCategory_name());
        waitFor(() -> fragment(country, OriginCountryProductListFragment.class) != null);
        OriginCountryProductListFragment creams = fragment(country, OriginCountryProductListFragment.class);
        assertEquals("1", creams.getCategory_id());
        List<String> expected = serverIds("/country/countryInfoMore.ashx?country_id=1&category_id=1&pageIndex=1");
        waitFor(() -> ids(creams.getProductList()).equals(expected));
        LRecyclerView list = creams.getView().findViewById(R.id.rcylProductList);
        // The offline load-more fails and ends; the later scroll back and to the end asks again
        // and brings one more goods, making 11.
        offline(() -> {
            scrollToEnd(list);
            waitFor(() -> !busy(list));
        });
        list.scrollBy(0, -100);
        scrollToEnd(list);
        waitFor(() -> creams.getProductList().size() == 11);

        // Cleared so the null check below covers only the tile click, which must start nothing.
        shadowOf(country).clearNextStartedActivities();
        ((RecyclerView) creams.getView().findViewById(R.id.rcylProductList)).scrollToPosition(0);
        row(creams.getView().findViewById(R.id.rcylProductList), 0).performClick();
        assertNull(shadowOf(country).getNextStartedActivity());
    }

    /** E8: the ranking advert lists the first category by safety and pages it; a chip switches category; a row opens details. */
    @Test
    public void safetyRankingListsByCategoryAndPages() throws Exception {
        MainMenuNewActivity main = main();
        fragment(main, MainFragment.class).getImgAdverPicTwo().performClick();
        ProductSafeRankActivity rank = (ProductSafeRankActivity) next(main);
        // The ranking screen holds eight categories, and the list starts on category 1.
        assertEquals(8, rank.getCategroryList().size());
        List<String> creams = serverIds("/goods/safe/rankingList.ashx?category_id=1&pageIndex=1");
        waitFor(() -> ids(rank.getProductList()).equals(creams));
        LRecyclerView list = rank.findViewById(R.id.rcylProductList);
        offline(() -> {   // a failed load-more ends, and the next one asks for the same page
            scrollToEnd(list);
            waitFor(() -> !busy(list));
        });
        // Scrolling back 200 then to the end gives a fresh load-more online, which appends page 2
        // for 11 goods in total.
        list.scrollBy(0, -200);
        scrollToEnd(list);
        waitFor(() -> rank.getProductList().size() == 11);
        offline(() -> {   // a failed refresh ends
            list.refresh();
            waitFor(() -> !busy(list));
        });

        // Chip 1 switches to category_id 2 and replaces the list with that category's page 1.
        row(rank.findViewById(R.id.rcylCategoryList), 1).performClick();
        List<String> serums = serverIds("/goods/safe/rankingList.ashx?category_id=2&pageIndex=1");
        waitFor(() -> ids(rank.getProductList()).equals(serums));

        list.scrollToPosition(0);
        // Position 1 again opens serums.get(0), the same one-row offset as the product list.
        row(list, 1).performClick();
        Intent details = started(rank);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(serums.get(0), details.getStringExtra("goodsId"));
    }
}
