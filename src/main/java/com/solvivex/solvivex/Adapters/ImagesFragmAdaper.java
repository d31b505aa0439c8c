/*
 * Backs a pager of images: for each page it inflates images_fragm_item, loads that image's large
 * URL into it with Glide and adds the view to the container. The inflated view itself is the page
 * key, so isViewFromObject compares by identity and destroyItem removes that same view. The page
 * count follows the list's size.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Models.Product_imagesModel;
import com.solvivex.solvivex.R;

import java.util.List;

/**
 * Full-screen pager of a product's images in their large size, for ProductImagesFragment.
 */
public class ImagesFragmAdaper extends PagerAdapter {
    private Context mcontext;
    private List<Product_imagesModel> imagesList;

    public ImagesFragmAdaper(Context context, List<Product_imagesModel> images_list) {
        mcontext = context;
        imagesList = images_list;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, so the item view itself is returned rather than the
        // container; it is added by hand below.
        View viewItem = LayoutInflater.from(mcontext).inflate(R.layout.images_fragm_item, container, false);
        ImageView imageView = viewItem.findViewById(R.id.image);
        // Glide loads in the background and fills the ImageView after this page has been returned
        // and shown.
        Glide.with(mcontext).load(imagesList.get(position).getLarge()).into(imageView);
        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
