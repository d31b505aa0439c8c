/*
 * Shows each cart entry as a row with its name, store, price plus the currency string, quantity,
 * optional colour swatch and size, and an image loaded with Glide. The plus and minus buttons
 * change the quantity shown in the row, write the new count through DataSource.updateCount, then
 * read the whole cart's total back with get_tota_cast and put it in the TextView given to the
 * constructor. Deleting is handed off: a tap on the delete area passes the row's adapter position
 * to the context, which has to implement the delet interface.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Database.DataSource;
import com.solvivex.solvivex.Models.CartModel;
import com.solvivex.solvivex.R;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    /**
     * Held as passed in, so the adapter reads the caller's own list and sees any change the caller
     * makes to it.
     */
    private List<CartModel> cardlist;
   private Context context;
   /**
    * A label outside the list; every quantity change overwrites it with the total read from the
    * database, not with a sum of the visible rows.
    */
   private TextView total_cast;


    public CartAdapter(Context context, List<CartModel> cardlist, TextView total_cast) {
        this.cardlist = cardlist;
        this.context = context;
        this.total_cast = total_cast;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
   holder.name.setText(cardlist.get(position).getName());
   holder.shop_name.setText(cardlist.get(position).getStore());
   holder.price.setText(cardlist.get(position).getPrice() + " "+ context.getString(R.string.currency));
   holder.quantity.setText(String.valueOf(cardlist.get(position).getCount()));
   // The string "no" marks an item with no colour; anything else goes to Color.parseColor, which
   // throws on an unparseable value. A recycled row loses the colour and size it showed before.
   if (!cardlist.get(position).getColor().equals("no")) {
       holder.color.setBackgroundColor(
               Color.parseColor(cardlist.get(position).getColor()));
   } else {
       holder.color.setBackground(null);
   } if (!cardlist.get(position).getSize().equals("no")) {
        holder.size.setText(cardlist.get(position).getSize() );
    } else {
        holder.size.setText("");
    }

        // Glide ties the load to this ImageView, so a recycled row gets the new item's picture
        // once the request completes.
        Glide.with(context).load(cardlist.get(position).getImage()).into(holder.image);




    }

    @Override
    public int getItemCount() {
        return cardlist.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row in the constructor and reused every time the row is
         * bound to another item.
         */
        TextView name , shop_name , price , quantity ,color , size;
        ImageView image , increase , decrease   ;
        LinearLayout delet ;

        public ViewHolder(View itemView) {
            super(itemView);


            name = itemView.findViewById(R.id.name);
            shop_name = itemView.findViewById(R.id.shop_name);
            image = itemView.findViewById(R.id.image);
            price = itemView.findViewById(R.id.price);
            color = itemView.findViewById(R.id.color);
            size = itemView.findViewById(R.id.size);


            delet = itemView.findViewById(R.id.delet);
            // The cast to delet happens on each tap, so a host context that does not implement it
            // throws ClassCastException at that moment.
            delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((delet)(context)).del_(getAdapterPosition());


                }
            });



            quantity = itemView.findViewById(R.id.quantity);
            increase = itemView.findViewById(R.id.increase);
            increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    String product_id = cardlist.get(position).getId();
                    int row_id = cardlist.get(position).getRow_id();

                    Log.v("SAAAAYED", "" + quantity.getText());
                    // The new count comes from the row's text, not from the CartModel: a row
                    // showing 3 becomes 4, which is displayed and then saved.
                    int number = Integer.parseInt(quantity.getText().toString());
                    number = number + 1;
                    quantity.setText(String.valueOf(number));

                    // A new DataSource is opened for each tap and closed once the total is read.
                    // updateCount must run before get_tota_cast, or the total would not include
                    // the new count.
                    final DataSource dataSource = new DataSource(context);
                    dataSource.open();

                    number = Integer.parseInt(quantity.getText().toString());

                    dataSource.updateCount(product_id, row_id, number);


                    // The total covers every row stored in the database, not just this one.
                    final double cost = dataSource.get_tota_cast();

                    total_cast.setText(String.valueOf(cost) + " " + context.getString(R.string.currency));


                    dataSource.close();




                }
            });


            decrease = itemView.findViewById(R.id.decrease);
            decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    String product_id = cardlist.get(position).getId();
                    int row_id = cardlist.get(position).getRow_id();

                    Log.v("SAAAAYED", "" + quantity.getText());
                    int number = Integer.parseInt(quantity.getText().toString());


                    // Quantities only go down while above 1, so the lowest count is 1. At 1 a tap
                    // changes neither the text nor the database, and removing the item is left to
                    // the delete area.
                    if (number > 1) {
                        number = number - 1;
                        quantity.setText(String.valueOf(number));

                        final DataSource dataSource = new DataSource(context);
                        dataSource.open();

                        number = Integer.parseInt(quantity.getText().toString());

                        dataSource.updateCount(product_id, row_id, number);

                        final double cost = dataSource.get_tota_cast();
                        total_cast.setText(String.valueOf(cost) + " " + context.getString(R.string.currency));

                        dataSource.close();




                    }


                }
            });

        }



    }
    /**
     * Implemented by the context that hosts the cart. del_ receives the adapter position of the
     * row whose delete area was tapped, and what gets removed is up to the implementer.
     */
    public interface delet {

        public void del_(int position);

    }


}
