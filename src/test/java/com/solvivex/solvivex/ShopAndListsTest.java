/*
 * Checks the customer's lists and the shop page by opening each screen the way the app does.
 * Logging in yields the home screen's intent, and drawer items and home labels start the next
 * screens. Lists fill asynchronously, so count treats a missing adapter as zero and waitFor polls
 * until the expected size is reached; items then builds a fresh holder for every position so rows
 * off screen can be read too. The shop tests cover the page's details, posting a rating, paging
 * its products, an empty shop, and saving a shop as a favourite, whose list reloads when its
 * screen is paused and resumed.
 */
package com.solvivex.solvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shop page, the category and product lists, shops, wishlist and messages (issue 7). */
public class ShopAndListsTest extends AppTest {

    /** The customer's home screen, as logging in opens it. */
    private User_MainActivity home() {
        // The intent returned by logIn is opened as it is, without checking its target class.
        return open(User_MainActivity.class, logIn("customer@example.com"));
    }

    /** Taps an item of the home screen's drawer. */
    private static void menu(User_MainActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** The Intent of the screen that the activity has just started, which must be a type. */
    private static Intent started(Activity from, Class<?> type) {
        // Takes the intent off the started queue and fails if it targets another class.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    private ShowShopActivity shop(String id) {
        // Opens the page for a shop id and returns once the name view has text, the sign that the
        // shop has loaded.
        ShowShopActivity activity = open(ShowShopActivity.class,
                new Intent(context(), ShowShopActivity.class).putExtra("shop_id", id));
        TextView name = activity.findViewById(R.id.tv_shop_name);
        waitFor(() -> name.length() > 0);
        return activity;
    }

    /** Every row of the list as its adapter shows it, in order. */
    private static List<View> items(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        // The null check lets a list that has not yet received an adapter yield no rows.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Holders are created and bound directly rather than read from laid-out children, so
            // every position is included whether or not it fits on screen; passing the view type
            // gives each row its own layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        return views;
    }

    /** The text of view textId in every row. */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View item : items(list)) {
            texts.add(((TextView) item.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int count(RecyclerView list) {
        // A list has no adapter until its data arrives, and that counts as zero rows for the
        // waits.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int star(ShowShopActivity activity) {
        // Returns the resource id the favourite star's drawable was created from, either
        // staroffline or starorange.
        return shadowOf(((ImageView) activity.findViewById(R.id.im_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shopPageShowsNameAvatarAndInfo() {
        logIn("customer@example.com");
        ShowShopActivity activity = shop("2");
        ImageView avatar = activity.findViewById(R.id.shop_image);
        // The avatar loads asynchronously; a BitmapDrawable means the image has arrived.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("Cairo Fashion", text(activity, R.id.tv_shop_name));
        assertEquals("Shirts, trousers and dresses for every day.", text(activity, R.id.tv_shop_description));
        assertEquals("12 Tahrir Street, Cairo", text(activity, R.id.tv_shop_address));
        assertEquals("https://www.facebook.com/cairofashion", text(activity, R.id.tv_shop_facebook));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rate_bar)).getRating(), 0f);
    }

    @Test
    public void ratingWithCommentIsPostedAndShowsTheNewAverage() {
        logIn("customer@example.com");
        ShowShopActivity activity = shop("2");
        RatingBar bar = activity.findViewById(R.id.rate_bar);
        EditText comment = activity.findViewById(R.id.et_comment);
        // Five stars and a comment are sent; the toast and the emptied field are checked only
        // after the bar shows the reloaded average.
        bar.setRating(5);
        comment.setText("Very good.");
        activity.findViewById(R.id.bt_comment).performClick();
        waitFor(() -> bar.getRating() == 4.5f);   // (4 + 5) / 2 from the reloaded shop, not rounded
        assertEquals(context().getString(R.string.rating_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("", comment.getText().toString());
    }

    @Test
    public void shopProductsArePagedWithTheSpinner() {
        logIn("customer@example.com");
        ShowShopActivity activity = shop("2");
        RecyclerView products = list(activity, R.id.products_rv);
        View spinner = activity.findViewById(R.id.pagination_progress);
        // The first page holds five products, and the spinner hides once it has loaded.
        waitFor(() -> count(products) == 5);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(Arrays.asList("Yellow Bag", "Evening Dress", "Leather Shoes", "Green Chinos", "Black Jeans"),
                rows(products, R.id.et_product_name));
        // Scrolling far past the end asks for the next page: the spinner shows at once, and it
        // hides when two more products bring the count to 7.
        products.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> count(products) == 7);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(Arrays.asList("Blue Formal Shirt", "Red T-shirt"), rows(products, R.id.et_product_name).subList(5, 7));
        // With products present, the empty-list text stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_products).getVisibility());
    }

    @Test
    public void shopWithoutProductsDescriptionOrRatingSaysSo() {
        logIn("customer@example.com");
        ShowShopActivity activity = shop("4");
        // Shop 4 has no products, description or rating: the no-products text shows, the
        // description falls back to R.string.no_description, the link text is blank and the bar
        // shows 0.
        waitFor(() -> activity.findViewById(R.id.tv_no_products).getVisibility() == View.VISIBLE);
        assertEquals(context().getString(R.string.no_description), text(activity, R.id.tv_shop_description));
        assertEquals("", text(activity, R.id.tv_shop_facebook));
        assertEquals(0f, ((RatingBar) activity.findViewById(R.id.rate_bar)).getRating(), 0f);
        // Sent without stars: the server refuses it and its message is shown.
        activity.findViewById(R.id.bt_comment).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the start of the toast is compared, so the server's message may carry more text
        // after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The rate must be between 1 and 5."));
    }

    @Test
    public void saveShopStarAddsAndRemovesTheSavedShop() throws Exception {
        User_MainActivity home = home();
        // The saved-shops screen is started from the drawer with one saved shop, then paused while
        // the shop page is used, so resuming it reloads the list.
        menu(home, R.id.nav_saved_stores);
        ActivityController<UserFavoriteShopsActivity> savedShops =
                controller(UserFavoriteShopsActivity.class, started(home, UserFavoriteShopsActivity.class));
        RecyclerView saved = list(savedShops.get(), R.id.rv_shops);
        waitFor(() -> count(saved) == 1);
        assertEquals(Arrays.asList("Nile Kids"), rows(saved, R.id.shop_name));
        savedShops.pause();

        ShowShopActivity activity = shop("2");
        assertEquals(R.drawable.staroffline, star(activity));
        // The tap runs inside answered with this shop's favourite path, and the star is checked
        // right after, so the image must have switched by the time that call returns.
        answered("shops/2/favorite", () -> activity.findViewById(R.id.im_favorite).performClick());
        assertEquals(R.drawable.starorange, star(activity));
        // Resuming the saved-shops screen reloads it, and the newly saved shop joins the list as a
        // second entry.
        savedShops.resume();
        waitFor(() -> count(saved) == 2);
        assertEquals(Arrays.asList("Cairo Fashion", "Nile Kids"), rows(saved, R.id.shop_name));

        savedShops.pause();
        // A second tap removes the shop again, and the list falls back to one entry.
        answered("shops/2/favorite", () -> activity.findViewById(R.id.im_favorite).performClick());
        assertEquals(R.drawable.staroffline, star(activity));
        savedShops.resume();
        waitFor(() -> count(saved) == 1);
        assertEquals(Arrays.asList("Nile Kids"), rows(saved, R.id.shop_name));
    }

    @Test
    public void categoriesShowTabsSubCategoriesAndProducts() {
        User_MainActivity home = home();
        // The men's label opens the categories screen: three tabs, the first tab's two
        // sub-categories and its two products must all arrive before the checks.
        home.findViewById(R.id.men_cate).performClick();
        UserCategoriesActivity activity = next(home, UserCategoriesActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        RecyclerView subs = list(activity, R.id.rv_subcategories);
        RecyclerView products = list(activity, R.id.products_rv);
        waitFor(() -> tabs.getTabCount() == 3 && count(subs) == 2 && count(products) == 2);
        assertEquals("Shirts", tabs.getTabAt(0).getText().toString());
        assertEquals("Shoes", tabs.getTabAt(2).getText().toString());
        // Sub-category rows are read from android.R.id.text1, the text view of the platform's
        // simple list item layout.
        assertEquals(Arrays.asList("T-shirts", "Formal shirts"), rows(subs, android.R.id.text1));
        assertEquals(Arrays.asList("Blue Formal Shirt", "Red T-shirt"), rows(products, R.id.et_product_name));


        // The third tab has no sub-categories, so selecting it shows tv_no_subcat, empties the sub
        // list and loads its single product.
        tabs.getTabAt(2).select();
        waitFor(() -> activity.findViewById(R.id.tv_no_subcat).getVisibility() == View.VISIBLE && count(products) == 1);
        assertEquals(0, count(subs));
        assertEquals(Arrays.asList("Leather Shoes"), rows(products, R.id.et_product_name));
    }

    @Test
    public void categoryWithoutProductsSaysSo() {
        User_MainActivity home = home();
        home.findViewById(R.id.women_cate).performClick();
        UserCategoriesActivity activity = next(home, UserCategoriesActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        RecyclerView subs = list(activity, R.id.rv_subcategories);
        waitFor(() -> tabs.getTabCount() == 3 && count(subs) == 2);
        // The second women's tab has one sub-category but no products, so only tv_no_products
        // shows.
        tabs.getTabAt(1).select();
        waitFor(() -> activity.findViewById(R.id.tv_no_products).getVisibility() == View.VISIBLE && count(subs) == 1);
        assertEquals(Arrays.asList("Mini skirts"), rows(subs, android.R.id.text1));
        assertEquals(0, count(list(activity, R.id.products_rv)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_subcat).getVisibility());
    }

    private UserProductsActivity products(Activity from, int rows) {
        // Takes the products screen that the given activity started, then waits until its list
        // holds exactly the given number of rows.
        UserProductsActivity activity = next(from, UserProductsActivity.class);
        waitFor(() -> count(list(activity, R.id.products_rv)) == rows);
        return activity;
    }

    @Test
    public void subCategoryProductsAreTitledByItsName() {
        User_MainActivity home = home();
        home.findViewById(R.id.men_cate).performClick();
        UserCategoriesActivity categories = next(home, UserCategoriesActivity.class);
        RecyclerView subs = list(categories, R.id.rv_subcategories);
        waitFor(() -> count(subs) == 2);
        // The first sub-category row opens a products screen whose action bar title is that
        // sub-category's name.
        row(categories, R.id.rv_subcategories, 0).performClick();   // T-shirts
        UserProductsActivity activity = products(categories, 1);
        assertEquals("T-shirts", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Red T-shirt"), rows(list(activity, R.id.products_rv), R.id.et_product_name));
    }

    @Test
    public void latestOffersListTheDiscountedProducts() {
        User_MainActivity home = home();
        home.findViewById(R.id.last_offers_lable).performClick();
        // The title comes from R.string.last_products, and the four discounted products are listed
        // in the order the server returns them.
        UserProductsActivity activity = products(home, 4);
        assertEquals(context().getString(R.string.last_products), activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Boys Blue T-shirt", "Evening Dress", "Black Jeans", "Red T-shirt"),
                rows(list(activity, R.id.products_rv), R.id.et_product_name));
    }

    @Test
    public void trendingListsTheMostWishedFirst() {
        User_MainActivity home = home();
        home.findViewById(R.id.trend_products_lable).performClick();
        // The three trending products are listed with the most-wished one first.
        UserProductsActivity activity = products(home, 3);
        assertEquals(context().getString(R.string.trend_products), activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Black Jeans", "Boys Blue T-shirt", "Red T-shirt"),
                rows(list(activity, R.id.products_rv), R.id.et_product_name));
    }

    @Test
    public void shopListShowsTheVerifiedShopsAndOpensOne() {
        User_MainActivity home = home();
        menu(home, R.id.nav_stores);
        ShopListActivity activity = next(home, ShopListActivity.class);
        RecyclerView shops = list(activity, R.id.rv_shops);
        // Waits for any shops to arrive, then checks all three; tapping index 1 opens that shop's
        // page, identified by its loaded name.
        waitFor(() -> count(shops) > 0);
        assertEquals(Arrays.asList("Cairo Fashion", "Nile Kids", "Sea Boutique"), rows(shops, R.id.shop_name));
        row(activity, R.id.rv_shops, 1).performClick();
        TextView name = next(activity, ShowShopActivity.class).findViewById(R.id.tv_shop_name);
        waitFor(() -> name.length() > 0);
        assertEquals("Nile Kids", name.getText().toString());
    }

    @Test
    public void wishlistShowsTheWishedProducts() {
        User_MainActivity home = home();
        menu(home, R.id.nav_wishlist);
        UserWishlistActivity activity = next(home, UserWishlistActivity.class);
        waitFor(() -> count(list(activity, R.id.products_rv)) == 1);
        assertEquals(Arrays.asList("Black Jeans"), rows(list(activity, R.id.products_rv), R.id.et_product_name));
    }

    @Test
    public void messagesShowOwnLastMessageOnTheRight() {
        User_MainActivity home = home();
        menu(home, R.id.nav_meassages);
        AllMessagesActivity activity = next(home, AllMessagesActivity.class);
        RecyclerView threads = list(activity, R.id.rv_threads);
        waitFor(() -> count(threads) == 2);
        // items runs twice, building fresh rows each time: index 0 is a thread whose last message
        // is the user's own, and index 1 a thread whose last message came from the shop.
        View mine = items(threads).get(0), theirs = items(threads).get(1);
        assertEquals("Is the blue shirt available in size L?", ((TextView) mine.findViewById(R.id.tv_my_message)).getText());
        // An own message fills tv_my_message and hides tv_his_message, and the other side's
        // message does the reverse, so each row shows exactly one side.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_my_message).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_his_message).getVisibility());
        assertEquals("Yes, we deliver to Giza.", ((TextView) theirs.findViewById(R.id.tv_his_message)).getText());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.tv_his_message).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.tv_my_message).getVisibility());
    }
}
