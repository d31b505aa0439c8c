/*
 * Inflates a shop's info screen and passes its description, address, link, comment, rating and
 * button views to the host activity, which fills them and handles the comment. The host must
 * implement ShopInfoFragmentInterface. onAttach stores the host as the listener, onCreateView
 * calls it once the views are found, and onDetach drops it.
 */
package com.solvivex.solvivex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvivex.solvivex.R;

public class ShopInfoFragment extends Fragment {

    TextView tv_shop_description, tv_shop_address, tv_shop_facebook;
    EditText et_comment;
    Button bt_comment;
    RatingBar rate_bar;
    public ShopInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_shop_info, container, false);
        tv_shop_description = view.findViewById(R.id.tv_shop_description);
        tv_shop_address = view.findViewById(R.id.tv_shop_address);
        tv_shop_facebook = view.findViewById(R.id.tv_shop_facebook);
        rate_bar = view.findViewById(R.id.rate_bar);
        et_comment = view.findViewById(R.id.et_comment);
        bt_comment = view.findViewById(R.id.bt_comment);
        // This runs on each view creation, so the host gets fresh widgets whenever the view is
        // rebuilt. It relies on onAttach having already set mListener.
        mListener.ShopInfoFragmentLunched_(tv_shop_description, tv_shop_address, tv_shop_facebook,
                et_comment, rate_bar,bt_comment);
        return view;
    }

    private ShopInfoFragmentInterface mListener;
    /**
     * The callback through which the host fills the shop fields and wires up the comment box,
     * rating bar and button.
     */
    public interface ShopInfoFragmentInterface {
        void ShopInfoFragmentLunched_(TextView tv_shop_description, TextView tv_shop_address,
                                      TextView tv_shop_facebook, EditText et_comment,
                                      RatingBar rate_bar, Button bt_comment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShopInfoFragmentInterface) {
            mListener = (ShopInfoFragmentInterface) context;
        } else {
            // Fails at attach time if the host does not implement the interface, instead of later
            // when onCreateView would call a null listener.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding on to the activity after it is
        // detached.
        mListener = null;
    }
}
