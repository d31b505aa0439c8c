/*
 * Inflates a category's product list and passes its RecyclerView, paging progress bar and
 * empty-list message to the host activity, which fills them. The host must implement
 * UserCateProductsFragmentInterface. onAttach stores it as the listener, onCreateView calls it,
 * and onDetach clears it.
 */
package com.solvivex.solvivex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivex.solvivex.R;

public class UserCateProductsFragment extends Fragment {

    public UserCateProductsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_cate_products, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.products_rv);
        final ProgressBar pb = view.findViewById(R.id.pagination_progress);
        TextView tv_no_products = view.findViewById(R.id.tv_no_products);
        // Called on every view creation, after onAttach has set mListener, so the host always
        // works with the current widgets.
        mListener.UserCateProductsFragmentLunched_(recyclerView, pb, tv_no_products);
        return view;
    }

    private UserCateProductsFragmentInterface mListener;

    public interface UserCateProductsFragmentInterface {
        void UserCateProductsFragmentLunched_(RecyclerView recyclerView, ProgressBar pb, TextView tv_no_products);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UserCateProductsFragmentInterface) {
            mListener = (UserCateProductsFragmentInterface) context;
        } else {
            // Throws when the host lacks the callback, so a wrong host fails at attach time
            // instead of inside onCreateView.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener releases the activity once the fragment is detached.
        mListener = null;
    }
}
