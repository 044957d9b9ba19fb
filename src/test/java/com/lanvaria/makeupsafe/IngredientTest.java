/*
 * Drives the ingredient screens through Robolectric. A product detail activity is launched and its
 * product-info fragment is found. Clicks on that fragment start the ingredient description screen
 * or the web guide screen, whose views are then checked. The favourite test works on the
 * ingredient screen directly, first as a guest and then after login, and reads the server's own
 * record after each toggle. The private helpers build the product launch intent, find the
 * product-info fragment among the activity's fragments, and read which drawable resource an image
 * view was created from.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lanvaria.makeupsafe.activity.CommonWebViewActivity;
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity;
import com.lanvaria.makeupsafe.activity.product.ProductInfoIngredientDescriptionActivity;
import com.lanvaria.makeupsafe.fragment.product.ProductDetailsProductInfoFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E20–E22: an ingredient's details and favourite, and the ingredient guide page. */
public class IngredientTest extends AppTest {

    /** E20: a product's ingredient row opens its details: grade, tags, text that expands, related goods with load more. */
    @Test
    public void ingredientRowOpensDetails() throws Exception {
        // Product 4 is expected to list the ingredient whose row is clicked below.
        ProductDetailsActivity a = details("4");
        ProductDetailsProductInfoFragment f = infoTab(a);
        // Rows are read only once the adapter has items; before that the loop below would find
        // nothing to match.
        waitFor(() -> list(f.getView(), R.id.rcylIngredientList).getAdapter().getItemCount() > 0);
        RecyclerView rows = list(f.getView(), R.id.rcylIngredientList);
        View row = null;
        // Only attached child views are scanned, so the wanted row must be laid out on screen; if
        // none matches, row stays null and the click below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("甲基异噻唑啉酮")) row = rows.getChildAt(i);
        }
        row.findViewById(R.id.txtIngredientName).performClick();
        // The click only records the intent it starts. Here that intent is launched by hand, so
        // the new screen gets exactly the extras the row sent.
        Activity d = launch(ProductInfoIngredientDescriptionActivity.class, shadowOf(a).getNextStartedActivity());
        assertTrue(d instanceof ProductInfoIngredientDescriptionActivity);
        // The row passes the ingredient id as a string extra, 33 for this ingredient.
        assertEquals("33", d.getIntent().getStringExtra("ingredient_id"));

