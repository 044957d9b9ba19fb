/*
 * Checks the search screen and the results screen against a live server through the shared base
 * test. The first three tests drive the search screen: the server fills the hot tags, typing shows
 * hints, and each search starts a results screen with the keyword in the "goodsName" extra. Each
 * search is also written to a stored, comma-joined history that these tests read back directly.
 * The last two tests open the results screen and find each tab's fragment by its "resultType"
 * argument, comparing its lists with record counts read from the same server. startedSearch
 * consumes one started intent per call, so every search must be checked exactly once, in order.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity;
import com.lanvaria.makeupsafe.activity.product.ProductListActivity;
import com.lanvaria.makeupsafe.activity.product.ProductInfoIngredientDescriptionActivity;
import com.lanvaria.makeupsafe.activity.search.SeachResultListActivity;
import com.lanvaria.makeupsafe.activity.search.SearchProductActivity;
import com.lanvaria.makeupsafe.fragment.SearchProductResultListFragment;
import com.lanvaria.makeupsafe.utils.AgentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1–F2: the search screen (hot tags, live hints, history) and the five result tabs. */
public class SearchTest extends AppTest {

    /** F1: hot tags come from the server; typing shows hints; a hint or a tag opens the results and is kept in the history. */
    @Test
    public void tagsAndHintsOpenResults() {
        // The hot tags arrive after launch, so the test waits for exactly ten labels before
        // checking their order.
        SearchProductActivity s = launch(SearchProductActivity.class);
        View tags = s.findViewById(R.id.rcylSearchTagList);
        // Waiting on the count, not on any content, keeps the order check below from seeing a
        // half-filled list.
        waitFor(() -> texts(tags).size() == 10);
        assertEquals(Arrays.asList("保湿", "美白", "抗氧化", "舒缓", "修护", "抗皱", "控油", "祛痘", "防晒", "清洁"), texts(tags));

        ((EditText) s.findViewById(R.id.edtSearchContent)).setText("面霜");
        RecyclerView hints = s.findViewById(R.id.rcylSeachHintList);
        // Both conditions are needed, because the list can turn visible before its adapter holds a
        // row.
        waitFor(() -> hints.getVisibility() == View.VISIBLE && hints.getAdapter().getItemCount() > 0);
        // The row is taken from the list found under the decor view, and its first text is the
        // keyword that the results screen should receive.
        View first = list(s.getWindow().getDecorView(), R.id.rcylSeachHintList).getChildAt(0);
        String hint = texts(first).get(0);
        first.performClick();
        // startedSearch consumes the next started intent, so this also proves that the hint tap
        // started exactly one results screen.
        assertEquals(hint, startedSearch(s));
        // History is stored as entries each followed by a comma. This check expects the typed
        // word, whatever the first hint's text is.
        assertEquals("面霜,", history(s));

        // Child 1 is the second tag, which is the second label in the order asserted above.
        View tag = ((android.view.ViewGroup) tags).getChildAt(1);
        tag.performClick();
        // A tag tap also copies the tag into the input box before the search starts.
        assertEquals("美白", ((EditText) s.findViewById(R.id.edtSearchContent)).getText().toString());
        assertEquals("美白", startedSearch(s));
        // Newest first: the tag goes in front of the earlier entry, so "美白," then "面霜,".
        assertEquals("美白,面霜,", history(s));
    }

