/*
 * Shows the cart kept in the local database. onCreate opens a DataSource, reads every row and the
 * total, closes it, then hands the list and the total view to CartAdapter. Deleting goes through
 * del_, which removes the row from the table by product id and row id, rewrites the total from the
 * database, and only then removes the row from the list and the adapter. The list object is shared
 * with the adapter, so both have to change together.
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvivex.solvivex.Adapters.CartAdapter;
import com.solvivex.solvivex.Database.DataSource;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Models.CartModel;

import java.util.List;

/**
 * The local cart: rows from DataSource in CartAdapter (which rewrites the total on quantity
 * changes) and the total below them; the adapter's delete button calls del_.
 */
public class CartActivity extends AppCompatActivity implements CartAdapter.delet {
    List<CartModel> cartlist;
    CartAdapter cartAdapter;
    TextView tv_total_cast;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_total_cast = findViewById(R.id.tv_total_cast);
        RecyclerView rv_cart = findViewById(R.id.rv_cart);
        rv_cart.setLayoutManager(new LinearLayoutManager(this));

        DataSource dataSource = new DataSource(this);
        // open must come before getAllOrders and get_tota_cast; close follows once both have been
        // read.
        dataSource.open();
        cartlist = dataSource.getAllOrders();
        showTotal(dataSource);
        dataSource.close();
        // The adapter gets this same list object, so the removals done in del_ are the ones it
        // sees.
        cartAdapter = new CartAdapter(this, cartlist, tv_total_cast);
        rv_cart.setAdapter(cartAdapter);
    }

    /**
     * Same text as CartAdapter writes after a quantity change.
     */
    private void showTotal(DataSource dataSource) {
        tv_total_cast.setText(String.valueOf(dataSource.get_tota_cast()) + " " + getString(R.string.currency));
    }

    @Override
    public void del_(int position) {
        // a second tap while the row is being removed has no position
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        CartModel model = cartlist.get(position);
        DataSource dataSource = new DataSource(this);
        dataSource.open();
        dataSource.deleteorder(model.getId(), model.getRow_id());
        // Read back from the table after the delete, so the shown total already leaves out the
        // removed row.
        showTotal(dataSource);
        dataSource.close();
        // The list removal comes after the database delete, and notifyItemRemoved after the list
        // removal, so the adapter's count matches its list when it is told.
        cartlist.remove(position);
        cartAdapter.notifyItemRemoved(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
