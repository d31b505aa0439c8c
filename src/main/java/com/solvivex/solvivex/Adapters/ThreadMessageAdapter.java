/*
 * Each row shows a MessageThreadModel's last message body in one of two text views. The "my" view
 * is used when the last sender id equals the user_id saved in the "cagulo_user" preferences, and
 * the "his" view otherwise.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivex.solvivex.Models.MessageThreadModel;
import com.solvivex.solvivex.R;

import java.util.List;

public class ThreadMessageAdapter extends RecyclerView.Adapter<ThreadMessageAdapter.MyViewHolder> {
    private List<MessageThreadModel> mlist ;
    private Context mcontext;
    SharedPreferences sharedPreferences ;

    public ThreadMessageAdapter(Context context, List<MessageThreadModel> List){
        this.mlist = List;
        this.mcontext = context;
        sharedPreferences = context.getSharedPreferences("cagulo_user", Context.MODE_PRIVATE);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // equals is called on the sender id, so when no user_id is saved the null default makes
        // the comparison false and the message is shown as the other party's. Both branches set
        // both visibilities, so a recycled row never shows two bubbles.
        if (mlist.get(position).getLast_message_sender_id().equals(sharedPreferences.getString("user_id",null))){
            holder.tv_his.setVisibility(View.GONE);
            holder.tv_my.setVisibility(View.VISIBLE);
            holder.tv_my.setText(mlist.get(position).getLast_message_body());

        }else {
            holder.tv_my.setVisibility(View.GONE);
            holder.tv_his.setVisibility(View.VISIBLE);
            holder.tv_his.setText(mlist.get(position).getLast_message_body());

        }


    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_his , tv_my;
        MyViewHolder(View view) {
            super(view);
            tv_his= view.findViewById(R.id.tv_his_message);
            tv_my = view.findViewById(R.id.tv_my_message);

        }

    }
}
