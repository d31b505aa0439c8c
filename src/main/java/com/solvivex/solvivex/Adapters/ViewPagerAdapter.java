/*
 * Feeds ad banners to a ViewPager, one inflated page with a Glide image per AdsModel. A tap acts
 * on the ad's type: "shop" opens ShowShopActivity with the id as "shop_id", "product" opens
 * ProductDetailsActivity with the id as "product_id", and "link" opens the id as a URI with
 * ACTION_VIEW. Each page view is itself the key object, which is why isViewFromObject compares by
 * identity and destroyItem removes that view.
 */
package com.solvivex.solvivex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvivex.solvivex.Models.AdsModel;
import com.solvivex.solvivex.ProductDetailsActivity;
import com.solvivex.solvivex.R;
import com.solvivex.solvivex.ShowShopActivity;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mcontext ;
    private List<AdsModel> mlist ;

    public ViewPagerAdapter(Context context,List<AdsModel> List){

        this.mcontext = context;
        this.mlist = List;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The context must be an AppCompatActivity, because its layout inflater is used here; any
        // other context throws ClassCastException.
        View viewItem = ((AppCompatActivity)mcontext).getLayoutInflater().inflate(R.layout.viewpager_item, container, false);

        ImageView imageView = viewItem.findViewById(R.id.vp_image);
        Glide.with(mcontext).load(mlist.get(position).getImage()).apply(new RequestOptions().skipMemoryCache(true)).into(imageView);
        // The page must be added to the container before it is returned, because PagerAdapter
        // leaves adding the view to instantiateItem.
        container.addView(viewItem);

        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id field holds different things depending on type: a shop id, a product id,
                // or a URL. Any other type makes the tap do nothing.
                if (mlist.get(position).getType().equals("shop")){
                    // Load shop

                     Intent i = new Intent(mcontext, ShowShopActivity.class);
                        i.putExtra("shop_id",mlist.get(position).getId());
                        mcontext.startActivity(i);

                }else if (mlist.get(position).getType().equals("product")){
                    //load product

                    Intent i = new Intent(mcontext, ProductDetailsActivity.class);
                    i.putExtra("product_id",mlist.get(position).getId());
                    mcontext.startActivity(i);

                }else if (mlist.get(position).getType().equals("link")){
                    //open link

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mlist.get(position).getId()));
                    mcontext.startActivity(intent);

                }

            }
        });

        return viewItem;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The object returned by instantiateItem is the page view, so it matches only itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {


        // Removes the same view instantiateItem added, keeping only nearby pages attached.
        container.removeView((View)object);
    }

}