    /** F1 from the product list screen: its search box opens the search screen. */
    @Test
    public void productListOpensSearch() {
        // Only the click is checked; the search screen is not launched here.
        ProductListActivity list = launch(ProductListActivity.class);
        list.findViewById(R.id.txSearchContent).performClick();
        // The started intent is read without starting the search activity.
        assertEquals(SearchProductActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** F1 rules: empty input is refused with a toast; history is newest first without repeats, shown on return, and cleared. */
    @Test
    public void historyIsNewestFirstAndCleared() {
        // The controller is kept so the test can pause and resume the screen later, which is when
        // the history list is checked again.
        ActivityController<SearchProductActivity> c = Robolectric.buildActivity(SearchProductActivity.class).setup();
        SearchProductActivity s = c.get();
        EditText input = s.findViewById(R.id.edtSearchContent);
        // The search action with an empty box must show the toast and start nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        // Trace: "水," then "霜,水,". The second "水" moves to the front without a copy, giving
        // "水,霜,".
        for (String word : new String[]{"水", "霜", "水"}) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Each search must start exactly one results screen with that word.
            assertEquals(word, startedSearch(s));
        }
        assertEquals("水,霜,", history(s));
        // A pause and resume is what makes the screen show the stored history, so the list is
        // checked only after one.
        c.pause().resume();
        View shown = s.findViewById(R.id.rcylSearchHistoryList);
        assertEquals(View.VISIBLE, s.findViewById(R.id.llytSearchHistory).getVisibility());
        assertEquals(Arrays.asList("水", "霜"), texts(shown));
        ((android.view.ViewGroup) shown).getChildAt(1).performClick();
        // Tapping the second row, "霜", searches it again and moves it to the front: "霜,水,".
        assertEquals("霜", startedSearch(s));
        assertEquals("霜,水,", history(s));
        for (String word : new String[]{"面霜", "保湿面霜", "面霜"}) {   // a repeated word that ends a longer entry leaves it whole
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        c.pause().resume();
        // Trace: "面霜,霜,水," then "保湿面霜,面霜,霜,水,", and the second "面霜" gives "面霜,保湿面霜,霜,水,". A plain
        // substring removal of "面霜," would also cut the tail of "保湿面霜,".
        assertEquals(Arrays.asList("面霜", "保湿面霜", "霜", "水"), texts(shown));

        // Clearing empties the stored value at once. The history block hides only after the next
        // resume.
        s.findViewById(R.id.llytClear).performClick();
        assertEquals("", history(s));
        c.pause().resume();
        assertEquals(View.GONE, s.findViewById(R.id.llytSearchHistory).getVisibility());
    }

    /** F2: one keyword fills all five tabs from the server; products load a second page; product and ingredient rows open their details. */
    @Test
    public void resultsFillFiveTabs() throws Exception {
        // Every tab on this screen searches the same keyword, taken from the extra.
        Activity r = launch(SeachResultListActivity.class, new Intent().putExtra("goodsName", "护"));
        ViewPager pager = r.findViewById(R.id.viewPager);
        // resultType 1 is the products tab. Its fragment is found by argument, not by pager
        // position.
        SearchProductResultListFragment products = tab(r, 1);
        // A first page holds ten products.
        waitFor(() -> products.getProductResultList().size() == 10);
        RecyclerView rows = list(products.getView(), R.id.rcylProductList);
        // Adapter position 1 is expected to carry list entry 0's id, one position ahead of the
        // data list.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(r).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(products.getProductResultList().get(0).getGoods_id(), opened.getStringExtra("goodsId"));
        // Scrolling far past the end reaches the last row, which makes the tab load page two; 10 +
        // 10 gives 20.
        rows.scrollBy(0, 100000);
        waitFor(() -> products.getProductResultList().size() == 20);

        // The expected sizes for tabs 2 to 5 come from the server's recordCount. Entry i belongs
        // to resultType i + 2.
        int[] counts = {count(2), count(3), count(4), count(5)};
        // Pager page 1 holds resultType 2, because each page index is the resultType minus one.
        pager.setCurrentItem(1);
        SearchProductResultListFragment ingredients = tab(r, 2);
        waitFor(() -> ingredients.getIngredientResultList().size() == counts[0]);
        // Position 1 again maps to entry 0, as in the products tab.
        list(ingredients.getView(), R.id.rcylProductList).findViewHolderForAdapterPosition(1).itemView.performClick();
        opened = shadowOf(r).getNextStartedActivity();
        assertEquals(ProductInfoIngredientDescriptionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ingredients.getIngredientResultList().get(0).getIngredient_id(), opened.getStringExtra("ingredient_id"));

        // Page 4 is resultType 5. The wait below requires the article, user and topic tabs to
        // reach their server counts.
        pager.setCurrentItem(4);
        SearchProductResultListFragment articles = tab(r, 3), users = tab(r, 4), topics = tab(r, 5);
        waitFor(() -> articles.getDiscoverResultList().size() == counts[1] && users.getFollowUserResultList().size() == counts[2]
                && topics.getTopicResultList().size() == counts[3]);
        assertTrue(texts(list(topics.getView(), R.id.rcylProductList)).contains("孕期护肤"));
        assertTrue(texts(list(users.getView(), R.id.rcylProductList)).contains("护肤研究所"));
        assertFalse(texts(list(users.getView(), R.id.rcylProductList)).contains("已关注"));   // a guest follows no one
    }

    /** F2: the end of a tab other than products loads its next page, not the first again. */
    @Test
    public void articleResultsLoadTheNextPage() {
        // This keyword yields one page of ten plus one more article, so a correct second page
        // brings the total to 11.
        Activity r = launch(SeachResultListActivity.class, new Intent().putExtra("goodsName", "霜"));   // 11 articles
        ((ViewPager) r.findViewById(R.id.viewPager)).setCurrentItem(2);
        SearchProductResultListFragment articles = tab(r, 3);
        // The first page holds ten articles.
        waitFor(() -> articles.getDiscoverResultList().size() == 10);
        scrollToEnd(list(articles.getView(), R.id.rcylProductList));
        // Waiting for any change, not for 11, lets the next assertion show the real size. Page one
        // appended again would give 20; the next page gives 10 + 1 = 11.
        waitFor(() -> articles.getDiscoverResultList().size() != 10);
        assertEquals(11, articles.getDiscoverResultList().size());
    }

    // ---- helpers ----

    /** The goodsName of the results screen the activity started last. */
    private static String startedSearch(Activity from) {
        // This consumes the intent, so a later call sees only a later start. It fails with a null
        // dereference if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SeachResultListActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("goodsName");
    }

    /**
     * The history is read from the stored key that the search screen writes, not from its list
     * view.
     */
    private static String history(Activity a) {
        return AgentUtils.Companion.getCommonKeyValue(a, "searchModel");
    }

    /**
     * Matches fragments by their "resultType" argument. It fails with an AssertionError when no
     * tab carries that type.
     */
    private static SearchProductResultListFragment tab(Activity a, int resultType) {
        // One wait with an always-true condition runs before the fragment list is read, so the
        // fragments added by a page switch are present.
        waitFor(() -> true);
        for (Fragment f : ((SeachResultListActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchProductResultListFragment && f.getArguments().getInt("resultType") == resultType) {
                return (SearchProductResultListFragment) f;
            }
        }
        throw new AssertionError("no tab " + resultType);
    }

    /** How many results the server has for "护" in the tab. */
    private static int count(int tab) {
        // URLEncoder.encode throws a checked exception, which is rethrown unchecked so that count
        // fits in an array initializer.
        try {
            // searchTab uses the same numbering as the fragments' resultType.
            JsonObject r = result("/search/searchResult.ashx?keywords=" + URLEncoder.encode("护", "UTF-8") + "&searchTab=" + tab);
            return r.get("recordCount").getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
