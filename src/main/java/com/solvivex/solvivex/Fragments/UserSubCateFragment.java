/*
 * Inflates a list of subcategories and passes its RecyclerView and empty-list message to the host
 * activity, which loads and shows them. The host must implement UserSubCateFragmentInterface.
 * onAttach stores it, onCreateView calls it, and onDetach clears it.
 */
package com.solvivex.solvivex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivex.solvivex.R;

public class UserSubCateFragment extends Fragment {

    public UserSubCateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_sub_cate, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_subcategories);
        TextView tv_no_subcat = view.findViewById(R.id.tv_no_subcat);
        // The host gets these views on each view creation and relies on onAttach having set
        // mListener first.
        mListener.UserSubCateFragmentLunched_(recyclerView, tv_no_subcat);
        return view;
    }

    private UserSubCateFragmentInterface mListener;

    public interface UserSubCateFragmentInterface {
        void UserSubCateFragmentLunched_(RecyclerView recyclerView, TextView tv_no_subcat);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UserSubCateFragmentInterface) {
            mListener = (UserSubCateFragmentInterface) context;
        } else {
            // Throws when the host lacks the callback, so the problem surfaces at attach time.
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
