/*
 * Builds the signed-in shopper's home screen: a drawer with a profile header, a banner ad, three
 * category cards, and horizontal lists of shops, latest offers and trending products above an
 * image slider. onCreate wires the views and click handlers, then queues two Volley requests on
 * the MySingleton queue. The feed request fills all four sections and starts a Timer that moves
 * the slider forward. The version request may show an update dialog. The Timer and the cart badge
 * are shared across callbacks: onDestroy cancels the timer, and the badge, found in
 * onPrepareOptionsMenu, is refreshed from the local DataSource on each resume.
 */
package com.solvivex.solvivex;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Adapters.ProductMainpageAdapter;
import com.solvivex.solvivex.Adapters.ShopsMainpageAdapter;
import com.solvivex.solvivex.Adapters.ViewPagerAdapter;
import com.solvivex.solvivex.Database.DataSource;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;
import com.solvivex.solvivex.Models.AdsModel;
import com.solvivex.solvivex.Models.ProductModel;
import com.solvivex.solvivex.Models.ShopModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer items and for the three category cards, so both
 * onNavigationItemSelected and onClick must tell their sources apart.
 */
public class User_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Opened in onCreate on the "cagulo_user" file; it supplies the drawer header's name and image
     * and the bearer token for the feed request.
     */
    SharedPreferences sharedPreferences;
    RecyclerView mshops_recycler;
    RecyclerView mlastoffers_recycler;
    RecyclerView mtrend_products_recycler;
    LinearLayoutManager mshops_Manager;
    LinearLayoutManager mlastoffers_Manager;
    LinearLayoutManager mtrend_products_Manager;
    ShopsMainpageAdapter mshopsAdapter;
    TextView nav_user_logout;
    ProductMainpageAdapter mlastoffersAdapter;
    ProductMainpageAdapter mtrend_productsAdapter;
    TextView mtv_all_shops, mtv_last_offers, mtv_trend_products;
    CardView men_cate, women_cate, kids_cate;
    ViewPager viewPager;
    /**
     * Each of these lists is rebuilt inside the feed response and handed to a new adapter for its
     * RecyclerView.
     */
    List<ShopModel> shoplist;
    List<ProductModel> lastoffers_list;
    List<ProductModel> trend_products_list;
    /**
     * Created with the activity rather than in the response, so the slider adapter and the
     * rotation task always get a non-null list, even when parsing stops before the ads section.
     */
    List<AdsModel> ads_list=new ArrayList<>();
    ViewPagerAdapter ads_adapter;
    TabLayout tabLayout;
    /**
     * Stays null until a feed response has scheduled the slider rotation. onDestroy relies on its
     * catch block for the null case.
     */
    Timer timer;
    AdView mAdView;
    AdRequest adRequest;
    /**
     * The cart badge inside the cart item's action view. onResume uses it only after
     * onPrepareOptionsMenu has assigned it.
     */
    TextView count;

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource lookup after this goes through the context returned by
        // LocaleHelper.onAttach. That is why recreate() after setLocale is enough to redraw the
        // screen in the new language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Runs before any text is set from code, so the strings read later in onCreate come from
        // the chosen language.
        MethodHelper.language_Action(this);
        sharedPreferences = getSharedPreferences("cagulo_user", MODE_PRIVATE);

        mAdView = findViewById(R.id.adView);
        // The ad view loads a plain request with no extra targeting. The request object is kept in
        // a field but is not used again in this class.
        adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle must listen to the drawer to animate its icon while the drawer slides.
        // syncState makes the icon match the drawer's current open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first menu entry (home) as the current screen. onNavigationItemSelected treats
        // that entry as a no-op.
        navigationView.getMenu().getItem(0).setChecked(true);

        CircleImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.nav_header_image);
        TextView username = navigationView.getHeaderView(0).findViewById(R.id.nav_header_name);
        // Both values come from the saved preferences. When nothing was saved they are null, and
        // Glide and setText receive null.
        Glide.with(this).load(sharedPreferences.getString("user_image", null)).into(imageView);
        username.setText(sharedPreferences.getString("user_name", null));


        nav_user_logout = findViewById(R.id.nav_user_logout);
        nav_user_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodHelper.logOut(User_MainActivity.this);
            }
        });


        viewPager = findViewById(R.id.user_viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        // The second argument makes the dots follow the adapter. They therefore appear once the
        // feed response sets the slider adapter later.
        tabLayout.setupWithViewPager(viewPager, true);

        //cats
        men_cate = findViewById(R.id.men_cate);
        // All three cards share onClick below, which compares the clicked view against these
        // fields.
        men_cate.setOnClickListener(this);
        women_cate = findViewById(R.id.women_cate);
        women_cate.setOnClickListener(this);
        kids_cate = findViewById(R.id.kids_cate);
        kids_cate.setOnClickListener(this);

        mtv_all_shops = findViewById(R.id.tv_all_shops);
        mtv_all_shops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(User_MainActivity.this, ShopListActivity.class);
                startActivity(intent);
            }
        });
        mshops_recycler = findViewById(R.id.rv_shops);
        mshops_Manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mshops_recycler.setLayoutManager(mshops_Manager);
        // The lists grow only after the feed response arrives, so a fixed size is not promised.
        mshops_recycler.setHasFixedSize(false);

        mtv_last_offers = findViewById(R.id.last_offers_lable);
        mtv_last_offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(User_MainActivity.this, UserProductsActivity.class);
                // This flag and the title extra tell UserProductsActivity which product list to
                // load and what heading to show. The trending label below sends "trend_products"
                // instead.
                intent.putExtra("last_offers",true);
                intent.putExtra("subcat_name",getString(R.string.last_products));
                startActivity(intent);
            }
        });
        mlastoffers_recycler = findViewById(R.id.rv_last_products);
        mlastoffers_Manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mlastoffers_recycler.setLayoutManager(mlastoffers_Manager);
        mlastoffers_recycler.setHasFixedSize(false);

        mtv_trend_products = findViewById(R.id.trend_products_lable);
        mtv_trend_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(User_MainActivity.this, UserProductsActivity.class);
                intent.putExtra("trend_products",true);
                intent.putExtra("subcat_name",getString(R.string.trend_products));
                startActivity(intent);
            }
        });
        mtrend_products_recycler = findViewById(R.id.rv_trend_products);
        mtrend_products_Manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mtrend_products_recycler.setLayoutManager(mtrend_products_Manager);
        mtrend_products_recycler.setHasFixedSize(false);
        // Both requests are queued back to back and complete in any order. The version check only
        // shows a dialog and never touches the feed views.
        getAppVersion(MethodHelper.getAppVersion(this));
        getMainPageData();
    }

    private void getMainPageData() {
        // The feed endpoint is built from the base address stored in the Domain string resource.
        String url = getString(R.string.Domain)+"static-feed";
        Log.v("URL_",""+url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray shop_array=null;
                try {
                    // The response holds a "data" array of sections, each with its own "data"
                    // array. Section 0 is shops, 1 is slider ads, 2 is latest offers and 3 is
                    // trending products. They are parsed in the order 0, 2, 3, 1, so ads come
                    // last.
                    JSONArray jsonArray = response.getJSONArray("data");
                    JSONObject shop_obj= jsonArray.getJSONObject(0);
                    shop_array=shop_obj.getJSONArray("data");
                    shoplist =new ArrayList<>();
                    ShopModel model;
                    for (int i=0;i<shop_array.length();i++){
                        model=new ShopModel();
                        JSONObject obj= shop_array.getJSONObject(i);
                        model.setId(obj.getString("id"));
                        model.setName(obj.getString("name"));
                        // Shops show the "small" size of their avatar. Products below use the
                        // "medium" size of their first image.
                        model.setImage(obj.getJSONObject("avatar").getString("small"));
                        shoplist.add(model);
                    }
                    // A new adapter is created on every response instead of updating an existing
                    // one, so the list always matches this response exactly.
                    mshopsAdapter=new ShopsMainpageAdapter(User_MainActivity.this,shoplist);
                    mshops_recycler.setAdapter(mshopsAdapter);
                    //last offers
                    JSONObject lastoffers_obj=jsonArray.getJSONObject(2);
                    JSONArray lastoffers_array=lastoffers_obj.getJSONArray("data");
                    lastoffers_list=new ArrayList<>();
                    for (int i=0;i<lastoffers_array.length();i++){
                        ProductModel model1=new ProductModel();
                        JSONObject obj= lastoffers_array.getJSONObject(i);
                        model1.setId(obj.getString("id"));
                        // With org.json, a JSON null read by getString comes back as the text
                        // "null". Such prices are shown as "0", so a null price and null original
                        // price become "0" and "0".
                        if(obj.getString("price").equals("null")){
                            model1.setPrice("0");
                        }else {
                            model1.setPrice(obj.getString("price"));
                        }
                        if (obj.getString("original_price").equals("null")){
                            model1.setOriginal_price("0");
                        }else {
                            model1.setOriginal_price(obj.getString("original_price"));
                        }
                        // A product whose "images" array is empty throws here. Control jumps to
                        // the catch below and skips every later section, including trending
                        // products and the ads.
                        model1.setImage(obj.getJSONArray("images").getJSONObject(0).getString("medium"));
                        lastoffers_list.add(model1);
                    }
                    mlastoffersAdapter=new ProductMainpageAdapter(User_MainActivity.this,lastoffers_list);
                    mlastoffers_recycler.setAdapter(mlastoffersAdapter);

                    //trend products
                    JSONObject trend_products_obj=jsonArray.getJSONObject(3);
                    JSONArray trend_products_array=trend_products_obj.getJSONArray("data");
                    trend_products_list=new ArrayList<>();
                    for (int i=0;i<trend_products_array.length();i++){
                        ProductModel model1=new ProductModel();
                        JSONObject obj= trend_products_array.getJSONObject(i);
                        model1.setId(obj.getString("id"));
                        if(obj.getString("price").equals("null")){
                            model1.setPrice("0");
                        }else {
                            model1.setPrice(obj.getString("price"));
                        }
                        if (obj.getString("original_price").equals("null")){
                            model1.setOriginal_price("0");
                        }else {
                            model1.setOriginal_price(obj.getString("original_price"));
                        }
                        // The trending section applies the same "null" to "0" rule for prices and
                        // uses the same first-image lookup as the latest offers section.
                        model1.setImage(obj.getJSONArray("images").getJSONObject(0).getString("medium"));
                        trend_products_list.add(model1);
                    }
                    mtrend_productsAdapter=new ProductMainpageAdapter(User_MainActivity.this,trend_products_list);
                    mtrend_products_recycler.setAdapter(mtrend_productsAdapter);

                    //slider
                    JSONObject ads_obj=jsonArray.getJSONObject(1);
                    JSONArray ads_array=ads_obj.getJSONArray("data");
                    AdsModel adsModel;
                    for (int i=0;i<ads_array.length();i++){
                        adsModel=new AdsModel();
                        JSONObject obj= ads_array.getJSONObject(i);
                        // When an ad carries both keys, the link is stored because its setId call
                        // runs second. When it carries neither, the id stays unset and only the
                        // type and image are filled.
                        if (obj.has("target_id")){
                            adsModel.setId(obj.getString("target_id"));
                        }
                        if (obj.has("target_link")){
                            adsModel.setId(obj.getString("target_link"));
                        }
                        adsModel.setType(obj.getString("target_type"));
                        adsModel.setImage(obj.getJSONObject("image").getString("medium"));
                        // Ads are appended, not replaced. ads_list is created once per activity
                        // and getMainPageData runs once per onCreate.
                        ads_list.add(adsModel);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // This runs after the try block on both success and failure, so the slider always
                // receives an adapter once a response arrives.
                ads_adapter=new ViewPagerAdapter(User_MainActivity.this,ads_list);
                viewPager.setAdapter(ads_adapter);
                // A screen destroyed before the feed arrived (e.g. recreated for a new language)
                // starts no timer that onDestroy could no longer cancel.
                if (isDestroyed()) {
                    return;
                }
                final TimerTask timerTask=new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread. Posting to the
                        // ViewPager moves the page change onto the UI thread, where view changes
                        // must happen.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                // nothing to rotate when there are no ads
                                if (ads_list.size() > 0) {
                                    // The page index wraps around. With 3 ads and page 2 showing,
                                    // (2+1)%3 = 0 returns to the first ad.
                                    viewPager.setCurrentItem((viewPager.getCurrentItem()+1)%ads_list.size());
                                }
                            }
                        });
                    }
                };
                timer=new Timer();
                // The first move comes 3000 ms after the response, then one every 3500 ms until
                // onDestroy cancels the timer.
                timer.schedule(timerTask , 3000, 3500);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection is reported to the user. Timeouts and server errors
                // end silently and leave the sections empty.
                if ( error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(),R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                // The stored token is sent as a bearer credential. This is the only header that
                // differs from the version request besides the language header.
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                // The server receives the current app language, which presumably selects the
                // language of the returned names.
                params.put("Accept-Language",LocaleHelper.getLanguage(User_MainActivity.this));
                return params;
            }
        };
        // Allows 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(request);
    }

    //update system
    private void getAppVersion(final String currnt_version) {
        // Unlike the feed, this request sends no token or language header.
        String url = getString(R.string.Domain)+"utilities/apps";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expects data.android with "id" (the package name used for the store links),
                    // "url" and "version".
                    JSONObject object = response.getJSONObject("data").getJSONObject("android");
                    final String app_package_name=object.getString("id");
                    String app_url=object.getString("url");
                    final String stor_version=object.getString("version");
                    // This is plain string equality, so any difference triggers the dialog,
                    // including a newer local build. For example, a local "1.3" against a store
                    // "1.2" still prompts an update.
                    if (!currnt_version.equals(stor_version)){
                        final Dialog dialog = new Dialog(User_MainActivity.this,R.style.ThemeUserDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        try {
                            // Makes the window background transparent so only the dialog layout
                            // itself is drawn.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        } catch (Exception d) {
                            d.printStackTrace();
                        }
                        dialog.setContentView(R.layout.dialog);
                        TextView titleTv = dialog.findViewById(R.id.tv_title);
                        TextView contentTv = dialog.findViewById(R.id.tv_toast_dialog);
                        titleTv.setText(getString(R.string.new_update));
                        contentTv.setText(getString(R.string.update_message));
                        Button button = dialog.findViewById(R.id.button);
                        button.setText(getString(R.string.update));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The market: scheme opens the store app directly. When no app
                                    // can handle it, ActivityNotFoundException falls back to the
                                    // store's web page for the same package.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
                                }
                                dialog.dismiss();
                            }
                        });

                        // Touching outside the dialog does not close it. It closes through the
                        // button, or through the back key because cancelable is left at its
                        // default.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ( error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(),R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(request);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, the home screen is shown instead of finishing this activity,
            // so it stays in the task and returning to the app shows it again.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory( Intent.CATEGORY_HOME );
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);

        }
    }

    @Override
    protected void onDestroy() {
        //stop the automatic scroll
        try {
            // timer is null when no feed response has arrived. The catch absorbs that case, so
            // destruction always reaches super.onDestroy.
            timer.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home is this screen, so choosing it only closes the drawer below.
        if (id == R.id.nav_home) {

        } else if (id == R.id.nav_meassages) {
            Intent intent = new Intent(User_MainActivity.this, AllMessagesActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_wishlist) {
            Intent intent = new Intent(User_MainActivity.this, UserWishlistActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_my_account) {
            Intent intent = new Intent(User_MainActivity.this, RegistrationActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_stores) {
            Intent intent = new Intent(User_MainActivity.this, ShopListActivity.class);
            startActivity(intent);
        }else if (id == R.id.nav_saved_stores) {
            Intent intent = new Intent(User_MainActivity.this, UserFavoriteShopsActivity.class);
            startActivity(intent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after every choice, including home. Returning true marks the chosen
        // item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.langu_menu, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Matching is by view identity against the three card fields. Any other view falls through
        // all three checks and does nothing.
        if (view == men_cate) {
            Intent intent = new Intent(User_MainActivity.this, UserCategoriesActivity.class);
            intent.putExtra("cate_type", "men");
            startActivity(intent);
        }
        if (view == women_cate) {
            Intent intent = new Intent(User_MainActivity.this, UserCategoriesActivity.class);
            intent.putExtra("cate_type", "women");
            startActivity(intent);
        }
        if (view == kids_cate) {
            Intent intent = new Intent(User_MainActivity.this, UserCategoriesActivity.class);
            intent.putExtra("cate_type", "kids");
            startActivity(intent);
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // The cart item uses a custom action view, so clicks and the badge must be wired up
            // here instead of relying only on onOptionsItemSelected.
            MenuItem menuItem = menu.findItem(R.id.cart);
            FrameLayout rootView = (FrameLayout) menuItem.getActionView();
            count = rootView.findViewById(R.id.count);
            DataSource dataSource = new DataSource(User_MainActivity.this);
            dataSource.open();
            // The badge is hidden when the order count is 0 and shows the count otherwise. For
            // example, 3 stored orders shows "3".
            if (dataSource.getAllOrders().size() == 0) {
                count.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.VISIBLE);
            }
            count.setText(String.valueOf(dataSource.getAllOrders().size()));
            dataSource.close();

            // The action view consumes its own clicks, so this listener opens the cart. The cart
            // branch in onOptionsItemSelected covers any other way the item is chosen.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(User_MainActivity.this, CartActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception r){
            // Any failure, such as a missing action view or a database error, leaves the badge as
            // it was and the menu still displays.
            r.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //select language
        if (item.getItemId() == R.id.menu_arabic) {
            // Choosing the language already in use only shows a notice. Otherwise the locale is
            // saved and recreate() rebuilds the activity, which runs attachBaseContext and reloads
            // the feed.
            if (LocaleHelper.getLanguage(User_MainActivity.this).equals("ar")) {
                Toast.makeText(this, R.string.current_lang_is_arabic, Toast.LENGTH_LONG).show();
            } else {
                LocaleHelper.setLocale(getApplicationContext(), "ar");
                recreate();
            }
        } else if (item.getItemId() == R.id.menu_english) {
            if (LocaleHelper.getLanguage(User_MainActivity.this).equals("en")) {
                Toast.makeText(this, R.string.current_lang_is_english, Toast.LENGTH_LONG).show();

            } else {
                LocaleHelper.setLocale(getApplicationContext(), "en");
                recreate();
            }
        }
        // This is checked separately from the language branches. All items are still passed to the
        // superclass afterwards.
        if (item.getItemId() == R.id.cart) {
            Intent intent = new Intent(User_MainActivity.this, CartActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // count stays null until the options menu has been prepared, so the first resume skips
        // this update; onPrepareOptionsMenu sets the badge afterwards.
        if (count == null) {
            return;
        }
        // Refreshes the badge after returning from other screens, such as the cart, that may have
        // changed the stored orders. It uses the same zero-hides rule as onPrepareOptionsMenu, and
        // errors are ignored.
        try {
            DataSource dataSource = new DataSource(User_MainActivity.this);
            dataSource.open();
            if (dataSource.getAllOrders().size() == 0) {
                count.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.VISIBLE);
            }
            count.setText(String.valueOf(dataSource.getAllOrders().size()));
            dataSource.close();
        } catch (Exception e) {
        }
    }
}
