/*
 * Shows the categories of one type as tabs, each tagged with its category id, and under them that
 * category's sub-categories and products. The two fragments report their views through their
 * Lunched_ callbacks while the layout is inflated, which sets the sub-category list views and
 * productsLoader before any tab exists. Choosing a tab runs loadCategory, which empties the
 * sub-category list, requests it anew and restarts the one products loader. current_cate_id drops
 * late sub-category answers for an earlier tab, and the loader drops late product answers by its
 * own generation count.
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.solvivex.solvivex.Fragments.UserCateProductsFragment;
import com.solvivex.solvivex.Fragments.UserSubCateFragment;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Models.Cate_Subcate_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories of one type ("cate_type" men|women|kids) as tabs; under them the chosen
 * category's sub-categories (UserSubCateFragment, a tap opens their products) and its products,
 * paged (UserCateProductsFragment).
 */
public class UserCategoriesActivity extends AppCompatActivity implements UserSubCateFragment.UserSubCateFragmentInterface,
        UserCateProductsFragment.UserCateProductsFragmentInterface {

    TabLayout tabLayout;
    RecyclerView rv_subcategories;
    TextView tv_no_subcat;
    /**
     * The adapter reads this list directly, so every change is followed by notifyDataSetChanged.
     */
    List<Cate_Subcate_Model> subcat_list = new ArrayList<>();
    /**
     * Created once by the products fragment's callback and reused for every tab; start empties it
     * each time.
     */
    UserProductsActivity.ProductsLoader productsLoader;
    /** The category whose tab is chosen; answers for another one are dropped. */
    String current_cate_id;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two fragments are in the layout, so their views reach this activity while it is
        // inflated.
        setContentView(R.layout.activity_user_categories);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sent unchanged in the query; for the title, anything but "women" or "kids", null
        // included, shows men.
        String cate_type = getIntent().getStringExtra("cate_type");
        if ("women".equals(cate_type)) {
            getSupportActionBar().setTitle(R.string.women);
        } else if ("kids".equals(cate_type)) {
            getSupportActionBar().setTitle(R.string.kids);
        } else {
            getSupportActionBar().setTitle(R.string.men);
        }

        tabLayout = findViewById(R.id.tab_layout);
        // Added before the tabs, so the first tab added, which is selected then, loads too.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the category id set when the tab was added.
                loadCategory((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Requested after the listener is in place; each category becomes one tab in the answer's
        // order.
        MethodHelper.getJson(this, "categories?type=" + cate_type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        tabLayout.addTab(tabLayout.newTab().setText(obj.getString("name")).setTag(obj.getString("id")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadCategory(final String cate_id) {
        // Recorded before the request, so its answer can be matched against the tab chosen last.
        current_cate_id = cate_id;
        // Emptied and redrawn at once, with the empty text hidden until the new answer arrives.
        subcat_list.clear();
        rv_subcategories.getAdapter().notifyDataSetChanged();
        tv_no_subcat.setVisibility(View.GONE);
        MethodHelper.getJson(this, "categories/" + cate_id + "/sub-categories", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Tapping tab A and then B quickly sets current_cate_id to B, so A's late answer
                // is dropped instead of mixing A's sub-categories into B's list.
                if (!cate_id.equals(current_cate_id)) {
                    return;
                }
                try {
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Cate_Subcate_Model model = new Cate_Subcate_Model();
                        model.setId(obj.getString("id"));
                        model.setName(obj.getString("name"));
                        subcat_list.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error; if nothing was added the no-sub-categories text
                // shows.
                rv_subcategories.getAdapter().notifyDataSetChanged();
                tv_no_subcat.setVisibility(subcat_list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Products load alongside the sub-categories, from page 1 of the chosen category.
        productsLoader.start(getString(R.string.Domain) + "categories/" + cate_id + "/products?page=1");
    }

    @Override
    public void UserSubCateFragmentLunched_(RecyclerView recyclerView, TextView tv_no_subcat) {
        this.rv_subcategories = recyclerView;
        this.tv_no_subcat = tv_no_subcat;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // android.R.layout.simple_list_item_1 has a TextView as its root, which
                // onBindViewHolder casts itemView to.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
                };
                // Set once per holder; the position is read at tap time, so a recycled row opens
                // the sub-category it now shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cate_Subcate_Model model = subcat_list.get(holder.getAdapterPosition());
                        Intent intent = new Intent(UserCategoriesActivity.this, UserProductsActivity.class);
                        // The id and name that UserProductsActivity uses for its query and its
                        // title.
                        intent.putExtra("subcat_id", model.getId());
                        intent.putExtra("subcat_name", model.getName());
                        startActivity(intent);
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(subcat_list.get(position).getName());
            }

            @Override
            public int getItemCount() {
                return subcat_list.size();
            }
        });
    }

    @Override
    public void UserCateProductsFragmentLunched_(RecyclerView recyclerView, ProgressBar pb, TextView tv_no_products) {
        productsLoader = new UserProductsActivity.ProductsLoader(this, recyclerView, pb, tv_no_products);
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
