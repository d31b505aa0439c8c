/*
 * Shows size strings as text rows. Only when hosted in ProductDetailsActivity and the saved
 * user_type is "customer" are rows clickable, and a tap hands the size string to the host through
 * SizeSelected.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivex.solvivex.ProductDetailsActivity;
import com.solvivex.solvivex.R;

import java.util.List;

public class SizesAdapter extends RecyclerView.Adapter<SizesAdapter.MyViewHolder> {
    private List<String> sizes_list ;
    private Context mcontext;
    private SizeSelected lisner ;
    private SharedPreferences sharedPreferences;


    public SizesAdapter(Context context, List<String> List){
        this.sizes_list = List;
        this.mcontext = context;
        sharedPreferences = context.getSharedPreferences("cagulo_user", Context.MODE_PRIVATE);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sizes_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tv_size.setText(sizes_list.get(position));

    }

    @Override
    public int getItemCount() {
        return sizes_list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_size ;

        MyViewHolder(View view) {
            super(view);
            tv_size = view.findViewById(R.id.tv_size);

            // Checked once per inflated view. With no user_type saved, the empty-string default
            // fails the test and rows stay unclickable.
            if (mcontext instanceof ProductDetailsActivity && sharedPreferences.getString("user_type","").equals("customer")) {
                view.setOnClickListener(MyViewHolder.this);
            }

        }

        @Override
        public void onClick(View view) {
            try {
                // The host is cast on each tap. If it does not implement SizeSelected, the
                // ClassCastException is logged and the tap does nothing.
                lisner = (SizesAdapter.SizeSelected) mcontext;
                lisner.selectedSize(sizes_list.get(getAdapterPosition()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the size string exactly as it appears in the list.
     */
    public interface SizeSelected{
        void selectedSize (String size);
    }
}
