/*
 * Drives the product details screen and the cart screen through Robolectric activity controllers;
 * most tests log in first as a customer or a shop account. The helpers at the top do four things:
 * open a product by id and wait for its name, format prices with the app's currency string, count
 * adapter rows, and read list names once paging has ended. Each test taps views as a user would,
 * then checks texts, visibilities, started intents, toasts and the orders DataSource stores. The
 * cart checks therefore rely on the details screen and the cart screen sharing the same local
 * order table.
 */
package com.solvivex.solvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.solvivex.solvivex.Adapters.ImagesFragmAdaper;
import com.solvivex.solvivex.Database.DataSource;
import com.solvivex.solvivex.Fragments.ProductImagesFragment;
import com.solvivex.solvivex.Models.ProductModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Product details (customer and shop views, add to cart, wishlist, edit, delete) and the cart screen. */
public class ProductCartTest extends AppTest {

    /**
     * Starts ProductDetailsActivity with the product_id extra and returns only once product_name
     * holds text, because the product loads asynchronously and every later assertion reads loaded
     * fields.
     */
    private static ActivityController<ProductDetailsActivity> open(String productId) {
        ActivityController<ProductDetailsActivity> c = controller(ProductDetailsActivity.class,
                new Intent(context(), ProductDetailsActivity.class).putExtra("product_id", productId));
        waitFor(() -> text(c.get(), R.id.product_name).length() > 0);
        return c;
    }

    /**
     * Example: "150" becomes "150", a space, then the R.string.currency text, the form the price
     * views are compared with.
     */
    private static String usd(String amount) {
        return amount + " " + context().getString(R.string.currency);
    }

