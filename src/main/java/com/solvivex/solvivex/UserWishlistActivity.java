/*
 * Shows the signed-in customer's wishlist screen. onCreate sets the layout and a toolbar with an
 * up arrow and the wishlist title, then builds a UserProductsActivity.ProductsLoader over the
 * product list, the pagination progress view and the no-products text. onResume points that loader
 * at the Domain string plus "wishlist".
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;

/**
 * The signed-in customer's wishlist products.
 */
public class UserWishlistActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used in onResume, which Android always calls after onCreate, so start
     * never meets a null loader.
     */
    UserProductsActivity.ProductsLoader loader;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the layout and strings loaded there come from
        // the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wishlist);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar on the line
        // above, so these calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.nav_wishlist);

        loader = new UserProductsActivity.ProductsLoader(this, findViewById(R.id.products_rv),
                findViewById(R.id.pagination_progress),
                findViewById(R.id.tv_no_products));
    }

    /** Loaded on every return, so a product taken off the wishlist in its details leaves the list. */
    @Override
    protected void onResume() {
        super.onResume();
        // The address is the Domain string with "wishlist" appended as is; no separator is added
        // here.
        loader.start(getString(R.string.Domain) + "wishlist");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, and the result of the superclass is
        // still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
