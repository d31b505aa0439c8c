/*
 * Shows products as tiles with an image and price. Tapping a tile opens ProductDetailsActivity
 * with that product's id in the "product_id" extra. The original price appears beside the current
 * one unless it is one of the two zero strings checked in onBindViewHolder.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Models.ProductModel;
import com.solvivex.solvivex.ProductDetailsActivity;
import com.solvivex.solvivex.R;

import java.util.List;

public class ProductMainpageAdapter extends RecyclerView.Adapter<ProductMainpageAdapter.MyViewHolder> {
    private List<ProductModel> mlist;
    private Context mcontext ;


    public ProductMainpageAdapter(Context context, List<ProductModel> List){
        this.mlist = List;
        this.mcontext = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_main_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(mcontext).load(mlist.get(position).getImage()).into(holder.product_image);
        // Prices are strings and are shown unchanged, followed by a space and the currency
        // resource string.
        holder.price.setText(mlist.get(position).getPrice() + " "+mcontext.getString(R.string.currency));
        holder.price_original.setText(mlist.get(position).getOriginal_price() + " "+mcontext.getString(R.string.currency));
        // Only the exact strings "0" and "0.00" count as no original price, and any other text,
        // such as "120", leaves the frame visible. Both branches set visibility so that a recycled
        // tile does not keep the previous product's state.
        if (mlist.get(position).getOriginal_price().equals("0") || mlist.get(position).getOriginal_price().equals("0.00")){
            holder.original_price_fram.setVisibility(View.GONE);

        }else {
            holder.original_price_fram.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView product_image ;
        TextView price ,price_original;
        FrameLayout original_price_fram ;

        MyViewHolder(View view) {
            super(view);

            product_image = view.findViewById(R.id.product_image);
            price = view.findViewById(R.id.et_product_price);
            original_price_fram = view.findViewById(R.id.original_price_fram);
            price_original = view.findViewById(R.id.et_product_price_original);

            // The whole tile is the click target, not just the image or price.
            view.setOnClickListener(MyViewHolder.this);

        }

        @Override
        public void onClick(View view ) {

            Intent i = new Intent(mcontext, ProductDetailsActivity.class);
            // The id is looked up by the holder's current adapter position at the moment of the
            // tap, not by the position it was bound with.
            i.putExtra("product_id",mlist.get(getAdapterPosition()).getId());
            mcontext.startActivity(i);
        }
    }
}
