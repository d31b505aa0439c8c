/*
 * Shows one product loaded from the server by the id in the launching intent. The user can pick a
 * size, color and quantity, add the product to the local cart, toggle it in the wishlist, or, with
 * a shop account, edit or delete it. onCreate wires the views and click listeners, then
 * getProductData requests the product; its response fills the shared product fields and lists, and
 * linkProductDataToViews and handelUserWishListAndshop then push them into the screen. The
 * "user_type" stored in shared preferences decides which menu, sections and related products
 * appear, and the stored token goes out as a bearer header on every request. The color and size
 * lists report choices through selectedColor and selectedSize, which add_to_cart reads, while the
 * cart badge found in onPrepareOptionsMenu is refreshed from the local database there, in onResume
 * and after each add.
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvivex.solvivex.Adapters.ColorsAdapter;
import com.solvivex.solvivex.Adapters.ShopProductsAdapter;
import com.solvivex.solvivex.Adapters.SizesAdapter;
import com.solvivex.solvivex.Adapters.ViewPagerImagesAdapter;
import com.solvivex.solvivex.Database.DataSource;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;
import com.solvivex.solvivex.Models.Addproduct_categoryModel;
import com.solvivex.solvivex.Models.ProductModel;
import com.solvivex.solvivex.Models.Product_imagesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the ColorSelected and SizeSelected callbacks so the color and size lists can report
 * the user's choice through selectedColor and selectedSize.
 */
public class ProductDetailsActivity extends AppCompatActivity implements ColorsAdapter.ColorSelected , SizesAdapter.SizeSelected {
    //language
    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so wrapping the context here makes every
        // resource and string lookup in this screen use the locale chosen through LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    RecyclerView recyclerView;
    ProgressBar progressBar;
    NestedScrollView nestedScrollView;
    Button add_to_cart;
    /**
     * Preferences file "cagulo_user", read for "user_type", which switches shop-only and
     * customer-only behaviour, and for "token", which is sent with every request.
     */
    SharedPreferences sharedPreferences;

    ViewPager viewPager;
    ViewPagerImagesAdapter imagesAdapter;
    TabLayout tabLayout;

    TextView tv_product_name , tv_product_price , tv_product_desc;

    RecyclerView rv_colors;
    RecyclerView rv_sizes;

    ColorsAdapter colorsAdapter;
    SizesAdapter sizesAdapter;

    LinearLayoutManager linearLayoutManager_colors;
    LinearLayoutManager linearLayoutManager_sizes;

    TextView product_price_original;
    FrameLayout original_price_fram;
    LinearLayout product_shop;
    ShopProductsAdapter productsAdapter;

    LinearLayout more_products;

    /**
     * Plain product values written by each successful response and read later by
     * linkProductDataToViews, the add_to_cart listener and the shop card listener, so those
     * readers always see the most recently loaded product.
     */
    String product_name;
    String product_price;
    String product_original_price;
    String product_desc;
    String product_shop_image;
    String product_shop_name;
    String product_shop_rate;
    String product_shop_id;
    ImageView shop_image;
    TextView tvshop_name;
    RatingBar rating;
    /**
     * These three lists stay null until a response gets past the name, shop, price and description
     * fields, and each load then replaces them with new lists; add_to_cart takes a null sizes_list
     * to mean nothing has loaded.
     */
    List<Product_imagesModel> images_list;
    List<String> colors_list;
    List<String> sizes_list;
    /**
     * Related products for the grid, built only when the stored user type is "customer".
     */
    List<ProductModel> productList;
    /**
     * The product id from the "product_id" extra, used in the product, wishlist and delete URLs
     * and as the key of the cart row.
     */
    String m_product_id;
    /**
     * Aggregate of the parsed product, including its category list, handed to the edit screen from
     * the options menu.
     */
    ProductModel productobject;

    /**
     * An empty string means no choice has been made; add_to_cart replaces it with "no" when the
     * product offers no sizes or colors, and that value then stays until onNewIntent clears it or
     * an adapter reports a choice.
     */
    String mselectedcolor = "" , mselectedsize = "";

    ImageView im_user_wish_list;
    /**
     * True means the star shows as off and a tap adds the product; it is derived from the links in
     * each response and flipped locally on every tap.
     */
    boolean CanAdd_to_wishlist;

