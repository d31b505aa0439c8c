/*
 * Inflates a shop's product list screen and passes its RecyclerView, empty-list message and paging
 * progress bar to the host activity, which loads and shows the products. The host must implement
 * ShopProductsFragmentInterface. onAttach stores it, onCreateView calls it with the views, and
 * onDetach clears it.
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

public class ShopProducatsFragment extends Fragment {

    public ShopProducatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_shop_producats, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.products_rv);
        TextView tv_no_products = view.findViewById(R.id.tv_no_products);
        final ProgressBar pagination_progress = view.findViewById(R.id.pagination_progress);
        // The host gets these views each time the view is created, and it decides what fills the
        // list and when the message or progress bar appears.
        mListener.ShopProductsFragmentLunched_(recyclerView, tv_no_products,
                pagination_progress);
        return view;
    }

    private ShopProductsFragmentInterface mListener;
    public interface ShopProductsFragmentInterface {
        void ShopProductsFragmentLunched_(RecyclerView recyclerView,
                                      TextView tv_no_products, ProgressBar paginationprogress);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShopProductsFragmentInterface) {
            mListener = (ShopProductsFragmentInterface) context;
        } else {
            // Throws when the host does not implement the callback, because onCreateView depends
            // on it.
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
