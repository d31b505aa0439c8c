/*
 * Exercises the shop account's screens: the home list of the shop's own products, the add and edit
 * product forms, and deleting from the details screen. Each form is reached from the shop home or
 * a product's details, after allowStorage answers the storage prompt the form starts when it
 * opens. Spinner choices go through choose and entries, which let the main looper run layout
 * passes so the cascading main, second and sub-category spinners load in order. Photo slots are
 * filled by handing a picker result back to the form, and pick waits for that slot's progress bar
 * to hide. Saved products are then followed back through the shop home, details and edit screens.
 */
package com.solvivex.solvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/** The shop owner's screens: the shop home, adding, editing and deleting a product. */
public class ShopOwnerTest extends AppTest {

    /**
     * The six photo slots in order, index 0 being the main photo; BARS holds each slot's progress
     * bar at the same index, so pick can wait on BARS[i] for SLOTS[i].
     */
    private static final int[] SLOTS = {R.id.product_image, R.id.im2, R.id.im3, R.id.im4, R.id.im5, R.id.im6};
    private static final int[] BARS = {R.id.progress_image, R.id.pb2, R.id.pb3, R.id.pb4, R.id.pb5, R.id.pb6};

    private static Shop_MainActivity openHome() {
        // Checks that the intent from logging in targets the shop home, opens it, and returns once
        // its product list has rows.
        Shop_MainActivity home = show(Shop_MainActivity.class, logIn("shop@example.com"));
        waitFor(() -> rows(home, R.id.products_rv).getAdapter().getItemCount() > 0);
        return home;
    }

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        // Fails if the intent targets another activity class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Gives the list a fixed 1080 × 4000 pixel size and lays it out, so its rows are bound as
        // child views before they are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Joins each row's text with ", ", so rows M and 32 give "M, 32"; every row of these lists is
     * itself a TextView.
     */
    private static String texts(Activity a, int list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(a, list).getAdapter().getItemCount(); i++) {
            b.append(i == 0 ? "" : ", ").append(((TextView) row(a, list, i)).getText());
        }
        return b.toString();
    }

    /** Chooses a spinner entry once the screen has laid out (and shown) the spinner's entries. */
    private static void choose(Activity a, int spinner, int position) {
        // Settling first lets the spinner be laid out, so the selection is made as a user would
        // make it after seeing the entries.
        settle();
        // Robolectric's spinner would otherwise report the choice at once and again on layout
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // The property is cleared so later spinners are unaffected; settling afterwards runs the
        // selection listener and any load it posts.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        settle();
    }

    /** Lets the screen run its layout passes, as it does before a user can tap anything. */
    private static void settle() {
        // Advances the main looper by 100 ms, running the layout and listener callbacks posted
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String msg(int id) {
        return context().getString(id);
    }

    private static Intent photo() {
        // An 8 × 8 blue bitmap under the data extra, the shape of a camera thumbnail result.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return new Intent().putExtra("data", bitmap);
    }

    /** Taps photo slot i, and the picker hands back the result; its upload may still run. */
    private static void picked(Activity a, int i, int resultCode, Intent result) {
        // The slot tap starts the picker; its intent is taken from the queue and answered with the
        // given result code and data.
        tap(a, SLOTS[i]);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), resultCode, result);
    }

    /** Picks as picked does and waits until the upload has ended. */
    private static void pick(Activity a, int i, int resultCode, Intent result) {
        picked(a, i, resultCode, result);
        // Each slot's bar hides when its upload ends, so this also returns after a failed or
        // cancelled pick.
        waitFor(() -> a.findViewById(BARS[i]).getVisibility() == View.GONE);
    }

    /** Opens AddProductActivity from the shop menu; the user allows the storage prompt it shows. */
    private static AddProductActivity openAdd() {
        Shop_MainActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.menu_add_product);
        return allowStorage(next(home, AddProductActivity.class));
    }

    /** The user allows the storage prompt that the product form shows when it opens. */
    private static <T extends Activity> T allowStorage(T form) {
        // The first launch the form makes is the permission prompt; consuming it lets later next
        // calls see the following launch, and the permission is then granted.
        shadowOf(form).getNextStartedActivity();
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return form;
    }

    private static void addColour(Activity a, int colour) {
        tap(a, R.id.tv_color_add);
        // The colour dialog's swatches are tagged with their colour int, so findViewWithTag picks
        // the swatch by value, and OK confirms it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(colour).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Waits until the spinner offers these entries after its prompt, and the screen lays them out. */
    private static void entries(Activity a, int spinner, String expected) {
        waitFor(() -> {
            SpinnerAdapter adapter = ((Spinner) a.findViewById(spinner)).getAdapter();
            StringBuilder b = new StringBuilder();
            // Counting starts at 1 to skip position 0, the prompt, so an expected "" means the
            // spinner offers only its prompt.
            for (int i = 1; adapter != null && i < adapter.getCount(); i++) {
                b.append(i == 1 ? "" : ", ").append(adapter.getItem(i));
            }
            return adapter != null && b.toString().equals(expected);
        });
        settle();
    }

    /** Taps the product row at position in a product list and opens its details once loaded. */
    private static ProductDetailsActivity details(Activity list, int position, String name) {
        row(list, R.id.products_rv, position).performClick();
        ProductDetailsActivity details = next(list, ProductDetailsActivity.class);
        // Waiting for the expected name checks both that the right row was tapped and that the
        // product has loaded.
        waitFor(() -> text(details, R.id.product_name).equals(name));
        return details;
    }

    private static EditProductActivity edit(ProductDetailsActivity details) {
        // The edit item in the details menu opens EditProductActivity, and its storage prompt is
        // allowed just as when adding.
        shadowOf(details).clickMenuItem(R.id.edit_product);
        return allowStorage(next(details, EditProductActivity.class));
    }

    @Test
    public void shopHomeListsOwnProductsAndOpensThemWithTheShopMenu() {
        Shop_MainActivity home = openHome();
        // The shop's own list shows Yellow Bag first and Black Jeans at index 4.
        assertEquals("Yellow Bag", text(row(home, R.id.products_rv, 0), R.id.et_product_name));
        assertEquals("Black Jeans", text(row(home, R.id.products_rv, 4), R.id.et_product_name));
        ProductDetailsActivity details = details(home, 0, "Yellow Bag");
        Toolbar toolbar = details.findViewById(R.id.toolbar);
        // On the shop's details screen the toolbar offers both edit and delete.
        assertNotNull(toolbar.getMenu().findItem(R.id.edit_product));
        assertNotNull(toolbar.getMenu().findItem(R.id.delet_product));
    }

    @Test
    public void shopMenuOpensAddProductAndProfileAndLogsOut() {
        Shop_MainActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.menu_add_product);
        assertEquals(AddProductActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.menu_edit_profile);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logging out starts StartActivity, finishes the home, and removes token from the
        // cagulo_user preferences.
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(home.getSharedPreferences("cagulo_user", 0).contains("token"));
    }

    @Test
    public void addedProductShowsInTheShopAndItsDetails() {
        AddProductActivity add = openAdd();
        type(add, R.id.et_product_name, "Linen Shirt");
        type(add, R.id.et_description, "Light and cool.");
        type(add, R.id.et_price, "180");
        type(add, R.id.et_price_original, "250.5");
        // Choosing main category 1, then its second and sub-category, gives the pick Shirts /
        // T-shirts; Trousers, with its sub spinner left at the prompt, is then added as a plain
        // category.
        choose(add, R.id.spinner_main_category, 1);
        entries(add, R.id.spinner_second_category, "Shirts, Trousers, Shoes");
        choose(add, R.id.spinner_second_category, 1);
        entries(add, R.id.spinner_sub_category, "T-shirts, Formal shirts");
        choose(add, R.id.spinner_sub_category, 1);
        tap(add, R.id.bt_add_cate);
        choose(add, R.id.spinner_second_category, 2);
        entries(add, R.id.spinner_sub_category, "Jeans, Chinos");
        tap(add, R.id.bt_add_cate);
        assertEquals("Shirts / T-shirts, Trousers", texts(add, R.id.rv_categories));
        addColour(add, Color.BLACK);
        tap(add, R.id.tv_size_add);
        Dialog sizes = ShadowDialog.getLatestDialog();
        // Sizes are ticked 32 then M, but the list reads "M, 32", so it does not follow the tap
        // order.
        sizes.findViewById(R.id.ck_32).performClick();
        sizes.findViewById(R.id.ck_m).performClick();
        sizes.findViewById(R.id.bt_ok).performClick();
        assertEquals("M, 32", texts(add, R.id.rv_sizes));
        // Slots 1 to 4 get camera photos, and each upload is waited for.
        for (int i = 1; i < 5; i++) {
            pick(add, i, Activity.RESULT_OK, photo()); // camera photos
        }
        picked(add, 0, Activity.RESULT_OK, photo()); // the main photo last: it is still uploading
        // Saving while slot 0 is still uploading is refused with R.string.image_uploading.
        tap(add, R.id.bt_add_product);
        assertEquals(msg(R.string.image_uploading), toast());
        // Slot 5 is filled from a gallery URI instead: the PNG bytes of the same bitmap are
        // registered with the content resolver so the form can read them from that URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ((Bitmap) photo().getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri gallery = Uri.parse("content://media/external/images/media/6");
        shadowOf(add.getContentResolver()).registerInputStream(gallery, new ByteArrayInputStream(png.toByteArray()));
        pick(add, 5, Activity.RESULT_OK, new Intent().setData(gallery));
        // The main photo's upload is awaited before saving again.
        waitFor(() -> add.findViewById(BARS[0]).getVisibility() == View.GONE);

        tap(add, R.id.bt_add_product);
        // A successful save opens the shop home, where the new product is first.
        Shop_MainActivity shop = next(add, Shop_MainActivity.class);
        waitFor(() -> rows(shop, R.id.products_rv).getAdapter().getItemCount() > 0);
        ProductDetailsActivity details = details(shop, 0, "Linen Shirt");
        // The details keep the price with its currency, the original 250.5 as typed in a visible
        // frame, all six photos, the black colour and both sizes.
        assertEquals("180 USD", text(details, R.id.product_price));
        assertEquals("250.5", text(details, R.id.product_price_original));
        assertEquals(View.VISIBLE, details.findViewById(R.id.original_price_fram).getVisibility());
        assertEquals(6, ((ViewPager) details.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(Color.BLACK, ((ColorDrawable) row(details, R.id.rv_colors, 0).getBackground()).getColor());
        assertEquals("M, 32", texts(details, R.id.rv_sizes));
        // The edit form reads back both category picks, in the order the server returns them.
        assertEquals("Trousers, Shirts / T-shirts", texts(edit(details), R.id.rv_categories));
    }

    @Test
    public void addProductKeepsFiveCategoryPicksAndTapsRemovePicksAndColours() {
        AddProductActivity add = openAdd();
        // Dresses' main category is chosen; tapping add before choosing a second category is
        // refused with R.string.choose_chategory.
        choose(add, R.id.spinner_main_category, 2);
        entries(add, R.id.spinner_second_category, "Dresses, Skirts, Bags");
        tap(add, R.id.bt_add_cate);
        assertEquals(msg(R.string.choose_chategory), toast());
        choose(add, R.id.spinner_second_category, 1);
        entries(add, R.id.spinner_sub_category, "Evening dresses, Casual dresses");
        // Sub positions 0, 1 and 2 add Dresses alone and then Dresses with each of its two
        // sub-categories, three picks in all.
        for (int sub = 0; sub < 3; sub++) {
            choose(add, R.id.spinner_sub_category, sub);
            tap(add, R.id.bt_add_cate);
        }
        choose(add, R.id.spinner_second_category, 2);
        entries(add, R.id.spinner_sub_category, "Mini skirts");
        // Skirts alone and Skirts / Mini skirts bring the picks to five, so a sixth, Bags with no
        // sub-categories, is refused with R.string.addlimit.
        tap(add, R.id.bt_add_cate);
        choose(add, R.id.spinner_sub_category, 1);
        tap(add, R.id.bt_add_cate);
        choose(add, R.id.spinner_second_category, 3);
        entries(add, R.id.spinner_sub_category, "");
        tap(add, R.id.bt_add_cate);
        assertEquals(msg(R.string.addlimit), toast());
        View first = row(add, R.id.rv_categories, 0);
        first.performClick();
        first.performClick(); // a second tap while the row is being removed
        // Only the first pick, Dresses alone, is gone: the second tap removes no other row,
        // leaving four.
        assertEquals("Dresses / Evening dresses, Dresses / Casual dresses, Skirts, Skirts / Mini skirts",
                texts(add, R.id.rv_categories));

        addColour(add, Color.WHITE);
        addColour(add, Color.BLACK);
        View white = row(add, R.id.rv_colors, 0);
        // Two taps on the white swatch likewise remove only it, leaving black as the single
        // colour.
        white.performClick();
        white.performClick();
        assertEquals(1, rows(add, R.id.rv_colors).getAdapter().getItemCount());
        assertEquals(Color.BLACK, ((ColorDrawable) row(add, R.id.rv_colors, 0).getBackground()).getColor());

        choose(add, R.id.spinner_main_category, 1); // another main category drops the picks
        // The category list is emptied by the new main-category choice.
        assertEquals(0, rows(add, R.id.rv_categories).getAdapter().getItemCount());
    }

    @Test
    public void addProductChecksShowTheirMessagesAndTheServersRefusal() {
        AddProductActivity add = openAdd();
        // The checks run in order: an empty name and description come first.
        tap(add, R.id.bt_add_product);
        assertEquals(msg(R.string.fill_all_fields), toast());
        type(add, R.id.et_product_name, "Wool Socks");
        type(add, R.id.et_description, "Warm.");
        tap(add, R.id.bt_add_product);
        assertEquals(msg(R.string.no_image_uploaded), toast());
        // A cancelled picker shows R.string.image_upload_failed; a good photo then moves the check
        // on to categories.
        pick(add, 0, Activity.RESULT_CANCELED, null);
        assertEquals(msg(R.string.image_upload_failed), toast());
        pick(add, 0, Activity.RESULT_OK, photo());
        tap(add, R.id.bt_add_product);
        assertEquals(msg(R.string.choose_chategory), toast());
        choose(add, R.id.spinner_main_category, 1);
        entries(add, R.id.spinner_second_category, "Shirts, Trousers, Shoes");
        choose(add, R.id.spinner_second_category, 3);
        entries(add, R.id.spinner_sub_category, "");
        tap(add, R.id.bt_add_cate);
        // A price of "." passes the form's checks but is refused by the server, whose message
        // appears as a toast, and no screen is started.
        type(add, R.id.et_price, ".");
        tap(add, R.id.bt_add_product);
        waitFor(() -> toast().contains("The price must be a number."));
        assertNull(shadowOf(add).peekNextStartedActivity());

        // a product without sizes and colours goes to the cart even from the shop's own screen
        type(add, R.id.et_price, "30");
        // With a valid price the product saves, and its details add it to the cart with no size or
        // colour chosen.
        tap(add, R.id.bt_add_product);
        ProductDetailsActivity details = details(next(add, Shop_MainActivity.class), 0, "Wool Socks");
        tap(details, R.id.add_to_cart);
        assertEquals(msg(R.string.added_to_cart), toast());
    }

    @Test
    public void editedProductWithoutDiscountIsSavedOnTheServer() {
        ProductDetailsActivity details = details(openHome(), 0, "Yellow Bag");
        EditProductActivity edit = edit(details);
        // Yellow Bag loads into the form with price 250, original 0.00, one size, one category and
        // one colour.
        assertEquals("Yellow Bag", text(edit, R.id.et_product_name));
        assertEquals("250", text(edit, R.id.et_price));
        assertEquals("0.00", text(edit, R.id.et_price_original));
        assertEquals("Summer bag.", text(edit, R.id.et_description));
        assertEquals("One size", texts(edit, R.id.rv_sizes));
        assertEquals("Bags", texts(edit, R.id.rv_categories));
        assertEquals(1, rows(edit, R.id.rv_colors).getAdapter().getItemCount());
        // Only the name and the price are changed before saving.
        type(edit, R.id.et_product_name, "Straw Bag");
        type(edit, R.id.et_price, "275");
        tap(edit, R.id.bt_add_product);
        Shop_MainActivity shop = next(edit, Shop_MainActivity.class);
        assertEquals(msg(R.string.product_edited), toast());
        waitFor(() -> rows(shop, R.id.products_rv).getAdapter().getItemCount() > 0);
        // The shop home's first row already shows the new price with its currency.
        assertEquals("275 USD", text(row(shop, R.id.products_rv, 0), R.id.et_product_price));
        ProductDetailsActivity saved = details(shop, 0, "Straw Bag");
        // An original price of 0.00 keeps the struck-price frame hidden after saving.
        assertEquals(View.GONE, saved.findViewById(R.id.original_price_fram).getVisibility());
        assertEquals(1, ((ViewPager) saved.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void editSendsEachSlotsPhotoOnceUploaded() {
        EditProductActivity edit = edit(details(openHome(), 0, "Yellow Bag"));
        // Slot 1 finishes its upload while slot 0 is left uploading, so saving is refused with
        // R.string.image_uploading until slot 0's bar hides.
        pick(edit, 1, Activity.RESULT_OK, photo());
        picked(edit, 0, Activity.RESULT_OK, photo());
        tap(edit, R.id.bt_add_product);
        assertEquals(msg(R.string.image_uploading), toast());
        waitFor(() -> edit.findViewById(BARS[0]).getVisibility() == View.GONE);
        tap(edit, R.id.bt_add_product);
        ProductDetailsActivity saved = details(next(edit, Shop_MainActivity.class), 0, "Yellow Bag");
        // The saved product has two images, one per filled slot.
        assertEquals(2, ((ViewPager) saved.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** When a category's sub-categories cannot be loaded, the category is added alone. */
    @Test
    public void failedSubCategoryLoadAddsThePlainCategory() {
        Shop_MainActivity home = openHome();
        EditProductActivity edit = edit(details(home, 0, "Yellow Bag"));
        // The edit form loads its second categories while the server still answers, before the add
        // form is opened on top.
        choose(edit, R.id.spinner_main_category, 1);
        entries(edit, R.id.spinner_second_category, "Shirts, Trousers, Shoes");
        shadowOf(home).clickMenuItem(R.id.menu_add_product);
        AddProductActivity add = allowStorage(next(home, AddProductActivity.class));
        choose(add, R.id.spinner_main_category, 1);
        entries(add, R.id.spinner_second_category, "Shirts, Trousers, Shoes");
        choose(add, R.id.spinner_second_category, 1);
        entries(add, R.id.spinner_sub_category, "T-shirts, Formal shirts");
        choose(add, R.id.spinner_sub_category, 1);
        // StubServer.stop() makes the sub-category loads that follow fail.
        StubServer.stop();
        choose(add, R.id.spinner_second_category, 2);
        // Trousers is added alone: the T-shirts pick made earlier under Shirts is not carried
        // over.
        tap(add, R.id.bt_add_cate);
        assertEquals("Trousers", texts(add, R.id.rv_categories));
        // The edit form, whose second categories loaded before the stop, also adds Shirts alone.
        choose(edit, R.id.spinner_second_category, 1);
        tap(edit, R.id.bt_add_cate);
        assertEquals("Shirts", texts(edit, R.id.rv_categories));
    }

    @Test
    public void editChecksAndANewSubCategoryPickReplaceTheCategories() {
        EditProductActivity edit = edit(details(openHome(), 1, "Evening Dress"));
        // The picks are read before and after settling, and must stay the same.
        assertEquals("Dresses / Evening dresses", texts(edit, R.id.rv_categories));
        settle(); // the main spinner's first report of its prompt keeps the product's picks
        assertEquals("Dresses / Evening dresses", texts(edit, R.id.rv_categories));
        // A name of a single space counts as empty.
        type(edit, R.id.et_product_name, " ");
        tap(edit, R.id.bt_add_product);
        assertEquals(msg(R.string.fill_all_fields), toast());
        type(edit, R.id.et_product_name, "Evening Gown");
        // Tapping the only pick removes it, so saving without categories is refused.
        row(edit, R.id.rv_categories, 0).performClick();
        tap(edit, R.id.bt_add_product);
        assertEquals(msg(R.string.choose_chategory), toast());
        choose(edit, R.id.spinner_main_category, 2);
        entries(edit, R.id.spinner_second_category, "Dresses, Skirts, Bags");
        choose(edit, R.id.spinner_second_category, 1);
        entries(edit, R.id.spinner_sub_category, "Evening dresses, Casual dresses");
        // Sub position 2 is Casual dresses; after saving, the reopened edit form shows only this
        // pick.
        choose(edit, R.id.spinner_sub_category, 2);
        tap(edit, R.id.bt_add_cate);
        tap(edit, R.id.bt_add_product);
        Shop_MainActivity shop = next(edit, Shop_MainActivity.class);
        // Waits for more than one row because the renamed product is read at position 1.
        waitFor(() -> rows(shop, R.id.products_rv).getAdapter().getItemCount() > 1);
        assertEquals("Dresses / Casual dresses", texts(edit(details(shop, 1, "Evening Gown")), R.id.rv_categories));
    }

    @Test
    public void deletedProductLeavesTheShop() {
        ProductDetailsActivity details = details(openHome(), 0, "Yellow Bag");
        shadowOf(details).clickMenuItem(R.id.delet_product);
        // Deleting from the details screen returns to the shop home with the
        // R.string.product_deleted toast.
        Shop_MainActivity shop = next(details, Shop_MainActivity.class);
        assertEquals(msg(R.string.product_deleted), toast());
        waitFor(() -> rows(shop, R.id.products_rv).getAdapter().getItemCount() > 0);
        // Yellow Bag was at position 0, so after the deletion Evening Dress is first.
        assertEquals("Evening Dress", text(row(shop, R.id.products_rv, 0), R.id.et_product_name));
    }
}
