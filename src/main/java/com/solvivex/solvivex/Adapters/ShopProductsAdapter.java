/*
 * Shows a shop's products as rows with image, name, price, description and, when set, the original
 * price. Tapping a row opens ProductDetailsActivity with the product's id in the "product_id"
 * extra. Images skip Glide's memory cache, and the original-price frame hides for the same two
 * zero strings as on the main page.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvivex.solvivex.Models.ProductModel;
import com.solvivex.solvivex.ProductDetailsActivity;
import com.solvivex.solvivex.R;

import java.util.List;

public class ShopProductsAdapter extends RecyclerView.Adapter<ShopProductsAdapter.MyViewHolder> {
    private List<ProductModel> mlist;
    private Context mcontext;


    public ShopProductsAdapter(Context context, List<ProductModel> List) {
        this.mlist = List;
        this.mcontext = context;
        sharedPreferences = context.getSharedPreferences("cagulo_user", Context.MODE_PRIVATE);
    }

    /**
     * Filled in the constructor from the "cagulo_user" preferences file.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // skipMemoryCache(true) makes each bind load the image from Glide's disk cache or the
        // network instead of from memory.
        Glide.with(mcontext).load(mlist.get(position).getImage())
                .apply(new RequestOptions().skipMemoryCache(true)).into(holder.product_image);
        holder.name.setText(mlist.get(position).getName());
        holder.price.setText(mlist.get(position).getPrice() + " " + mcontext.getString(R.string.currency));
        holder.description.setText(mlist.get(position).getDescription());
        holder.price_original.setText(mlist.get(position).getOriginal_price() + " " + mcontext.getString(R.string.currency));
        // "0" and "0.00" hide the original-price frame, and any other value shows it. Setting
        // visibility in both branches clears whatever a recycled row showed before.
        if (mlist.get(position).getOriginal_price().equals("0") || mlist.get(position).getOriginal_price().equals("0.00")) {
            holder.original_price_fram.setVisibility(View.GONE);

        } else {
            holder.original_price_fram.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView product_image;
        TextView name, price, description;
        TextView price_original;
        FrameLayout original_price_fram;

        MyViewHolder(View view) {
            super(view);

            product_image = view.findViewById(R.id.product_image);
            name = view.findViewById(R.id.et_product_name);
            price = view.findViewById(R.id.et_product_price);
            description = view.findViewById(R.id.et_product_desc);
            original_price_fram = view.findViewById(R.id.original_price_fram);
            price_original = view.findViewById(R.id.et_product_price_original);


            view.setOnClickListener(MyViewHolder.this);

        }

        @Override
        public void onClick(View view) {

            Intent i = new Intent(mcontext, ProductDetailsActivity.class);
            // The product is looked up by the holder's adapter position when the tap happens.
            i.putExtra("product_id", mlist.get(getAdapterPosition()).getId());
            mcontext.startActivity(i);
        }
    }
}
