/*
 * Shows featured products in grid cells with image, name and price, and tapping a cell opens
 * CategoryWiseProductActivity for that product. onCreateViewHolder inflates the grid item layout
 * into FeaturedProductViewHolder, which caches the three views. onBindViewHolder loads the image
 * through Picasso from AllApiActivity.GALLERY_IMAGE plus the image name, then fills the name and
 * price. It also sets a click listener that passes the product id as a string to
 * setSubProductIntent. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package Adapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.TextDrawable;
import com.telrorio.snsjfeedback.activities.CategoryWiseProductActivity;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.FeaturedProduct;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FeaturedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeaturedProduct> featuredProductList;
    private Context mContext;
    private AppPreferences appPreferences;

    private ProgressDialog progressDialog;

    public FeaturedProductAdapter(Context context, List<FeaturedProduct> modelList) {
        this.featuredProductList = modelList;
        this.mContext = context;
        this.appPreferences = new AppPreferences(mContext);
        this.progressDialog = new ProgressDialog(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_grid_product_list_item, parent, false);
        return new FeaturedProductAdapter.FeaturedProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Reads the holder's current adapter position; a null record skips all binding for the
        // cell.
        final FeaturedProduct fmodel = featuredProductList.get(holder.getAdapterPosition());
        if (fmodel != null) {

            // A text drawable built from the name is the placeholder and the error image;
            // resize(500, 0) fixes the width at 500 px and derives the height from the aspect
            // ratio.
            Picasso.with(mContext).load(AllApiActivity.GALLERY_IMAGE + fmodel.getProImage())
                    .placeholder(new TextDrawable(mContext.getResources(), mContext, fmodel.getName()))
                    .error(new TextDrawable(mContext.getResources(), mContext, fmodel.getName())).noFade()
                    .resize(500, 0).into(((FeaturedProductAdapter.FeaturedProductViewHolder) holder).product_image);

            ((FeaturedProductAdapter.FeaturedProductViewHolder) holder).product_image_name.setText(fmodel.getName());
            ((FeaturedProductAdapter.FeaturedProductViewHolder) holder).product_price.setText(String.valueOf(fmodel.getProductPrice()));

            ((FeaturedProductAdapter.FeaturedProductViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSubProductIntent(String.valueOf(fmodel.getId()));
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return featuredProductList != null ? featuredProductList.size() : 0;
    }

    /**
     * Holds the image, name and price views of one grid cell, looked up once when the cell is
     * inflated.
     */
    public static class FeaturedProductViewHolder extends RecyclerView.ViewHolder {


        private AppCompatImageView product_image;
        private AppCompatTextView product_image_name;
        private AppCompatTextView product_price;

        public FeaturedProductViewHolder(View v) {
            super(v);
            product_image = v.findViewById(R.id.product_image);
            product_image_name = v.findViewById(R.id.product_image_name);
            product_price = v.findViewById(R.id.product_price);

        }
    }

    /**
     * The id is sent as a string extra under DbContract.PRODUCT_ID; mContext must be able to start
     * activities, such as an Activity.
     */
    private void setSubProductIntent(String product_id) {

        Intent intent = new Intent(mContext, CategoryWiseProductActivity.class);
        intent.putExtra(DbContract.PRODUCT_ID, product_id);
        mContext.startActivity(intent);
    }

}
