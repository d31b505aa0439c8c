/*
 * Shows colour strings as round swatches. What a tap does depends on the host and on the stored
 * user type, both checked when a row's view is created. In EditProductActivity or
 * AddProductActivity a tap removes that colour from the list passed in. In ProductDetailsActivity,
 * when the saved user_type is "customer", a tap reports the colour string to the host through
 * ColorSelected. Otherwise taps do nothing.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivex.solvivex.AddProductActivity;
import com.solvivex.solvivex.EditProductActivity;
import com.solvivex.solvivex.ProductDetailsActivity;
import com.solvivex.solvivex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.MyViewHolder> {
    private List<String> colors_list;
    private Context mcontext;
    private ColorsAdapter.ColorSelected lisner;
    /**
     * Read from the "cagulo_user" preferences file, the same file the other adapters here use for
     * user_type and user_id.
     */
    private SharedPreferences sharedPreferences;


    public ColorsAdapter(Context context, List<String> List){
        this.colors_list = List;
        this.mcontext = context;
        sharedPreferences = context.getSharedPreferences("cagulo_user", Context.MODE_PRIVATE);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.colors_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A string that Color.parseColor rejects is only logged, and the swatch keeps whatever
        // background the view had before, which on a recycled view is the previous item's colour.
        try {

            holder.image.setBackgroundColor(Color.parseColor(colors_list.get(position)));
        }catch (Exception co){
            co.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        return colors_list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        CircleImageView image ;

        MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_color);
            if (mcontext instanceof EditProductActivity || mcontext instanceof AddProductActivity){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // a second tap while the swatch is being removed has no position
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        colors_list.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                    }
                });

            }if (mcontext instanceof ProductDetailsActivity &&sharedPreferences.getString("user_type","").equals("customer")){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The host is cast on every tap. A host that does not implement
                            // ColorSelected causes a ClassCastException, which the catch logs, and
                            // the tap is dropped.
                            lisner = (ColorsAdapter.ColorSelected) mcontext;
                            lisner.selectedColor(colors_list.get(getAdapterPosition()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

        }
    }
    /**
     * Receives the colour string exactly as stored in the list, for example "#FF0000", without
     * checking whether it parses.
     */
    public interface ColorSelected{
        void selectedColor (String color);
    }
}
