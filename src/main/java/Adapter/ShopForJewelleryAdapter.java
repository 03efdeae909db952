/*
 * Shows jewellery entries, each with an image and a name, loaded by Picasso from the gallery image
 * path. Tapping a row starts CategoryWiseProductActivity, passing the entry's id as a string extra
 * under DbContract.PRODUCT_ID. The list is kept by reference from the caller, and each bind
 * captures its own entry for that row's click handler.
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
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.ShopForJewellery;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopForJewelleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Caller's list, kept by reference.
     */
    private List<ShopForJewellery> shopForJewelleryList;
    private Context mContext;
    private AppPreferences appPreferences;
    private ProgressDialog progressDialog;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public static class ShopForJewelleryViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView product_image;
        private AppCompatTextView product_image_name;
        public ShopForJewelleryViewHolder(View v) {
            super(v);
            product_image = (AppCompatImageView) v.findViewById(R.id.product_image);
            product_image_name = (AppCompatTextView) v.findViewById(R.id.product_image_name);
        }
    }


    public ShopForJewelleryAdapter(Context context, List<ShopForJewellery> shopForJewelleryList) {
        this.shopForJewelleryList = shopForJewelleryList;
        mContext = context;
        // Both helpers are created with the adapter's context.
        appPreferences = new AppPreferences(mContext);
        progressDialog = new ProgressDialog(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_jewellery_list, parent, false);
        holder = new ShopForJewelleryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the entry at the holder's current adapter position. A null entry leaves the
        // recycled row and its old click handler in place.
        final ShopForJewellery fmodel = shopForJewelleryList.get(holder.getAdapterPosition());

        if (fmodel!=null){

            // The URL is GALLERY_IMAGE plus the image name. A text drawable of the entry name
            // shows while loading and on failure. resize(200, 0) scales to 200 px wide and keeps
            // the aspect ratio.
            Picasso.with(mContext)
                    .load(AllApiActivity.GALLERY_IMAGE+fmodel.getProImage())
                    .placeholder(new TextDrawable(mContext.getResources(),mContext,fmodel.getName()))
                    .error(new TextDrawable(mContext.getResources(),mContext,fmodel.getName()))
                    .noFade()
                    .resize(200, 0)
                    .into(((ShopForJewelleryViewHolder) holder).product_image);

            ((ShopForJewelleryViewHolder) holder).product_image_name.setText(fmodel.getName());



            ((ShopForJewelleryViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The numeric id is passed as text, so id 7 becomes "7".
                    setSubProductIntent(String.valueOf(fmodel.getId()));
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (shopForJewelleryList != null ? shopForJewelleryList.size() : 0);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so mContext must be an Activity context for startActivity
     * to succeed.
     */
    private void setSubProductIntent(String product_id) {
        Intent subProductIntent = new Intent(mContext, CategoryWiseProductActivity.class);
        subProductIntent.putExtra(DbContract.PRODUCT_ID, product_id);
        mContext.startActivity(subProductIntent);
    }


}
