/*
 * Shows one shop: the answer of shops/{shop_id} fills the toolbar header, the favorite star and
 * the info tab, while a two-page ViewPager holds the info and products fragments. Each fragment
 * hands its views back through its Lunched_ callback; the info views are kept in fields and filled
 * by fillInfo, which runs after every load and again when the tab reports, so either may come
 * first. The shop JSON and CanAdd_to_favorites are shared by the load, the star click and the
 * rating form. The star toggle and the rating form go out through send as form requests on the
 * MySingleton queue.
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvivex.solvivex.Fragments.ShopInfoFragment;
import com.solvivex.solvivex.Fragments.ShopProducatsFragment;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shop ("shop_id"): its name and avatar, a save-shop star, and two tabs: its info with rating
 * and comment (ShopInfoFragment) and its products, paged (ShopProducatsFragment).
 */
public class ShowShopActivity extends AppCompatActivity implements ShopInfoFragment.ShopInfoFragmentInterface,
        ShopProducatsFragment.ShopProductsFragmentInterface {

    /**
     * Read from the intent and put into every request path; if the extra is missing, string
     * concatenation writes "null" into each path.
     */
    String shop_id;
    /** The last answer of shops/{id}; null until it arrives. */
    JSONObject shop;
    ImageView shop_image, im_favorite;
    TextView tv_shop_name;
    /** True while the shop can be saved, false when it can be removed; set from each load's links. */
    boolean CanAdd_to_favorites;

    /**
     * Null until ShopInfoFragmentLunched_ hands them over; fillInfo takes a null
     * tv_shop_description to mean the tab has not reported yet.
     */
    TextView tv_shop_description, tv_shop_address, tv_shop_facebook;
    RatingBar rate_bar;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else, since loadShop and the products tab both build their paths
        // from it.
        shop_id = getIntent().getStringExtra("shop_id");
        setContentView(R.layout.activity_show_shop);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        shop_image = findViewById(R.id.shop_image);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        im_favorite = findViewById(R.id.im_favorite);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the info tab and every other position the products tab; getCount
                // keeps positions to 0 and 1.
                return position == 0 ? new ShopInfoFragment() : new ShopProducatsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.shop_info : R.string.shop_products);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);

        // Also run again after a rating is sent, so each call replaces shop and resets the star.
        loadShop();
    }

    private void loadShop() {
        MethodHelper.getJson(this, "shops/" + shop_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Stored before the links are read, so if links is missing the star setup is
                    // skipped but shop is still set and fillInfo below can use it.
                    shop = response.getJSONObject("data");
                    JSONObject links = shop.getJSONObject("links");
                    // The remove link is read last, so with both links the shop counts as saved.
                    if (links.has("add_to_favorites")) {
                        // With neither link the field keeps its earlier value, false on the first
                        // load, so the star then shows as saved.
                        CanAdd_to_favorites = true;
                    }
                    if (links.has("remove_from_favorites")) {
                        CanAdd_to_favorites = false;
                    }
                    tv_shop_name.setText(shop.getString("name"));
                    // A nested try, so a missing avatar or medium key only leaves the placeholder
                    // and does not skip the star setup below.
                    try {
                        Glide.with(ShowShopActivity.this).load(shop.getJSONObject("avatar").getString("medium"))
                                .apply(new RequestOptions().placeholder(R.drawable.shopactive)).into(shop_image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An unsaved shop shows the grey star and a saved one the orange star.
                    im_favorite.setImageResource(CanAdd_to_favorites ? R.drawable.staroffline : R.drawable.starorange);
                    // Set on every load; setOnClickListener replaces the earlier listener instead
                    // of adding a second one.
                    im_favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flipped at once, as the product wishlist star is.
                            send(CanAdd_to_favorites ? Request.Method.POST : Request.Method.DELETE, "shops/" + shop_id + "/favorite", null, null);
                            // The image is chosen from the old value, the reverse of the load:
                            // with CanAdd_to_favorites true a POST goes out, the star turns orange
                            // and the field becomes false; a failed request shows its error but
                            // leaves both flipped.
                            im_favorite.setImageResource(CanAdd_to_favorites ? R.drawable.starorange : R.drawable.staroffline);
                            CanAdd_to_favorites = !CanAdd_to_favorites;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the info tab is filled even when the links or the avatar
                // could not be read.
                fillInfo();
            }
        });
    }

    /** Fills the info tab once both the shop and the tab's views are there, whichever comes last. */
    private void fillInfo() {
        if (shop == null || tv_shop_description == null) {
            return;
        }
        try {
            // isNull is true for a missing key as well as a JSON null, so either shows the
            // no-description text.
            tv_shop_description.setText(shop.isNull("description") ? getString(R.string.no_description) : shop.getString("description"));
            tv_shop_address.setText(shop.isNull("address") ? "" : shop.getString("address"));
            tv_shop_facebook.setText(shop.isNull("facebook_url") ? "" : shop.getString("facebook_url"));
            // optDouble gives 0 when average is absent or not a number; a missing rating object
            // throws and skips only this line, since the texts above are already set.
            rate_bar.setRating((float) shop.getJSONObject("rating").optDouble("average", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A form request to path; listener (may be null) gets the answer, failures are shown. */
    private void send(int method, String path, final Map<String, String> params, Response.Listener<String> listener) {
        // A null listener is swapped for an empty one, so the star toggle can send without
        // handling the answer.
        StringRequest request = new StringRequest(method, getString(R.string.Domain) + path,
                listener != null ? listener : new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MethodHelper.showError(ShowShopActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return MethodHelper.headers(ShowShopActivity.this);
            }

            @Override
            protected Map<String, String> getParams() {
                // Null for the star toggle, which Volley sends without a form body.
                return params;
            }
        };
        // A 30000 ms timeout with Volley's default retry count and backoff, as ProductsLoader
        // uses.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void ShopInfoFragmentLunched_(TextView tv_shop_description, TextView tv_shop_address, TextView tv_shop_facebook,
                                         final EditText et_comment, final RatingBar rate_bar, Button bt_comment) {
        // Kept in fields so fillInfo can fill them after any later load.
        this.tv_shop_description = tv_shop_description;
        this.tv_shop_address = tv_shop_address;
        this.tv_shop_facebook = tv_shop_facebook;
        this.rate_bar = rate_bar;
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();
                // The rating bar's float is rounded to a whole number: 3.5 becomes "4", 2.4
                // becomes "2".
                params.put("rate", String.valueOf(Math.round(rate_bar.getRating())));
                params.put("comment", et_comment.getText().toString());
                // After the rating is stored the shop is loaded again, which shows the new average.
                send(Request.Method.POST, "shops/" + shop_id + "/rating", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The comment field is cleared only after the server accepts the rating;
                        // on failure the text stays for another try.
                        et_comment.setText("");
                        Toast.makeText(ShowShopActivity.this, R.string.rating_sent, Toast.LENGTH_SHORT).show();
                        loadShop();
                    }
                });
            }
        });
        // Fills the tab at once when the shop has already arrived; otherwise the load fills it
        // later.
        fillInfo();
    }

    @Override
    public void ShopProductsFragmentLunched_(RecyclerView recyclerView, TextView tv_no_products, ProgressBar paginationprogress) {
        // A new loader for each report, bound to the views the tab hands over and starting at page
        // 1; further pages follow as the list is scrolled.
        new UserProductsActivity.ProductsLoader(this, recyclerView, paginationprogress, tv_no_products)
                .start(getString(R.string.Domain) + "shops/" + shop_id + "/products?page=1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
