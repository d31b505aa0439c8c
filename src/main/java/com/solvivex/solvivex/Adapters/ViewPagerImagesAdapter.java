/*
 * Shows a product's images as swipeable pages: each page inflates an image layout, loads the
 * image's medium URL with Glide while a progress bar shows, and on tap opens ProductImagesFragment
 * at that image. The context passed in must be an AppCompatActivity, because both inflation and
 * the fragment transaction cast it. Each page is keyed by its own view, so instantiateItem,
 * isViewFromObject and destroyItem must stay consistent with one another.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solvivex.solvivex.Fragments.ProductImagesFragment;
import com.solvivex.solvivex.Models.Product_imagesModel;
import com.solvivex.solvivex.R;

import java.util.List;

public class ViewPagerImagesAdapter extends PagerAdapter {
    private Context mcontext;
    private List<Product_imagesModel> imagesList;

    public ViewPagerImagesAdapter(Context context, List<Product_imagesModel> images_list) {
        mcontext = context;
        imagesList = images_list;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflating with attachToRoot false leaves the page detached, so the container receives it
        // only through the addView call below.
        View viewItem = ((AppCompatActivity) mcontext).getLayoutInflater().inflate(R.layout.product_image_item2, container, false);
        ImageView imageView = viewItem.findViewById(R.id.image);
        final ProgressBar pb = viewItem.findViewById(R.id.progress);
        // The memory cache is skipped, so a recreated page never takes its image from Glide's
        // memory cache. The bar stays visible when a load fails, because only onResourceReady
        // hides it.
        Glide.with(mcontext).load(imagesList.get(position).getMedium())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pb.setVisibility(View.GONE);
                        // Returning false lets Glide still set the drawable into the ImageView
                        // after the bar is hidden.
                        return false;
                    }
                }).apply(new RequestOptions().skipMemoryCache(true))
                .into(imageView);
        container.addView(viewItem);
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setData must run before the fragment is created, because the fragment's
                // onCreateView reads the list and position stored here. addToBackStack lets Back
                // return to this pager.
                ProductImagesFragment.setData(imagesList, position);
                ProductImagesFragment f = new ProductImagesFragment();
                ((AppCompatActivity)mcontext).getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.image_container, f).commit();
            }
        });
        return viewItem;
    }
    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This is true only for the page view that instantiateItem returned as that item's key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
