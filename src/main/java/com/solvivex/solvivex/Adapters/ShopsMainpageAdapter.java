/*
 * Binds a list of shops to rows of shop_item, loading each shop's image URL into a circular image
 * with Glide and showing its name. Each view holder listens for taps on its whole row and starts
 * ShowShopActivity with the tapped shop's id as the "shop_id" extra, using the context given to
 * the constructor.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Models.ShopModel;
import com.solvivex.solvivex.R;
import com.solvivex.solvivex.ShowShopActivity;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shop avatars with their names; tapping one opens ShowShopActivity with the shop id.
 */
public class ShopsMainpageAdapter extends RecyclerView.Adapter<ShopsMainpageAdapter.MyViewHolder> {
    private List<ShopModel> mlist;
    private Context mcontext;


    /**
     * The list is stored as given, not copied, so later changes to it show only after the adapter
     * is notified.
     */
    public ShopsMainpageAdapter(Context context, List<ShopModel> List){
        this.mlist = List;
        this.mcontext = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Reads the model by the bound position each time, so a recycled holder always shows the
        // row it is bound to now.
        Glide.with(mcontext).load(mlist.get(position).getImage()).into(holder.shop_image);
        holder.shop_name.setText(mlist.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CircleImageView shop_image;
        TextView shop_name;

        MyViewHolder(View view) {
            super(view);

            shop_image = view.findViewById(R.id.shop_image);
            shop_name = view.findViewById(R.id.shop_name);

            // Set once per holder, not on every bind, so the click handler must look up the row
            // when the tap happens.
            view.setOnClickListener(MyViewHolder.this);

        }

        @Override
        public void onClick(View view) {

            Intent i = new Intent(mcontext, ShowShopActivity.class);
            // getAdapterPosition is read at tap time, so the holder opens the shop it currently
            // shows, not the one it was first created for.
            i.putExtra("shop_id", mlist.get(getAdapterPosition()).getId());
            mcontext.startActivity(i);
        }
    }
}
