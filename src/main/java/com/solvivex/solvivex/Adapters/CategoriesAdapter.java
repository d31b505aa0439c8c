/*
 * Lists a product's chosen categories, one text row each, showing the category name alone or
 * "category / subcategory". Rows can be removed by tapping only when the adapter is hosted in
 * EditProductActivity or AddProductActivity. Removing edits the list passed to the constructor in
 * place, so the caller's list changes too.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivex.solvivex.AddProductActivity;
import com.solvivex.solvivex.EditProductActivity;
import com.solvivex.solvivex.Models.Addproduct_categoryModel;
import com.solvivex.solvivex.R;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {
    private List<Addproduct_categoryModel> mlist ;
    private Context mcontext;


    public CategoriesAdapter(Context context, List<Addproduct_categoryModel> List){
        this.mlist = List;
        this.mcontext = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sizes_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A subcategory id of "-1" marks an entry without a subcategory, so only the category name
        // shows. Any other id, for example "12", shows "Name / Subname".
        if (mlist.get(position).getSubcat_id().equals("-1")){
            holder.tv_size.setText(mlist.get(position).getCate_name());

        }else {
            holder.tv_size.setText(mlist.get(position).getCate_name() + " / " +mlist.get(position).getSubcat_name());

        }




    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_size ;

        MyViewHolder(View view) {
            super(view);
            tv_size = view.findViewById(R.id.tv_size);
            // The check runs once per inflated view against the context captured in the
            // constructor. In any other host no listener is set, so rows ignore taps.
            if (mcontext instanceof EditProductActivity || mcontext instanceof AddProductActivity){
               view.setOnClickListener(MyViewHolder.this);
            }

        }

        @Override
        public void onClick(View view ) {
            // The item is removed before the position is read again, so both calls use the same
            // adapter position; a second tap while the row is being removed has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            mlist.remove(getAdapterPosition());
            notifyItemRemoved(getAdapterPosition());
        }
    }
}
