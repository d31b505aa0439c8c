/*
 * Drives the signed-in customer's home screen under Robolectric against a local stub server,
 * checking the shop, slider and product feeds, the drawer, the language menu, the update dialog
 * and the cart badge. Most tests open the screen through home(), which keeps the
 * ActivityController in a field so later steps can recreate or cycle that same screen, and fed(),
 * which blocks until the slider pager has an adapter. Each tap is checked through opened(), which
 * takes the next started Intent and flattens it into a string. Because that Intent is consumed,
 * every tap must be read once before the next tap.
 */
package com.solvivex.solvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivex.solvivex.Database.DataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

public class UserMainTest extends AppTest {

    /**
     * Set by home() and by tests that build the screen themselves; the Arabic test reads it again
     * after the screen is recreated, because the controller then returns a new activity instance.
     */
    private ActivityController<User_MainActivity> controller;
    /** Signs the customer in and opens the home screen with the Intent the log-in started; waits for the feed. */
    private User_MainActivity home() {
        controller = controller(User_MainActivity.class, logIn("customer@example.com"));
        return fed(controller.get());
    }

    private static User_MainActivity fed(User_MainActivity a) {
        // The pager adapter is the readiness signal. Tests read shop and product rows right after
        // this returns, so they depend on those lists being bound no later than the slider.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.user_viewpager)).getAdapter() != null);
        return a;
    }

    /** The screen the last tap opened: its class and extras, or the link of a view action. */
    private static String opened(Activity a) {
        // getNextStartedActivity removes the Intent from Robolectric's queue, so a second call for
        // the same tap gives null.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return null;
        // An Intent without a component is implicit, such as a web link or the market: URI, so
        // only its data string is returned.
        if (i.getComponent() == null) return i.getDataString();
        // The regex strips everything up to the last dot, so
        // com.solvivex.solvivex.ShowShopActivity becomes ShowShopActivity.
        StringBuilder s = new StringBuilder(i.getComponent().getClassName().replaceAll(".*\\.", ""));
        Bundle b = i.getExtras();
        // Keys are sorted so the string is stable: last_offers and subcat_name always give
        // "UserProductsActivity last_offers=true subcat_name=Latest offers", whatever order the
        // extras were put in.
        if (b != null) for (String k : new TreeSet<>(b.keySet())) s.append(' ').append(k).append('=').append(b.get(k));
        return s.toString();
    }


