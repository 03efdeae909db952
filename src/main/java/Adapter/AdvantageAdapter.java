/*
 * Shows a list of Advantage records as picture-and-name cells in a RecyclerView.
 * onCreateViewHolder inflates one cell layout and wraps it in FashionableViewHolder, which looks
 * up the image and text views once so later binds can reuse them. onBindViewHolder builds the
 * picture URL from AllApiActivity.GALLERY_IMAGE plus the record's image name, loads it with
 * Picasso, and writes the name underneath. The list is kept by reference, not copied, so changes
 * the caller makes appear after the adapter is notified.
 */
package Adapter;

import Common.AllApiActivity;
import Common.AppPreferences;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.TextDrawable;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.Advantage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdvantageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Advantage> advantageList;
    private Context mContext;
    private AppPreferences appPreferences;
    private ProgressDialog progressDialog;

    public AdvantageAdapter(Context context, List<Advantage> modelList) {
        this.advantageList = modelList;
        this.mContext = context;
        appPreferences = new AppPreferences(mContext);
        progressDialog = new ProgressDialog(mContext);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_advantage_item, parent, false);
        return new FashionableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's current adapter position instead of the position argument; a null
        // entry skips binding, so the recycled cell keeps whatever it showed before.
        Advantage fmodel = advantageList.get(holder.getAdapterPosition());
        if (fmodel != null) {

            // A text drawable made from the product name fills the image while loading and on
            // failure; resize(500, 0) scales to 500 px wide, with height 0 keeping the aspect
            // ratio.
            Picasso.with(mContext).load(AllApiActivity.GALLERY_IMAGE + fmodel.getProImage())
                    .placeholder(new TextDrawable(mContext.getResources(), mContext, fmodel.getName())).noFade()
                    .error(new TextDrawable(mContext.getResources(), mContext, fmodel.getName())).resize(500, 0)
                    .into(((FashionableViewHolder) holder).product_image);
            ((FashionableViewHolder) holder).product_image_name.setText(fmodel.getName());

        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return advantageList != null ? advantageList.size() : 0;
    }

    /**
     * Caches the cell's image and caption views so each bind avoids repeated findViewById lookups.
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
}
