/*
 * Shows a pager of product images with a dot indicator, opened at a chosen position. Callers must
 * call the static setData before the fragment builds its view, because onCreateView reads those
 * statics. onDestroy clears the list unless the activity is only changing configuration.
 */
package com.solvivex.solvivex.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivex.solvivex.Adapters.ImagesFragmAdaper;
import com.solvivex.solvivex.Models.Product_imagesModel;
import com.solvivex.solvivex.R;

import java.util.ArrayList;
import java.util.List;

public class ProductImagesFragment extends Fragment {
    static List<Product_imagesModel> mlist = new ArrayList<>();
    static int pos;

    public static void setData(List<Product_imagesModel> list, int position){
        // This appends to the shared list instead of replacing it, so the list holds just this
        // call's images only when it was empty beforehand.
        mlist.addAll(list);
        pos = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_product_images, container, false);
        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        final TabLayout dotTabLayout = view.findViewById(R.id.tab_layout);
        // Passing true keeps the tabs in step with the pager's adapter, giving one dot per image.
        dotTabLayout.setupWithViewPager(viewPager, true);
        ImagesFragmAdaper imagesAdapter = new ImagesFragmAdaper (getActivity(), mlist);
        viewPager.setAdapter(imagesAdapter);
        // Opens at the tapped image: a pos of 2 shows the third image.
        viewPager.setCurrentItem(pos);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here keeps the next setData from appending to this fragment's images; a turned
        // screen recreates this fragment, which shows the same images.
        if (!getActivity().isChangingConfigurations()) {
            mlist.clear();
        }
    }
}