        View root = d.getWindow().getDecorView();
        // Field values arrive after a load, so the name is awaited before the other fields are
        // read.
        waitFor(() -> "甲基异噻唑啉酮".equals(text(root, R.id.txtIngredientName)));
        assertEquals("CAS号：2682-20-4", text(root, R.id.txtCasNo));
        assertEquals("潜在危险成分", text(root, R.id.txtSecurityGradeName));
        assertEquals("5-7", text(root, R.id.txtSecurityGrade));
        assertEquals(List.of("防腐剂"), texts(root.findViewById(R.id.rcylEffectList)));
        assertEquals(List.of("致敏", "刺激"), texts(root.findViewById(R.id.rcylDangerList)));
        assertEquals("15 件", text(root, R.id.txtRecordCount));
        // Tapping the more area must swap the brief text for the full text.
        root.findViewById(R.id.llytMore).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.txtFullInfo).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.txtBriefInfo).getVisibility());

        RecyclerView goods = list(root, R.id.rcylRelatvieProductList);
        // The related-goods list wraps its adapter in an LRecyclerViewAdapter, so item counts are
        // read from the wrapped inner adapter.
        RecyclerView.Adapter<?> inner = ((LRecyclerViewAdapter) goods.getAdapter()).getInnerAdapter();
        // The first page holds 10 of the 15 goods that the record count reports.
        assertEquals(10, inner.getItemCount());
        offline(() -> {   // a failed load-more ends, and the next one asks for the same page
            scrollToEnd(goods);
            waitFor(() -> !busy((LRecyclerView) goods));
        });
        // Scrolling back up and then far down reaches the end of the list again. The page that
        // failed offline is then fetched, taking the count from 10 to 15.
        goods.scrollBy(0, -200);
        goods.scrollBy(0, 100000);
        waitFor(() -> inner.getItemCount() == 15);
        offline(() -> {   // a failed refresh ends
            ((LRecyclerView) goods).refresh();
            waitFor(() -> !busy((LRecyclerView) goods));
        });
    }

    /** E21: an ingredient favourite toggled twice is off again; a guest's tap changes nothing. */
    @Test
    public void favouriteToggledTwiceIsOffAgain() throws Exception {
        // Without a login, the favourite tap is expected to leave the icon unpressed.
        Activity guest = launch(ProductInfoIngredientDescriptionActivity.class, new Intent().putExtra("ingredient_id", "2"));
        View g = guest.getWindow().getDecorView();
        waitFor(() -> "甘油".equals(text(g, R.id.txtIngredientName)));
        g.findViewById(R.id.llytFollow).performClick();
        // A guest's tap brings no visible change to wait for, so the sleep and the wait give any
        // request the tap started time to answer before the icon is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(R.mipmap.ic_message_like, iconOf(g, R.id.imgFollow));

        login("1");
        Activity d = launch(ProductInfoIngredientDescriptionActivity.class, new Intent().putExtra("ingredient_id", "2"));
        View root = d.getWindow().getDecorView();
        waitFor(() -> "甘油".equals(text(root, R.id.txtIngredientName)));
        root.findViewById(R.id.llytFollow).performClick();
        waitFor(() -> iconOf(root, R.id.imgFollow) == R.mipmap.ic_message_like_press);
        // The server's record for user 1 is read directly, so stored state is checked and not just
        // the icon: 1 after the first tap, 0 after the second.
        assertEquals(1, result("/goods/info/ingredient.ashx?ingredient_id=2&user_id=1").get("isFavorite").getAsInt());
        root.findViewById(R.id.llytFollow).performClick();
        waitFor(() -> iconOf(root, R.id.imgFollow) == R.mipmap.ic_message_like);
        assertEquals(0, result("/goods/info/ingredient.ashx?ingredient_id=2&user_id=1").get("isFavorite").getAsInt());
    }

    /** E22: the guide link on the product tab opens the web page titled 成分解读. */
    @Test
    public void guideOpensWebPage() throws Exception {
        ProductDetailsActivity a = details("2");
        infoTab(a).getView().findViewById(R.id.llytIntro).performClick();
        Activity web = next(a);
        assertTrue(web instanceof CommonWebViewActivity);
        assertEquals("成分解读", text(web.getWindow().getDecorView(), R.id.txtTitle));
        WebView page = web.findViewById(R.id.webView);
        // The web view's last loaded address is read through its shadow.
        assertEquals("http://u.app-host.example/ingredient.html", shadowOf(page).getLastLoadedUrl());
    }


    /**
     * The intent carries the id, a name built as 商品 plus the id, and an image path under the test
     * server.
     */
    private static ProductDetailsActivity details(String goodsId) {
        return launch(ProductDetailsActivity.class, new Intent().putExtra("goodsId", goodsId)
                .putExtra("goodsName", "商品" + goodsId).putExtra("goodsPic", serverUrl + "/img/goods_" + goodsId + ".png"));
    }

    private static ProductDetailsProductInfoFragment infoTab(ProductDetailsActivity a) {
        waitFor(() -> true);
        // The first fragment of the product-info type is returned. If none is attached, the test
        // fails with an AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductDetailsProductInfoFragment) return (ProductDetailsProductInfoFragment) f;
        }
        throw new AssertionError("no product tab");
    }

    private static int iconOf(View root, int id) {
        // The icon is identified by the resource id its drawable was created from, so callers
        // compare it with R.mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