    @Test
    public void feedFillsShopsRowAndTapOpensShop() {
        User_MainActivity a = home();
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_shops)).getAdapter().getItemCount());
        // Row 1 is the second row, and its click must carry shop_id 3, so row position and shop id
        // are not the same number.
        View nileKids = row(a, R.id.rv_shops, 1);
        assertEquals("Nile Kids", text(nileKids, R.id.shop_name));
        nileKids.performClick();
        assertEquals("ShowShopActivity shop_id=3", opened(a));
    }

    @Test
    public void sliderAdsOpenTheirShopProductAndLink() {
        User_MainActivity a = home();
        ViewPager pager = a.findViewById(R.id.user_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<String> targets = new HashSet<>();
        // ViewPager keeps only the current page and its neighbours as children, so each page is
        // made current in turn and all attached children are clicked. The set drops the repeats
        // that neighbouring pages produce.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                pager.getChildAt(c).performClick();
                targets.add(opened(a));
            }
        }
        // The three ads lead to three kinds of target: a shop, a product and a link opened by its
        // URL.
        assertEquals(new HashSet<>(Arrays.asList("ShowShopActivity shop_id=2",
                "ProductDetailsActivity product_id=6", "https://example.com/sale")), targets);
    }

    @Test
    public void latestOffersAndTrendingOpenProductDetails() {
        User_MainActivity a = home();
        row(a, R.id.rv_last_products, 0).performClick();
        assertEquals("ProductDetailsActivity product_id=8", opened(a));
        row(a, R.id.rv_trend_products, 0).performClick();
        assertEquals("ProductDetailsActivity product_id=3", opened(a));
    }

    @Test
    public void struckPriceOnlyOnDiscountedProducts() throws Exception {
        // the customer wish-lists the undiscounted Baby Romper (110, no original price), so it trends
        Intent login = logIn("customer@example.com");
        // The wish-list POST goes straight to the stub server, using the token the log-in saved.
        // It is sent before the home screen is created, so the trending feed already includes
        // product 10.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/products/10/wishlist").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + context().getSharedPreferences("cagulo_user", 0).getString("token", null));
        assertEquals(200, c.getResponseCode());
        User_MainActivity a = fed(controller(User_MainActivity.class, login).get());
        // Trending row 0 is the jeans, discounted from 500 to 400, so both prices show and the
        // struck frame is visible. Row 1 is the romper added above; it has no original price, so
        // its frame is GONE.
        View jeans = row(a, R.id.rv_trend_products, 0);
        assertEquals("400 USD", text(jeans, R.id.et_product_price));
        assertEquals("500 USD", text(jeans, R.id.et_product_price_original));
        assertEquals(View.VISIBLE, jeans.findViewById(R.id.original_price_fram).getVisibility());
        View romper = row(a, R.id.rv_trend_products, 1);
        assertEquals("110 USD", text(romper, R.id.et_product_price));
        assertEquals(View.GONE, romper.findViewById(R.id.original_price_fram).getVisibility());
    }

    @Test
    public void updateDialogShowsWhenServerVersionDiffers() {
        StubServer.setAppVersion("2.0");
        // The screen is not passed through fed() here, because the dialog is what the test waits
        // for.
        controller = controller(User_MainActivity.class, logIn("customer@example.com"));
        User_MainActivity a = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New update", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((Button) dialog.findViewById(R.id.button)).performClick();
        // The button must open the store page for the app's own package and also dismiss the
        // dialog.
        assertEquals("market://details?id=com.solvivex.solvivex", opened(a));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noUpdateDialogWhenVersionsEqual() throws Exception {
        // the seeded server version is the manifest's versionName, 1.0; wait until its answer was handled
        answered("utilities/apps", () -> home());
        // Null means no dialog was created at any point after the version answer was handled.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndHeaderShowsName() {
        User_MainActivity a = home();
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertEquals("Mona Customer", text(nav.getHeaderView(0), R.id.nav_header_name));
        ImageView avatar = nav.getHeaderView(0).findViewById(R.id.nav_header_image);
        // The name is checked at once, but the avatar is only checked after an image has been set
        // on it.
        waitFor(() -> avatar.getDrawable() != null);
        // The two arrays are parallel: item i must open screens[i]. performIdentifierAction runs
        // the drawer's selection handler the way a tap would.
        int[] items = {R.id.nav_meassages, R.id.nav_wishlist, R.id.nav_stores, R.id.nav_saved_stores};
        String[] screens = {"AllMessagesActivity", "UserWishlistActivity", "ShopListActivity", "UserFavoriteShopsActivity"};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], opened(a));
        }
        // my account edits the signed-in profile
        nav.getMenu().performIdentifierAction(R.id.nav_my_account, 0);
        // The Intent is read directly instead of through opened(), so that it can start the
        // registration screen with all of its extras.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());
        RegistrationActivity account = controller(RegistrationActivity.class, intent).get();
        // The label "Edit profile" shows that the registration screen opened in edit mode for the
        // signed-in user.
        assertEquals("Edit profile", ((Button) account.findViewById(R.id.bt_sign_up)).getText().toString());
    }

    @Test
    public void categoryCardsAndListLabelsOpenTheirScreens() {
        User_MainActivity a = home();
        a.findViewById(R.id.men_cate).performClick();
        assertEquals("UserCategoriesActivity cate_type=men", opened(a));
        a.findViewById(R.id.women_cate).performClick();
        assertEquals("UserCategoriesActivity cate_type=women", opened(a));
        a.findViewById(R.id.kids_cate).performClick();
        assertEquals("UserCategoriesActivity cate_type=kids", opened(a));
        a.findViewById(R.id.tv_all_shops).performClick();
        assertEquals("ShopListActivity", opened(a));
        a.findViewById(R.id.last_offers_lable).performClick();
        // The extras appear in sorted key order, as built by opened(), not in the order the screen
        // added them.
        assertEquals("UserProductsActivity last_offers=true subcat_name=Latest offers", opened(a));
        a.findViewById(R.id.trend_products_lable).performClick();
        assertEquals("UserProductsActivity subcat_name=Trending products trend_products=true", opened(a));
    }

    @Test
    public void arabicMenuRecreatesScreenInArabicAndServerAnswersInArabic() {
        User_MainActivity a = home();
        // Choosing Arabic recreates the activity, so the wait below ends once the controller
        // returns a different instance.
        shadowOf(a).clickMenuItem(R.id.menu_arabic);
        waitFor(() -> controller.get() != a);
        User_MainActivity ar = fed(controller.get());
        assertEquals("كل المتاجر", ((TextView) ar.findViewById(R.id.tv_all_shops)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, ar.getWindow().getDecorView().getLayoutDirection());
        ar.findViewById(R.id.men_cate).performClick();
        // The categories screen is started from the recreated screen's Intent. Its tabs are filled
        // from the server, so an Arabic first tab shows that the request carried the Arabic
        // language.
        UserCategoriesActivity men = controller(UserCategoriesActivity.class, shadowOf(ar).getNextStartedActivity()).get();
        TabLayout tabs = men.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("قمصان", tabs.getTabAt(0).getText().toString());
        // Choosing Arabic again while Arabic is active only shows a notice.
        shadowOf(ar).clickMenuItem(R.id.menu_arabic);
        assertEquals("اللغة الحالية هي العربية", ShadowToast.getTextOfLatestToast());
    }

    /** A screen closed before its feed arrives leaves no slider timer running. */
    @Test
    public void screenClosedBeforeTheFeedStartsNoSlider() {
        // The screen is created and then destroyed without start or resume, so it is gone before
        // the feed response arrives.
        User_MainActivity a = Robolectric.buildActivity(User_MainActivity.class, logIn("customer@example.com"))
                .create().destroy().get();
        // fed() still waits here until the feed is handled, which happens after the destroy.
        fed(a);
        assertNull(a.timer);
    }

    @Test
    public void choosingCurrentLanguageShowsNotice() {
        User_MainActivity a = home();
        shadowOf(a).clickMenuItem(R.id.menu_english);
        assertEquals("The current language is English", ShadowToast.getTextOfLatestToast());
        // The same instance means that choosing the current language did not recreate the screen.
        assertTrue(controller.get() == a);
    }

    @Test
    public void cartBadgeCountsRowsAndOpensCart() {
        User_MainActivity a = home();
        View cart = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cart).getActionView();
        TextView count = cart.findViewById(R.id.count);
        // With the cart empty, the badge is hidden.
        assertEquals(View.GONE, count.getVisibility());
        DataSource cartRows = new DataSource(a);
        cartRows.open();
        // Two rows are written, the first with quantity 3. The badge counts rows, so it must read
        // 2, not 4.
        cartRows.createOrder("1", "Red T-shirt", "Cairo Fashion", "red.png", "150", "#ff0000", "M", 3);
        cartRows.createOrder("3", "Black Jeans", "Cairo Fashion", "black.png", "400", "no", "32", 1);
        cartRows.close();
        // The restart cycle makes the screen read the cart again, as it would when the user comes
        // back from another screen.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        cart.performClick();
        assertEquals("CartActivity", opened(a));
    }
}
