package com.solvivex.solvivex;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvivex.solvivex.Adapters.ShopProductsAdapter;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;
import com.solvivex.solvivex.Models.ProductModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest offers, the trending products or one sub-category's products, titled by
 * "subcat_name". Also holds the product parsing, headers and list loading that the other product
 * screens share.
 */
public class UserProductsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_products);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("subcat_name"));

        String query;
        if (getIntent().getBooleanExtra("last_offers", false)) {
            query = "type=last_offers";
        } else if (getIntent().getBooleanExtra("trend_products", false)) {
            query = "type=trend_products";
        } else {
            query = "sub_category=" + getIntent().getStringExtra("subcat_id");
        }
        new ProductsLoader(this, findViewById(R.id.products_rv),
                findViewById(R.id.pagination_progress),
                findViewById(R.id.tv_no_products))
                .start(getString(R.string.Domain) + "products?" + query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a JSON array of products into the models ShopProductsAdapter shows. A JSON null price
     * or original price becomes "0" (the adapter reads an original price of "0" as no discount),
     * a null description the no-description text; the image is the first image's medium size.
     */
    static List<ProductModel> parseProducts(Context context, JSONArray array) throws JSONException {
        List<ProductModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ProductModel model = new ProductModel();
            model.setId(obj.getString("id"));
            model.setName(obj.getString("name"));
            model.setPrice(obj.isNull("price") ? "0" : obj.getString("price"));
            model.setOriginal_price(obj.isNull("original_price") ? "0" : obj.getString("original_price"));
            model.setDescription(obj.isNull("description")
                    ? context.getString(R.string.no_description) : obj.getString("description"));
            JSONArray images = obj.getJSONArray("images");
            if (images.length() > 0) {
                model.setImage(images.getJSONObject(0).getString("medium"));
            }
            list.add(model);
        }
        return list;
    }

    /**
     * Fills a RecyclerView (two columns, ShopProductsAdapter) with the products of an address
     * answering {"data":[product…]}. When the answer is paged ("links":{"next":url}), the next
     * page is loaded once the list is scrolled to its end; the spinner shows while a page loads
     * and the empty text when there are no products.
     */
    static class ProductsLoader {
        private final Context context;
        private final List<ProductModel> list = new ArrayList<>();
        private final ShopProductsAdapter adapter;
        private final ProgressBar progress;
        private final TextView empty;
        private String next;
        private boolean loading;
        /** Counts the starts, so an answer to an earlier start is dropped. */
        private int generation;

        ProductsLoader(Context context, RecyclerView recyclerView, ProgressBar progress, TextView empty) {
            this.context = context;
            this.progress = progress;
            this.empty = empty;
            adapter = new ShopProductsAdapter(context, list);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(adapter);
            // Also called after a layout that changes the visible rows, so a first page too short
            // to scroll still brings the next one.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!loading && next != null && !recyclerView.canScrollVertically(1)) {
                        load(next);
                    }
                }
            });
        }

        /** Empties the list and loads it anew from url. */
        void start(String url) {
            generation++;
            list.clear();
            adapter.notifyDataSetChanged();
            empty.setVisibility(View.GONE);
            load(url);
        }

        private void load(String url) {
            final int gen = generation;
            loading = true;
            next = null;
            progress.setVisibility(View.VISIBLE);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (gen != generation) {
                        return;
                    }
                    loading = false;
                    progress.setVisibility(View.GONE);
                    try {
                        list.addAll(parseProducts(context, response.getJSONArray("data")));
                        JSONObject links = response.optJSONObject("links");
                        if (links != null && !links.isNull("next")) {
                            next = links.getString("next");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (gen != generation) {
                        return;
                    }
                    loading = false;
                    progress.setVisibility(View.GONE);
                    MethodHelper.showError(context, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return MethodHelper.headers(context);
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(request);
        }
    }
}
