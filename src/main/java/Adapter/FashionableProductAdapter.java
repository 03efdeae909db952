/*
 * Shows fashionable products as picture-and-name cells, and tapping a cell opens
 * CategoryWiseProductActivity for that product. onCreateViewHolder inflates the product item
 * layout into this file's own FashionableViewHolder. onBindViewHolder loads the image with Picasso
 * from the gallery base URL and sets the caption. It also attaches a click listener that passes
 * the product id, as a string, to setSubProductIntent. The product list is kept by reference, not
 * copied.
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
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.FashionableProduct;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FashionableProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FashionableProduct> fashionableProductList;
    private Context mContext;
    private AppPreferences appPreferences;

    private ProgressDialog progressDialog;

    public FashionableProductAdapter(Context context, List<FashionableProduct> modelList) {
        this.fashionableProductList = modelList;
        this.mContext = context;
        appPreferences = new AppPreferences(mContext);
        progressDialog = new ProgressDialog(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_list_item, parent, false);
        return new FashionableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the record at the holder's current adapter position; it is final so the click
        // listener below can capture it.
        final FashionableProduct fmodel = fashionableProductList.get(holder.getAdapterPosition());
        if (fmodel != null) {

            // The product name, drawn as text, fills the image while it loads and on failure; the
            // image is scaled to 500 px wide and keeps its aspect ratio.
            Picasso.with(mContext).load(AllApiActivity.GALLERY_IMAGE + fmodel.getProImage())
                    .placeholder(new TextDrawable(mContext.getResources(), mContext, fmodel.getName())).noFade()
                    .error(new TextDrawable(mContext.getResources(), mContext, fmodel.getName())).resize(500, 0)
                    .into(((FashionableViewHolder) holder).product_image);
            ((FashionableViewHolder) holder).product_image_name.setText(fmodel.getName());


            ((FashionableViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSubProductIntent(String.valueOf(fmodel.getId()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return fashionableProductList != null ? fashionableProductList.size() : 0;
    }


    /**
     * Caches the image and caption views once per inflated cell.
     */
    public static class FashionableViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView product_image;
        private AppCompatTextView product_image_name;


        public FashionableViewHolder(View v) {
            super(v);
            product_image = v.findViewById(R.id.product_image);
            product_image_name = v.findViewById(R.id.product_image_name);
        }
    }

    /**
     * Sends the id under DbContract.PRODUCT_ID and starts the activity from mContext, so the
     * context passed to the constructor must be able to start activities, such as an Activity.
     */
    private void setSubProductIntent(String product_id) {

        Intent intent = new Intent(mContext, CategoryWiseProductActivity.class);
        intent.putExtra(DbContract.PRODUCT_ID, product_id);
        mContext.startActivity(intent);

    }

}