    ImageView increase, decrease;
    /**
     * count is the cart badge in the toolbar action view; quantity shows the chosen amount, which
     * the decrease button never lowers below 1.
     */
    TextView count, quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        MethodHelper.language_Action(ProductDetailsActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line before is what makes getSupportActionBar return this
        // toolbar rather than null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences("cagulo_user", Context.MODE_PRIVATE);

        im_user_wish_list = findViewById(R.id.im_user_wish_list);
        original_price_fram = findViewById(R.id.original_price_fram);
        product_price_original = findViewById(R.id.product_price_original);
        shop_image = findViewById(R.id.shop_image);
        tvshop_name = findViewById(R.id.tvshop_name);
        rating = findViewById(R.id.rating);
        product_shop = findViewById(R.id.product_shop);
        more_products = findViewById(R.id.more_products);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // The true argument makes the tab indicator rebuild itself whenever the pager's adapter
        // changes, which happens on every load in linkProductDataToViews.
        tabLayout.setupWithViewPager(viewPager, true);

        tv_product_name = findViewById(R.id.product_name);
        tv_product_price = findViewById(R.id.product_price);
        tv_product_desc = findViewById(R.id.product_desc);

        rv_sizes = findViewById(R.id.rv_sizes);
        rv_colors = findViewById(R.id.rv_colors);

        progressBar = findViewById(R.id.product_progress);

        // Each list gets its own layout manager because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        linearLayoutManager_colors = new LinearLayoutManager(ProductDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager_sizes = new LinearLayoutManager(ProductDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);

        rv_colors.setLayoutManager(linearLayoutManager_colors);
        rv_colors.setHasFixedSize(false);

        rv_sizes.setLayoutManager(linearLayoutManager_sizes);
        rv_sizes.setHasFixedSize(false);

        recyclerView = findViewById(R.id.recycler);
        // Two-column grid for related products; nested scrolling is turned off below so the grid
        // scrolls together with the surrounding NestedScrollView instead of inside it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        nestedScrollView = findViewById(R.id.nestedscroll);

        // The id is read here for the first load and again in onNewIntent for later ones.
        m_product_id = getIntent().getStringExtra("product_id");

        quantity = findViewById(R.id.quantity);
        increase = findViewById(R.id.increase);
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the shown number; every write to quantity in this class stores an integer
                // string, so for example "3" becomes 4 and is shown as "4".
                int number = Integer.parseInt(quantity.getText().toString());
                number = number + 1;
                quantity.setText(String.valueOf(number));
            }
        });

        decrease = findViewById(R.id.decrease);
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int number = Integer.parseInt(quantity.getText().toString());
                // The lower bound is 1: at "1" a tap does nothing, so a cart row created from this
                // screen never gets a quantity below 1.
                if (number > 1){
                    number = number - 1;
                    quantity.setText(String.valueOf(number));
                }
            }
        });

        add_to_cart = findViewById(R.id.add_to_cart);
        add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing can be added while no product has loaded. A size is required only when
                // the product offers sizes, and it is checked before color, so the user is asked
                // for one choice at a time.
                if (sizes_list == null){
                    return;
                }
                // Example: with sizes ["S","M"] and no size chosen the size toast shows even if a
                // color is missing; with sizes [] and colors ["red"] and no color chosen, only the
                // color toast shows.
                if (mselectedsize.equals("") && !sizes_list.isEmpty()){
                    Toast.makeText(ProductDetailsActivity.this, getString(R.string.choose_size), Toast.LENGTH_SHORT).show();
                }else if (mselectedcolor.equals("") && !colors_list.isEmpty()){
                    Toast.makeText(ProductDetailsActivity.this, getString(R.string.choose_color), Toast.LENGTH_SHORT).show();
                }else {
                    // A shop's menu has no cart badge, so count stays null for it.
                    if (count != null) {
                        count.setVisibility(View.VISIBLE);
                    }

                    // The database is opened for this click only; createOrder and getAllOrders
                    // must run between open and close.
                    DataSource dataSource = new DataSource(ProductDetailsActivity.this);
                    dataSource.open();
                    // The "no" placeholders are stored in the fields themselves, so they also
                    // apply to later taps on the same product.
                    if (sizes_list.isEmpty()){
                        mselectedsize = "no";
                    }
                    if (colors_list.isEmpty()){
                        mselectedcolor = "no";
                    }
                    // The cart row stores the small size of the first image ("" for a product
                    // without images) and the price string exactly as parsed, for example "0.00"
                    // when the server sent null.
                    dataSource.createOrder(m_product_id, product_name, product_shop_name, images_list.isEmpty() ? "" : images_list.get(0).getSmall(), product_price, mselectedcolor, mselectedsize, Integer.parseInt(quantity.getText().toString()));
                    if (count != null) {
                        // The badge shows how many entries getAllOrders returns after the insert,
                        // not the sum of their quantities.
                        count.setText(String.valueOf(dataSource.getAllOrders().size()));
                    }
                    dataSource.close();
                    Toast.makeText(ProductDetailsActivity.this, getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                }
            }
        });

        getProductData(m_product_id);

    }

    /**
     * A new product id reuses this instance rather than a fresh onCreate: the choices and the
     * quantity are cleared here, and every other field is overwritten by the next load.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mselectedcolor = mselectedsize = "";
        quantity.setText("1");
        m_product_id = intent.getStringExtra("product_id");
        getProductData(m_product_id);
    }

    /**
     * Requests GET Domain + "products/" + id. While the request is pending the progress bar shows
     * and the window stops taking touches, so add_to_cart and the menus cannot act on half-loaded
     * data; both the success and the error listener lift that block.
     */
    private void getProductData(final String product_id){
        progressBar.setVisibility(View.VISIBLE);
        // Passing the same flag as value and mask sets only FLAG_NOT_TOUCHABLE; if neither
        // listener cleared it, the screen would stay frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                , WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String url = getString(R.string.Domain) + "products/" + product_id;

        Log.v("URL_" , ""+url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override

            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A reload, such as one started from onNewIntent, starts at the top instead of the
                // previous product's scroll position.
                nestedScrollView.scrollTo(0,0);

                try {
                    // All parsing runs inside this outer try; a missing required key such as
                    // "name" or the shop "id" jumps straight to the outer catch, skipping every
                    // later field, while the two view-filling calls after the try still run.
                    JSONObject jsonObject = response.getJSONObject("data");
                    product_name = jsonObject.getString("name");
                    product_shop_id = jsonObject.getJSONObject("shop").getString("id");
                    product_shop_name = jsonObject.getJSONObject("shop").getString("name");
                    // The avatar is optional; null is later passed to Glide, which then shows the
                    // shopactive placeholder.
                    try {
                        product_shop_image = jsonObject.getJSONObject("shop").getJSONObject("avatar").getString("small");
                    }catch (JSONException e){
                        e.printStackTrace();
                        product_shop_image = null;
                    }
                    try {
                        product_shop_rate = jsonObject.getJSONObject("shop").getJSONObject("rating").getString("average");
                        // org.json getString returns the text "null" for a JSON null, so the
                        // average is replaced by "0" to keep Float.parseFloat in
                        // linkProductDataToViews working; a missing rating object also gives "0".
                        if (product_shop_rate.equals("null")){
                            product_shop_rate = "0";
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        product_shop_rate = "0";
                    }
                    // Example: a JSON null price gives "0.00", and a price sent as 12.5 is kept as
                    // the string "12.5".
                    if (jsonObject.getString("price").equals("null")){
                        product_price = "0.00";
                    }else {
                        product_price = jsonObject.getString("price");
                    }
                    // An original price of "0.00" hides the strike-through frame in
                    // linkProductDataToViews.
                    if (jsonObject.getString("original_price").equals("null")){
                        product_original_price = "0.00";
                    }else {
                        product_original_price = jsonObject.getString("original_price");
                    }
                    if (jsonObject.getString("description").equals("null")){
                        product_desc = getString(R.string.no_description);
                    }else {
                        product_desc = jsonObject.getString("description");
                    }

                   // The "add_to_wishlist" link sets the flag to true, then the
                   // "remove_from_wishlist" link sets it to false, so the remove link wins if both
                   // are present; with neither link the flag keeps its earlier value, false on a
                   // new instance.
                   try {
                        jsonObject.getJSONObject("links").getJSONObject("add_to_wishlist");
                        CanAdd_to_wishlist = true;
                   }catch (Exception ex){
                       ex.printStackTrace();
                   }

                   try {
                       jsonObject.getJSONObject("links").getJSONObject("remove_from_wishlist");
                       CanAdd_to_wishlist = false;
                   }catch (Exception ex){
                       ex.printStackTrace();
                   }


                    // Each image needs its small, medium and large keys; an error partway through
                    // keeps the images already added and drops the rest.
                    images_list = new ArrayList<>();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("images");
                        for (int i = 0; i < jsonArray.length(); i++){

                            Product_imagesModel object = new Product_imagesModel();
                            JSONObject obj = jsonArray.getJSONObject(i);

                            object.setSmall(obj.getString("small"));
                            object.setMedium(obj.getString("medium"));
                            object.setLarge(obj.getString("large"));
                            images_list.add(object);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // A missing "colors" or "sizes" array leaves an empty list, which add_to_cart
                    // takes to mean the choice is not required.
                    colors_list = new ArrayList<>();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("colors");
                        for (int i = 0; i < jsonArray.length(); i++){
                            colors_list.add(jsonArray.getString(i));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    sizes_list = new ArrayList<>();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("sizes");
                        for (int i = 0; i < jsonArray.length(); i++){
                            sizes_list.add(jsonArray.getString(i));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //categories
                    List<Addproduct_categoryModel> product_category_list = new ArrayList<>();
                    try {
                        Addproduct_categoryModel cat_model;
                        JSONArray cate_array = jsonObject.getJSONArray("categories");
                        for (int c = 0; c < cate_array.length(); c++){
                            JSONObject cate_object = cate_array.getJSONObject(c);
                            cat_model = new Addproduct_categoryModel();
                            cat_model.setCate_id(cate_object.getString("id"));
                            cat_model.setCate_name(cate_object.getString("name"));
                            cat_model.setSubcat_id("-1");
                            cat_model.setSubcat_name("null");
                            product_category_list.add(cat_model);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //sub_categories
                    try {
                        Addproduct_categoryModel subcat_model;
                        JSONArray subcate_array = jsonObject.getJSONArray("sub_categories");
                        for (int sc = 0; sc < subcate_array.length(); sc++){
                            JSONObject subcate_object = subcate_array.getJSONObject(sc);
                            JSONObject cate_object = subcate_object.getJSONObject("category");
                            subcat_model = new Addproduct_categoryModel();
                            subcat_model.setCate_id(cate_object.getString("id"));
                            subcat_model.setCate_name(cate_object.getString("name"));
                            subcat_model.setSubcat_id(subcate_object.getString("id"));
                            subcat_model.setSubcat_name(subcate_object.getString("name"));
                            product_category_list.add(subcat_model);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Only id, name, prices, description, images, colors, sizes and categories go
                    // into this object; the shop fields stay in the activity.
                    productobject = new ProductModel();
                    productobject.setId(product_id);
                    productobject.setName(product_name);
                    productobject.setPrice(product_price);
                    productobject.setOriginal_price(product_original_price);
                    productobject.setDescription(product_desc);
                    productobject.setImagesModelList(images_list);
                    productobject.setColors(colors_list);
                    productobject.setSizes(sizes_list);
                    productobject.setProductcategoryList(product_category_list);

                    //related products are shown only to customers
                    if (sharedPreferences.getString("user_type", "").equals("customer")){
                        productList = new ArrayList<>();
                        ProductModel product_object;
                        JSONArray jsonArray = jsonObject.getJSONArray("related");
                        for (int i = 0; i < jsonArray.length(); i++){

                            product_object = new ProductModel();
                            JSONObject obj = jsonArray.getJSONObject(i);

                            product_object.setId(obj.getString("id"));
                            product_object.setName(obj.getString("name"));
                            if (obj.getString("price").equals("null")){
                                product_object.setPrice("0.00");
                            }else {
                                product_object.setPrice(obj.getString("price"));
                            }
                            if (obj.getString("original_price").equals("null")){
                                product_object.setOriginal_price("0.00");
                            }else {
                                product_object.setOriginal_price(obj.getString("original_price"));
                            }
                            if (obj.getString("description").equals("null")){
                                product_object.setDescription(getString(R.string.no_description));
                            }else {
                                product_object.setDescription(obj.getString("description"));
                            }
                            // Each related card uses the medium size of that item's first image.
                            product_object.setImage(obj.getJSONArray("images").getJSONObject(0).getString("medium"));

                            productList.add(product_object);
                        }
                        productsAdapter = new ShopProductsAdapter(ProductDetailsActivity.this, productList);
                        recyclerView.setAdapter(productsAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The views are filled first and the shop/wishlist listeners and visibility come
                // second, even if parsing stopped early.
                linkProductDataToViews();
                handelUserWishListAndshop();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection produces a toast; any other error just lifts the touch
                // block and hides the progress bar, leaving whatever the screen showed before.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
                if (error instanceof NoConnectionError){
                    Toast.makeText(getBaseContext() , R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same Accept, Content-Type and bearer Authorization headers are built for
                // every request in this class, with the token read from preferences when the
                // request is sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }
        };

        // Sets a 30000 ms timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Hides the wishlist star, the shop card and the related section for shop accounts, then sets
     * both click listeners again; each load replaces the previous listeners.
     */
    private void handelUserWishListAndshop(){
        if (sharedPreferences.getString("user_type", "").equals("shop")){
            im_user_wish_list.setVisibility(View.GONE);
            product_shop.setVisibility(View.GONE);
            more_products.setVisibility(View.GONE);
        }
        product_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailsActivity.this, ShowShopActivity.class);
                // product_shop_id is read at click time, so the card opens the shop of the product
                // currently loaded.
                intent.putExtra("shop_id", product_shop_id);
                startActivity(intent);
            }
        });
        im_user_wish_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and icon flip as soon as the user taps; the request's success listener
                // is empty, and a failed request does not flip them back.
                if (CanAdd_to_wishlist){
                    AddToWishlist(m_product_id);
                    im_user_wish_list.setImageResource(R.drawable.starorange);
                    CanAdd_to_wishlist = false;
                }else {
                    removeFromWishlist(m_product_id);
                    im_user_wish_list.setImageResource(R.drawable.staroffline);
                    CanAdd_to_wishlist = true;
                }
            }
        });
    }

    /**
     * Sends DELETE to products/{id}/wishlist. parseNetworkError hands any response body, wrapped
     * as a new VolleyError, to MethodHelper.VolleyErrorParsing and still returns the original
     * error, so onErrorResponse runs too.
     */
    private void removeFromWishlist(String product_id) {
        StringRequest request = new StringRequest(Request.Method.DELETE, getString(R.string.Domain) + "products/" + product_id + "/wishlist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError){
                    Toast.makeText(ProductDetailsActivity.this, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null){
                    VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                    MethodHelper.VolleyErrorParsing(error,ProductDetailsActivity.this);
                }
                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Mirror of removeFromWishlist, using POST on the same products/{id}/wishlist path and the
     * same error handling.
     */
    private void AddToWishlist(String product_id) {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.Domain) + "products/" + product_id + "/wishlist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError){
                    Toast.makeText(ProductDetailsActivity.this, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null){
                    VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                    MethodHelper.VolleyErrorParsing(error,ProductDetailsActivity.this);
                }
                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void linkProductDataToViews(){
        // New adapters are built on every load so the pager and both lists show only the current
        // product's values.
        imagesAdapter = new ViewPagerImagesAdapter(ProductDetailsActivity.this, images_list);
        viewPager.setAdapter(imagesAdapter);

        tv_product_name.setText(product_name);
        // Example: price "12.5" is shown as "12.5" followed by a space and the currency string.
        tv_product_price.setText(product_price +" "+ getString(R.string.currency));
        tv_product_desc.setText(product_desc);

        colorsAdapter = new ColorsAdapter(ProductDetailsActivity.this, colors_list);
        rv_colors.setAdapter(colorsAdapter);

        sizesAdapter = new SizesAdapter(ProductDetailsActivity.this, sizes_list);
        rv_sizes.setAdapter(sizesAdapter);

        // true shows the off star (not in the wishlist yet); false shows the orange star.
        if (CanAdd_to_wishlist){
            im_user_wish_list.setImageResource(R.drawable.staroffline);
        }else {
            im_user_wish_list.setImageResource(R.drawable.starorange);
        }

        // The check compares strings, so only "0.00" and "0" hide the frame; "12.50" shows it.
        if (product_original_price.equals("0.00") || product_original_price.equals("0")){
            original_price_fram.setVisibility(View.GONE);
        }else {
            original_price_fram.setVisibility(View.VISIBLE);
        }

        product_price_original.setText(product_original_price);
        try {
            Glide.with(ProductDetailsActivity.this).load(product_shop_image).apply(new RequestOptions().placeholder(R.drawable.shopactive)).into(shop_image);
        }catch (Exception e){
            e.printStackTrace();
        }
        tvshop_name.setText(product_shop_name);
        // Parsing always succeeds for values set by the response handler, which replaces a null or
        // missing average with "0".
        rating.setRating(Float.parseFloat(product_shop_rate));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shop accounts get productmenu and everyone else gets cart_menu; the cart badge below is
        // looked up in whichever menu was inflated.
        if (sharedPreferences.getString("user_type", "").equals("shop")){
            getMenuInflater().inflate(R.menu.productmenu, menu);
        }else {
            getMenuInflater().inflate(R.menu.cart_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Any failure here, such as a menu without this item or its action view, is swallowed
            // by the catch, and count stays null.
            MenuItem cart = menu.findItem(R.id.cart);
            FrameLayout rootView = (FrameLayout) cart.getActionView();
            // count is only assigned here, from the action view; add_to_cart and onResume skip
            // the badge while it is null.
            count = rootView.findViewById(R.id.count);

            DataSource dataSource = new DataSource(this);
            dataSource.open();
            if (dataSource.getAllOrders().size() == 0){
                count.setVisibility(View.GONE);
            }else {
                count.setVisibility(View.VISIBLE);
            }
            count.setText(String.valueOf(dataSource.getAllOrders().size()));
            dataSource.close();

            // A custom action view takes the touch itself, so onOptionsItemSelected is not called
            // for it; this listener opens the cart instead.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductDetailsActivity.this, CartActivity.class);
                    startActivity(intent);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, not else-if; an item id matches at most one of them, and
        // super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.home_to){
            Intent intent = new Intent(this, User_MainActivity.class);
            // CLEAR_TOP removes the activities above an existing main screen, and finish also
            // closes this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();
        }
        if (item.getItemId() == R.id.cart){
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.delet_product){
            deletProduct();
        }
        if (item.getItemId() == R.id.edit_product){
            Intent intent = new Intent(this, EditProductActivity.class);
            ProductModel object = new ProductModel();

            // The edit screen receives a new ProductModel filled from productobject through
            // setProductobject, not productobject itself.
            object.setProductobject(productobject);
            intent.putExtra("product_object", object);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge after returning from the cart; before the menu is prepared count is
        // null and there is no badge to refresh.
        if (count == null) {
            return;
        }
        try {
            DataSource dataSource = new DataSource(this);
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

    /**
     * Sends DELETE to products/{id} while blocking touches; on success it shows a toast, opens
     * Shop_MainActivity and finishes this screen, and on error it only lifts the block and reports
     * a missing connection.
     */
    private void deletProduct() {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        String url = getString(R.string.Domain) + "products/" + m_product_id;

        StringRequest request = new StringRequest(Request.Method.DELETE, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Toast.makeText(ProductDetailsActivity.this, getString(R.string.product_deleted), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ProductDetailsActivity.this, Shop_MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError){
                            Toast.makeText(getBaseContext() , R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void selectedColor(String color) {
        // Called by the color list with the tapped value; add_to_cart reads the stored value, and
        // the toast echoes it back to the user.
        mselectedcolor = color;
        Toast.makeText(this, color, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectedSize(String size) {
        // Same as selectedColor, for the size list.
        mselectedsize = size;
        Toast.makeText(this, size, Toast.LENGTH_SHORT).show();
    }
}
