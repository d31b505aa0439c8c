/*
 * Loads a shop list from the server and shows it three per row. onCreate sets up the toolbar and
 * the grid. Each onResume GETs shopsPath() through MethodHelper.getJson, turns every entry of
 * "data" into a ShopModel (id, name, the avatar's medium image) and replaces the adapter with a
 * fresh ShopsMainpageAdapter. A subclass changes the list and the title by overriding shopsPath
 * and titleRes.
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.Response;
import com.solvivex.solvivex.Adapters.ShopsMainpageAdapter;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Models.ShopModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All shops in a grid; UserFavoriteShopsActivity reuses it with the saved shops. The list is
 * reloaded on resume, so a shop saved or removed on ShowShopActivity shows on return.
 */
public class ShopListActivity extends AppCompatActivity {
    RecyclerView rv_shops;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /** The server path of the list. */
    protected String shopsPath() {
        return "shops";
    }

    /**
     * Title string resource set on the action bar in onCreate; override it together with
     * shopsPath.
     */
    protected int titleRes() {
        return R.string.nav_stores;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titleRes());

        rv_shops = findViewById(R.id.rv_shops);
        // Three columns, so each shop_item cell gets a third of the width.
        rv_shops.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here and onCreate
        // does not load.
        getShops();
    }

    private void getShops() {
        MethodHelper.getJson(this, shopsPath(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray shop_array = response.getJSONArray("data");
                    List<ShopModel> shoplist = new ArrayList<>();
                    for (int i = 0; i < shop_array.length(); i++) {
                        JSONObject obj = shop_array.getJSONObject(i);
                        ShopModel model = new ShopModel();
                        model.setId(obj.getString("id"));
                        model.setName(obj.getString("name"));
                        model.setImage(obj.getJSONObject("avatar").getString("medium"));
                        shoplist.add(model);
                    }
                    // A new adapter on each load replaces the old list outright; an error response
                    // never reaches here, so the previous list stays in place.
                    rv_shops.setAdapter(new ShopsMainpageAdapter(ShopListActivity.this, shoplist));
                } catch (JSONException e) {
                    // One bad entry drops the whole response, and the grid keeps what it showed
                    // before, which is empty on the first load.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