    /**
     * Counts the adapter's items rather than child views, so rows that were never laid out still
     * count.
     */
    private static int count(Activity a, int recyclerId) {
        return ((RecyclerView) a.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** The product names a ShopProductsAdapter list shows, once its load has ended. */
    private static List<String> names(Activity a) {
        // Waits for the pagination spinner to hide, so the names are read after a load has ended
        // and not halfway through a page.
        waitFor(() -> a.findViewById(R.id.pagination_progress).getVisibility() == View.GONE);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(a, R.id.products_rv); i++) {
            names.add(text(row(a, R.id.products_rv, i), R.id.et_product_name));
        }
        return names;
    }

    private static int imageRes(ImageView v) {
        // Returns the drawable resource id Robolectric recorded when the image was set, which is
        // how the tests tell the two star images apart.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static ActivityInfo activityInfo(Intent intent) {
        try {
            // Looks up the manifest entry of the intent's target activity; a missing entry becomes
            // an AssertionError so the test fails instead of throwing a checked exception.
            return context().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void detailsShowProductAndShopCardOpensShop() {
        logIn("customer@example.com");
        ProductDetailsActivity a = open("1").get();
        // Product 1 is discounted: price 150 with the original 200 in a visible frame, two pager
        // images, two colours with red first, and four sizes ending in XL.
        assertEquals("Red T-shirt", text(a, R.id.product_name));
        assertEquals(usd("150"), text(a, R.id.product_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.original_price_fram).getVisibility());
        assertEquals("200", text(a, R.id.product_price_original));
        assertEquals("Cotton T-shirt.", text(a, R.id.product_desc));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, count(a, R.id.rv_colors));
        assertEquals(Color.RED, ((ColorDrawable) row(a, R.id.rv_colors, 0).findViewById(R.id.iv_color).getBackground()).getColor());
        assertEquals(4, count(a, R.id.rv_sizes));
        assertEquals("XL", text(row(a, R.id.rv_sizes, 3), R.id.tv_size));
        assertEquals("Cairo Fashion", text(a, R.id.tvshop_name));
        assertEquals(4.0f, ((RatingBar) a.findViewById(R.id.rating)).getRating(), 0.01f);

        // Tapping the shop card must start ShowShopActivity for shop id 2, the shop that owns
        // product 1.
        a.findViewById(R.id.product_shop).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shop_id"));
    }

    @Test
    public void imageTapOpensGalleryAtThatImageAndKeepsItWhenTheScreenTurns() {
        logIn("customer@example.com");
        ActivityController<ProductDetailsActivity> c = open("1");
        ProductDetailsActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The pager is laid out before and after moving to page 1 so its page views exist and
        // getChildAt(1) is the page that gets tapped.
        layout(pager);
        pager.setCurrentItem(1, false);
        layout(pager);
        pager.getChildAt(1).performClick();
        // Runs the fragment transaction the tap queued, so the gallery is already in
        // image_container when it is looked up.
        a.getSupportFragmentManager().executePendingTransactions();

        Fragment gallery = a.getSupportFragmentManager().findFragmentById(R.id.image_container);
        assertTrue(gallery instanceof ProductImagesFragment);
        ViewPager big = gallery.getView().findViewById(R.id.view_pager);
        assertTrue(big.getAdapter() instanceof ImagesFragmAdaper);
        assertEquals(2, big.getAdapter().getCount());
        // The gallery opens on the tapped image, index 1 of the two.
        assertEquals(1, big.getCurrentItem());

        // Turning to landscape recreates the activity, so both the activity and the fragment are
        // fetched again from the controller; the gallery must return with both images.
        Configuration turned = new Configuration(a.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(turned);
        a = c.get();
        gallery = a.getSupportFragmentManager().findFragmentById(R.id.image_container);
        assertEquals(2, ((ViewPager) gallery.getView().findViewById(R.id.view_pager)).getAdapter().getCount());

        // Back removes the gallery fragment rather than leaving the screen.
        a.onBackPressed();
        a.getSupportFragmentManager().executePendingTransactions();
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.image_container));
    }

    /** Reloading the same (singleTop) screen replaces every field: no discount, no old choices. */
    @Test
    public void relatedProductReloadsScreenWithoutStruckPrice() {
        logIn("customer@example.com");
        ActivityController<ProductDetailsActivity> c = open("1");
        ProductDetailsActivity a = c.get();
        // A size, a second colour and a quantity of 2 are chosen first, so the reload can be shown
        // to clear each of them.
        row(a, R.id.rv_sizes, 1).performClick();
        row(a, R.id.rv_colors, 1).performClick();
        a.findViewById(R.id.increase).performClick();
        View related = row(a, R.id.recycler, 0);
        assertEquals("Blue Formal Shirt", text(related, R.id.et_product_name));
        related.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("product_id"));
        // Because the manifest declares singleTop, newIntent below delivers the intent to this
        // same activity, and the later asserts keep reading instance a.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, activityInfo(next).launchMode);

        c.newIntent(next);
        // Once the new name shows, every field must belong to product 2: price 320, no
        // original-price frame, one image, two sizes, and the quantity back at 1.
        waitFor(() -> text(a, R.id.product_name).equals("Blue Formal Shirt"));
        assertEquals(usd("320"), text(a, R.id.product_price));
        assertEquals(View.GONE, a.findViewById(R.id.original_price_fram).getVisibility());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, count(a, R.id.rv_sizes));
        assertEquals("1", text(a, R.id.quantity));
        a.findViewById(R.id.add_to_cart).performClick();
        // The size chosen for product 1 must not survive the reload, so adding asks for a size
        // again.
        assertEquals(a.getString(R.string.choose_size), toast());
    }

    /** After a failed load there is no product to add. */
    @Test
    public void productThatFailsToLoadAddsNothingToTheCart() {
        logIn("customer@example.com");
        // Product 99 is opened without open(), because its name never loads; the test waits for
        // the progress view to hide instead.
        ProductDetailsActivity a = controller(ProductDetailsActivity.class,
                new Intent(context(), ProductDetailsActivity.class).putExtra("product_id", "99")).get();
        waitFor(() -> a.findViewById(R.id.product_progress).getVisibility() == View.GONE);
        a.findViewById(R.id.add_to_cart).performClick();
        // Reads the local order table directly; after a failed load the tap must leave it empty.
        DataSource ds = new DataSource(context());
        ds.open();
        assertEquals(0, ds.getAllOrders().size());
        ds.close();
    }

    @Test
    public void addToCartAsksSizeThenColourAndStoresQuantity() {
        logIn("customer@example.com");
        ProductDetailsActivity a = open("1").get();
        View add = a.findViewById(R.id.add_to_cart);
        // Choices are checked in order: with nothing chosen the size prompt shows, and with only a
        // size the colour prompt shows.
        add.performClick();
        assertEquals(a.getString(R.string.choose_size), toast());
        row(a, R.id.rv_sizes, 1).performClick();
        add.performClick();
        assertEquals(a.getString(R.string.choose_color), toast());
        row(a, R.id.rv_colors, 1).performClick();

        // Decrease at 1 leaves 1, so the quantity never drops below one; then 1 + 1 + 1 − 1 gives
        // 2.
        a.findViewById(R.id.decrease).performClick();
        assertEquals("1", text(a, R.id.quantity));
        a.findViewById(R.id.increase).performClick();
        a.findViewById(R.id.increase).performClick();
        a.findViewById(R.id.decrease).performClick();
        assertEquals("2", text(a, R.id.quantity));
        add.performClick();
        assertEquals(a.getString(R.string.added_to_cart), toast());

        // The cart badge is the action view of the toolbar's cart item, and it counts stored rows:
        // one product at quantity 2 shows 1.
        View badge = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cart).getActionView();
        assertEquals(View.VISIBLE, badge.findViewById(R.id.count).getVisibility());
        assertEquals("1", text(badge, R.id.count));
        badge.performClick();
        // The intent the badge started is opened as the cart, which reads the row that was just
        // stored.
        Intent cartIntent = shadowOf(a).getNextStartedActivity();
        CartActivity cart = open(CartActivity.class, cartIntent);
        View r = row(cart, R.id.rv_cart, 0);
        assertEquals("Red T-shirt", text(r, R.id.name));
        assertEquals("Cairo Fashion", text(r, R.id.shop_name));
        assertEquals(usd("150"), text(r, R.id.price));
        // Colour index 1 of this product is white and size index 1 is M, the choices made above.
        assertEquals(Color.WHITE, ((ColorDrawable) r.findViewById(R.id.color).getBackground()).getColor());
        assertEquals("M", text(r, R.id.size));
        assertEquals("2", text(r, R.id.quantity));
        // Total 150 × 2 = 300, printed as a decimal number.
        assertEquals(usd("300.0"), text(cart, R.id.tv_total_cast));
        ImageView image = r.findViewById(R.id.image);
        // Waits until the row's image has loaded from its URL, so a row image that never arrives
        // fails the test.
        waitFor(() -> image.getDrawable() != null);
    }

    /** A product without colours (and without a price) is stored once a size is chosen. */
    @Test
    public void productWithoutColoursNeedsOnlyASize() {
        logIn("customer@example.com");
        ProductDetailsActivity a = open("5").get();
        // Product 5 has no price and shows 0.00.
        assertEquals(usd("0.00"), text(a, R.id.product_price));
        row(a, R.id.rv_sizes, 0).performClick();
        a.findViewById(R.id.add_to_cart).performClick();
        assertEquals(a.getString(R.string.added_to_cart), toast());

        // The cart is opened with a null intent because it reads the database, not an extra.
        CartActivity cart = open(CartActivity.class, null);
        View r = row(cart, R.id.rv_cart, 0);
        assertEquals("Leather Shoes", text(r, R.id.name));
        assertEquals(usd("0.00"), text(r, R.id.price));
        assertEquals("41", text(r, R.id.size));
        // The row keeps the price text 0.00, while the total is computed and printed as 0.0.
        assertEquals(usd("0.0"), text(cart, R.id.tv_total_cast));
    }

    @Test
    public void wishlistStarAddsAndRemovesProduct() {
        logIn("customer@example.com");
        ProductDetailsActivity a = open("1").get();
        ImageView star = a.findViewById(R.id.im_user_wish_list);
        // staroffline means the product is not wished; a tap switches the star to starorange.
        assertEquals(R.drawable.staroffline, imageRes(star));
        star.performClick();
        assertEquals(R.drawable.starorange, imageRes(star));

        ActivityController<UserWishlistActivity> w = controller(UserWishlistActivity.class, null);
        // Pausing and resuming the wishlist screen makes it reload, and this repeats until the
        // added product appears, so the first reload need not show it yet.
        waitFor(() -> names(w.pause().resume().get()).contains("Red T-shirt"));
        star.performClick();
        assertEquals(R.drawable.staroffline, imageRes(star));
        waitFor(() -> !names(w.pause().resume().get()).contains("Red T-shirt"));
        // Removing one product leaves the product that was already wished.
        assertTrue(names(w.get()).contains("Black Jeans"));
    }

    @Test
    public void shopSeesNoCustomerPartsAndEditsProduct() {
        logIn("shop@example.com");
        ProductDetailsActivity a = open("1").get();
        // For a shop account, the wishlist star, the shop card, the related products and the cart
        // item are all absent.
        assertEquals(View.GONE, a.findViewById(R.id.im_user_wish_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.product_shop).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.more_products).getVisibility());
        assertNull(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cart));

        shadowOf(a).clickMenuItem(R.id.edit_product);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditProductActivity.class.getName(), edit.getComponent().getClassName());
        // The whole product travels as a Serializable extra under product_object, and the edit
        // form fills its name field from it.
        ProductModel sent = (ProductModel) edit.getSerializableExtra("product_object");
        assertEquals("Red T-shirt", sent.getProductobject().getName());
        EditProductActivity e = open(EditProductActivity.class, edit);
        assertEquals("Red T-shirt", text(e, R.id.et_product_name));
    }

    @Test
    public void shopDeletesProductAndReturnsHome() {
        logIn("shop@example.com");
        ProductDetailsActivity a = open("7").get();
        shadowOf(a).clickMenuItem(R.id.delet_product);
        // Deleting runs asynchronously, so the test waits for a started activity before reading
        // it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Shop_MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(a.getString(R.string.product_deleted), toast());
        // The details screen finishes after starting the shop home, so Back cannot return to the
        // deleted product.
        assertTrue(a.isFinishing());

        List<String> names = names(open(Shop_MainActivity.class, home));
        assertTrue(names.contains("Evening Dress"));
        // The reloaded shop list keeps the other products and drops Yellow Bag, which is product
        // 7.
        assertFalse(names.contains("Yellow Bag"));
    }

    @Test
    public void cartChangesQuantityAndDeletesRows() {
        DataSource ds = new DataSource(context());
        ds.open();
        // Two orders are written directly: the T-shirt with colour and size at quantity 1, and the
        // jeans with "no" as colour and size at quantity 2, the values a product without them
        // stores.
        ds.createOrder("1", "Red T-shirt", "Cairo Fashion", "http://127.0.0.1:8765/media/red.png", "150", "#ff0000", "M", 1);
        ds.createOrder("3", "Black Jeans", "Cairo Fashion", "http://127.0.0.1:8765/media/black.png", "400", "no", "no", 2);
        ds.close();

        CartActivity cart = open(CartActivity.class, null);
        assertEquals(2, count(cart, R.id.rv_cart));
        // a row that shows another item keeps nothing of the colour and size it showed before
        RecyclerView rv = cart.findViewById(R.id.rv_cart);
        // One holder is bound to row 0 and then to row 1, so the test sees what rebinding leaves
        // behind: row 1 has no colour, so its background must be null and its size empty.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        rv.getAdapter().bindViewHolder(holder, 1);
        assertNull(holder.itemView.findViewById(R.id.color).getBackground());
        assertEquals("", text(holder.itemView, R.id.size));
        // 150 × 1 + 400 × 2 = 950.
        assertEquals(usd("950.0"), text(cart, R.id.tv_total_cast));
        View r = row(cart, R.id.rv_cart, 0);
        // Raising row 0 to quantity 2 gives 950 + 150 = 1100.
        r.findViewById(R.id.increase).performClick();
        assertEquals("2", text(r, R.id.quantity));
        assertEquals(usd("1100.0"), text(cart, R.id.tv_total_cast));
        // Two decreases from 2 stop at 1, so the total is back at 950.
        r.findViewById(R.id.decrease).performClick();
        r.findViewById(R.id.decrease).performClick();
        assertEquals("1", text(r, R.id.quantity));
        assertEquals(usd("950.0"), text(cart, R.id.tv_total_cast));

        // Deleting the first row leaves only the jeans: 400 × 2 = 800.
        r.findViewById(R.id.delet).performClick();
        assertEquals(1, count(cart, R.id.rv_cart));
        assertEquals(usd("800.0"), text(cart, R.id.tv_total_cast));
        assertEquals("Black Jeans", text(row(cart, R.id.rv_cart, 0), R.id.name));

        // A fresh cart screen still shows one row at quantity 2, so the deletion reached the
        // database and not only the adapter.
        CartActivity again = open(CartActivity.class, null);
        assertEquals(1, count(again, R.id.rv_cart));
        assertEquals("2", text(row(again, R.id.rv_cart, 0), R.id.quantity));
    }
}
