/*
 * Drives the account screens end to end under Robolectric, against the stub server that AppTest
 * starts and resets before every test. Each test types into the real views, taps buttons and
 * pickers, and answers picker requests with canned results. It then checks three things: the toast
 * text, the activity the screen starts next (read through classOf), and the account data saved in
 * the "cagulo_user" preferences. The helpers build on each other: signUpScreen opens registration
 * from StartActivity, fillCustomer and shopForm fill its two tabs, and pickPlace, pickAvatar and
 * chooseArea finish the shop form.
 */
package com.solvivex.solvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Accounts: log-in, routing, sign-up, verification, profile edit and log-out through the screens. */
public class AccountsTest extends AppTest {

    @Before
    public void allowPickers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The store that every check on saved account data reads; assertStartScreen expects it to be
     * empty after log-out.
     */
    static SharedPreferences prefs() {
        return context().getSharedPreferences("cagulo_user", Context.MODE_PRIVATE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the next
     * started screen, or null when there is none.
     */
    static Class<?> next(Activity a) {
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Maps a missing intent to null so assertNull and assertEquals can compare it. A class name
     * that is not on the test classpath fails the test instead of returning null.
     */
    static Class<?> classOf(Intent i) {
        if (i == null) {
            return null;
        }
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the name shown in the first header view of the navigation drawer.
     */
    static String header(User_MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_name)).getText().toString();
    }

    /** The sign-up screen as a new user reaches it: StartActivity's sign-up button. */
    static RegistrationActivity signUpScreen() {
        StartActivity start = open(StartActivity.class, null);
        start.findViewById(R.id.bt_start_sign_up).performClick();
        // The started intent is opened as RegistrationActivity without first checking the class it
        // names.
        return open(RegistrationActivity.class, shadowOf(start).getNextStartedActivity());
    }

    static void awaitToast(String text) {
        // The null check comes first because no toast may have been shown yet.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }

    /**
     * The reset keeps an earlier toast from being read as this tap's answer. waitFor(() -> true)
     * skips its loop and idles the main looper once. The result is null when the tap shows no
     * toast.
     */
    static String tapSignUp(RegistrationActivity reg) {
        ShadowToast.reset();
        tap(reg, R.id.bt_sign_up);
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    void fillCustomer(RegistrationActivity reg, String email) {
        type(reg, R.id.et_user_username, "Sara New");
        type(reg, R.id.et_user_email, email);
        type(reg, R.id.et_user_password, "pass1234");
        type(reg, R.id.et_user_repassword, "pass1234");
    }

    /** Shop tab with every text field filled; the area and the place are left to the caller. */
    RegistrationActivity shopForm() {
        RegistrationActivity reg = signUpScreen();
        ((TabLayout) reg.findViewById(R.id.tabs)).getTabAt(1).select();
        type(reg, R.id.et_shop_username, "Hany Owner");
        type(reg, R.id.et_shop_email, "newshop@example.com");
        type(reg, R.id.et_shop_phone, "01000000009");
        type(reg, R.id.et_shop_password, "pass1234");
        type(reg, R.id.et_shop_repassword, "pass1234");
        tap(reg, R.id.tv_shop_shop_info);
        type(reg, R.id.et_shop_shop_name, "Delta Wear");
        type(reg, R.id.et_shop_address, "1 Port Said Street");
        Spinner areas = reg.findViewById(R.id.shop_spinner);
        // Waits for the area list to load its 4 entries. Position 3 is the last entry;
        // shopFormChecks shows that position 0 still counts as no area chosen.
        waitFor(() -> areas.getAdapter() != null && areas.getCount() == 4);
        return reg;
    }

    static void pickPlace(RegistrationActivity reg) {
        tap(reg, R.id.iv_shop_location);
        // The picker's request is consumed and answered with RESULT_OK and an address plus
        // coordinates. shopSignsUpAndWaitsForVerification expects the address field to show "9
        // Corniche, Alexandria" afterwards, replacing the typed "1 Port Said Street", and shop_lat
        // to be saved as "31.2".
        Intent request = shadowOf(reg).getNextStartedActivity();
        shadowOf(reg).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("address", "9 Corniche, Alexandria").putExtra("latitude", 31.2).putExtra("longitude", 29.9));
    }

    /** A camera photo comes back as a thumbnail Bitmap in the "data" extra. */
    static void pickAvatar(RegistrationActivity reg, int id) {
        tap(reg, id);
        // A 4×4 bitmap is enough to make the form send an image, which the tests then find saved
        // under "/media/upload-".
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    static void chooseArea(RegistrationActivity reg, int position) {
        Spinner areas = reg.findViewById(R.id.shop_spinner);
        areas.setSelection(position);
        // Idles the looper once so the spinner's selection change is delivered before the next
        // tap.
        waitFor(() -> true);
    }

    @Test
    public void customerLogsIn() {
        Intent home = logIn("customer@example.com");
        assertEquals(User_MainActivity.class, classOf(home));
        Map<String, Object> expected = new HashMap<>();
        expected.put("user_type", "customer");
        expected.put("user_id", "1");
        expected.put("user_name", "Mona Customer");
        expected.put("user_email", "customer@example.com");
        expected.put("user_phone", "01000000001");
        expected.put("user_gender", "female");
        expected.put("user_image", "http://127.0.0.1:8765/media/avatar.png");
        expected.put("is_verified", true);
        // The token is not known in advance, so it is copied from the store. The comparison still
        // requires exactly these keys and every other value.
        expected.put("token", prefs().getString("token", null));
        assertEquals(expected, prefs().getAll());
        assertEquals("Mona Customer", header(open(User_MainActivity.class, home)));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        StartActivity start = open(StartActivity.class, null);
        type(start, R.id.et_login_email, "customer@example.com");
        type(start, R.id.et_login_password, "wrong");
        tap(start, R.id.bt_login);
        awaitToast("These credentials do not match our records.");
        assertEquals("These credentials do not match our records.", ShadowToast.getTextOfLatestToast());
        // A failed log-in starts no screen and saves no token.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(prefs().contains("token"));
    }

    @Test
    public void storedAccountOpensItsHome() {
        String[] emails = {"customer@example.com", "shop@example.com", "pending@example.com"};
        Class<?>[] homes = {User_MainActivity.class, Shop_MainActivity.class, ShopVerificationActivity.class};
        for (int i = 0; i < emails.length; i++) {
            // Clearing between accounts, with a synchronous commit, means each relaunch sees only
            // the account just logged in.
            prefs().edit().clear().commit();
            assertEquals(homes[i], classOf(logIn(emails[i])));
            StartActivity relaunch = open(StartActivity.class, null);
            assertEquals(homes[i], next(relaunch));
            assertTrue(relaunch.isFinishing());
        }
    }

    @Test
    public void customerSignsUpWithAvatar() {
        RegistrationActivity reg = signUpScreen();
        fillCustomer(reg, "sara@example.com");
        type(reg, R.id.et_user_mobile, "01000000008");
        tap(reg, R.id.fr_user_female);
        pickAvatar(reg, R.id.user_image);
        tap(reg, R.id.bt_sign_up);
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still returns it.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent home = shadowOf(reg).getNextStartedActivity();
        assertEquals(User_MainActivity.class, classOf(home));
        assertEquals("Sara New", header(open(User_MainActivity.class, home)));
        assertEquals("female", prefs().getString("user_gender", null));
        assertTrue(prefs().getString("user_image", "").contains("/media/upload-"));
    }

    @Test
    public void takenEmailShowsServerMessage() {
        RegistrationActivity reg = signUpScreen();
        fillCustomer(reg, "customer@example.com");
        tap(reg, R.id.fr_user_male);
        tap(reg, R.id.bt_sign_up);
        // The toast shows the server's own text rather than an app string.
        awaitToast("The email has already been taken.");
        assertEquals("The email has already been taken.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(prefs().contains("token"));
    }

    @Test
    public void customerFormChecks() {
        RegistrationActivity reg = signUpScreen();
        // An email of a single space counts as empty and yields fill_all_fields.
        fillCustomer(reg, " ");
        assertEquals(reg.getString(R.string.fill_all_fields), tapSignUp(reg));
        fillCustomer(reg, "sara@example.com");
        type(reg, R.id.et_user_repassword, "pass12345");
        assertEquals(reg.getString(R.string.passwordnotmatch), tapSignUp(reg));
        type(reg, R.id.et_user_repassword, "pass1234");
        // All fields are valid at this point, so the only check left to fail is the gender one.
        assertEquals(reg.getString(R.string.choose_gender), tapSignUp(reg));
        tap(reg, R.id.fr_user_male);
        // A second tap on the same choice clears it, which is why the gender message appears
        // again.
        tap(reg, R.id.fr_user_male);
        assertEquals(reg.getString(R.string.choose_gender), tapSignUp(reg));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void shopSignsUpAndWaitsForVerification() {
        RegistrationActivity reg = shopForm();
        // Area position 3 is saved as shop_area_id "3" below.
        chooseArea(reg, 3);
        pickPlace(reg);
        pickAvatar(reg, R.id.reltv_shop_image);
        type(reg, R.id.et_shop_description, "Everyday wear");
        // The picked place's address replaces the one typed in shopForm.
        assertEquals("9 Corniche, Alexandria", ((EditText) reg.findViewById(R.id.et_shop_address)).getText().toString());
        tap(reg, R.id.bt_sign_up);
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(ShopVerificationActivity.class, next(reg));
        assertEquals("3", prefs().getString("shop_area_id", null));
        assertEquals("31.2", prefs().getString("shop_lat", null));
        assertEquals("Everyday wear", prefs().getString("description", null));
        assertTrue(prefs().getString("user_image", "").contains("/media/upload-"));

        // The screen is opened with no intent; it works only from the account saved by the
        // sign-up.
        ShopVerificationActivity wait = open(ShopVerificationActivity.class, null);
        // The toast is reset so that awaitToast sees this tap's message and not an earlier one.
        ShadowToast.reset();
        tap(wait, R.id.bt_check_again);
        awaitToast(wait.getString(R.string.shop_awaiting_verification));
        assertNull(shadowOf(wait).getNextStartedActivity());
        // Marks the new shop as verified on the stub server, so the same button now leads to the
        // shop home.
        assertTrue(StubServer.verifyShop("newshop@example.com"));
        tap(wait, R.id.bt_check_again);
        waitFor(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Intent home = shadowOf(wait).getNextStartedActivity();
        assertEquals(Shop_MainActivity.class, classOf(home));
        Shop_MainActivity main = open(Shop_MainActivity.class, home);
        // The shop home uses the shop name as its title.
        assertEquals("Delta Wear", main.getSupportActionBar().getTitle());
        shadowOf(main).clickMenuItem(R.id.menu_edit_profile);
        RegistrationActivity edit = open(RegistrationActivity.class, shadowOf(main).getNextStartedActivity());
        // No Facebook link was given at sign-up, so the edit form shows an empty field.
        assertEquals("", ((EditText) edit.findViewById(R.id.et_shop_facebook)).getText().toString());
        assertEquals("9 Corniche, Alexandria", ((EditText) edit.findViewById(R.id.et_shop_address)).getText().toString());
    }

    @Test
    public void shopFormChecks() {
        RegistrationActivity reg = shopForm();
        // The location is checked before the area, so each message appears only once the earlier
        // check passes.
        assertEquals(reg.getString(R.string.choose_location), tapSignUp(reg));
        pickPlace(reg);
        assertEquals(reg.getString(R.string.choose_area), tapSignUp(reg));
        chooseArea(reg, 2);
        chooseArea(reg, 0);
        // Moving back to position 0 after choosing 2 brings the area message back.
        assertEquals(reg.getString(R.string.choose_area), tapSignUp(reg));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void customerEditsProfile() {
        User_MainActivity main = open(User_MainActivity.class, logIn("customer@example.com"));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_account, 0);
        RegistrationActivity reg = open(RegistrationActivity.class, shadowOf(main).getNextStartedActivity());
        // In edit mode the tabs are hidden and only the account's own form is shown.
        assertEquals(View.GONE, reg.findViewById(R.id.tabs).getVisibility());
        assertEquals("Mona Customer", ((EditText) reg.findViewById(R.id.et_user_username)).getText().toString());
        // Only user_name is expected to change; the typed password does not appear among the saved
        // values.
        Map<String, Object> expected = new HashMap<>(prefs().getAll());
        expected.put("user_name", "Mona Edited");
        type(reg, R.id.et_user_username, "Mona Edited");
        // This is the same password logIn uses, so the account still works after the edit.
        type(reg, R.id.et_user_password, "secret123");
        type(reg, R.id.et_user_repassword, "secret123");
        tap(reg, R.id.bt_sign_up);
        awaitToast(reg.getString(R.string.profile_edited));
        assertEquals(expected, prefs().getAll());
        assertEquals(User_MainActivity.class, next(reg));
    }

    @Test
    public void shopEditsProfile() {
        Shop_MainActivity main = open(Shop_MainActivity.class, logIn("shop@example.com"));
        shadowOf(main).clickMenuItem(R.id.menu_edit_profile);
        RegistrationActivity reg = open(RegistrationActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, reg.findViewById(R.id.tabs).getVisibility());
        Spinner areas = reg.findViewById(R.id.shop_spinner);
        waitFor(() -> areas.getAdapter() != null);
        // Tapping the shop info section and then idling lets the saved area be selected before it
        // is read.
        tap(reg, R.id.tv_shop_shop_info);
        waitFor(() -> true);
        assertEquals("Cairo", areas.getSelectedItem().toString());
        Map<String, Object> expected = new HashMap<>(prefs().getAll());
        expected.put("shop_name", "Cairo Fashion House");
        type(reg, R.id.et_shop_shop_name, "Cairo Fashion House");
        type(reg, R.id.et_shop_password, "secret123");
        type(reg, R.id.et_shop_repassword, "secret123");
        tap(reg, R.id.bt_sign_up);
        awaitToast(reg.getString(R.string.profile_edited));
        assertEquals(expected, prefs().getAll());
        assertEquals(Shop_MainActivity.class, next(reg));
    }

    @Test
    public void customerLogsOutFromDrawerAndBackIn() {
        User_MainActivity main = open(User_MainActivity.class, logIn("customer@example.com"));
        // The token is removed from both maps before comparing, so only the other saved values
        // must match after logging back in.
        Map<String, ?> before = new HashMap<>(prefs().getAll());
        tap(main, R.id.nav_user_logout);
        assertStartScreen(main);
        assertEquals(User_MainActivity.class, classOf(logIn("customer@example.com")));
        Map<String, ?> after = new HashMap<>(prefs().getAll());
        before.remove("token");
        after.remove("token");
        assertEquals(before, after);
    }

    @Test
    public void shopLogsOutFromMenuAndBackIn() {
        Shop_MainActivity main = open(Shop_MainActivity.class, logIn("shop@example.com"));
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        assertStartScreen(main);
        assertEquals(Shop_MainActivity.class, classOf(logIn("shop@example.com")));
        // The shop account is user "2" on the stub server.
        assertEquals("2", prefs().getString("user_id", null));
    }

    /**
     * Log-out must finish the home screen, empty the store and start StartActivity. That
     * StartActivity stays open on its log-in form because no account is saved.
     */
    void assertStartScreen(Activity home) {
        assertTrue(home.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity.class, classOf(i));
        StartActivity start = open(StartActivity.class, i);
        assertFalse(start.isFinishing());
        assertTrue(start.findViewById(R.id.et_login_email).isShown());
    }
}
