package com.solvivex.solvivex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;

/**
 * The shop's home: its own products (a tap opens ProductDetailsActivity, whose shop menu edits and
 * deletes), and menu items to add a product, edit the profile and log out.
 */
public class Shop_MainActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    UserProductsActivity.ProductsLoader loader;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop__main);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getSharedPreferences("cagulo_user", MODE_PRIVATE);
        getSupportActionBar().setTitle(sharedPreferences.getString("shop_name", getString(R.string.app_name)));

        loader = new UserProductsActivity.ProductsLoader(this, findViewById(R.id.products_rv),
                findViewById(R.id.pagination_progress),
                findViewById(R.id.tv_no_products));
    }

    /**
     * Loaded on every return: adding, editing and deleting a product each open a new instance of
     * this screen, and an older one below it shows the changes too once it comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loader.start(getString(R.string.Domain) + "shops/" + sharedPreferences.getString("user_id", "") + "/products?page=1");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shop_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_product) {
            startActivity(new Intent(this, AddProductActivity.class));
        } else if (item.getItemId() == R.id.menu_edit_profile) {
            // RegistrationActivity edits the signed-in profile because a token is stored.
            startActivity(new Intent(this, RegistrationActivity.class));
        } else if (item.getItemId() == R.id.menu_logout) {
            MethodHelper.logOut(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
