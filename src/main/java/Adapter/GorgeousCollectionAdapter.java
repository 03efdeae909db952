/*
 * Shows gallery products as image tiles with their names. Each tile loads its image through
 * Picasso from AllApiActivity.GALLERY_IMAGE plus the product's image path, showing a text drawable
 * of the name while loading or on failure. A tap opens CategoryWiseProductActivity with the
 * product id as a string extra under DbContract.PRODUCT_ID. appPreferences and progressDialog are
 * created in the constructor but are not read in this class.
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
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.GorgeousCollection;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GorgeousCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<GorgeousCollection> gorgeousCollectionList;
	private Context mContext;
	private AppPreferences appPreferences;
	private ProgressDialog progressDialog;

	public GorgeousCollectionAdapter(Context context, List<GorgeousCollection> gorgeousCollectionList) {
		this.gorgeousCollectionList = gorgeousCollectionList;
		this.mContext = context;
		appPreferences = new AppPreferences(mContext);
		progressDialog = new ProgressDialog(mContext);

	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_list_item, parent, false);
		return new GorgeousCollectionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The entry comes from the holder's adapter position; null entries are left unbound.
		final GorgeousCollection fmodel = gorgeousCollectionList.get(holder.getAdapterPosition());
		if (fmodel != null) {
			// loading product image using Picasso library
			Picasso.with(mContext).load(AllApiActivity.GALLERY_IMAGE + fmodel.getProImage())
					.placeholder(new TextDrawable(mContext.getResources(), mContext, fmodel.getName()))
					.noFade()
					.error(new TextDrawable(mContext.getResources(), mContext, fmodel.getName()))
					.resize(500, 0)
					.into(((GorgeousCollectionViewHolder) holder).product_image);

			((GorgeousCollectionViewHolder) holder).product_image_name.setText(fmodel.getName());

			((GorgeousCollectionViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The numeric id is passed as text, for example 42 becomes "42".
					setSubProductIntent(String.valueOf(fmodel.getId()));
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return gorgeousCollectionList != null ? gorgeousCollectionList.size() : 0;
	}

	public static class GorgeousCollectionViewHolder extends RecyclerView.ViewHolder {
		private AppCompatImageView product_image;
		private AppCompatTextView product_image_name;

		public GorgeousCollectionViewHolder(View v) {
			super(v);

			product_image = (AppCompatImageView) v.findViewById(R.id.product_image);
			product_image_name = (AppCompatTextView) v.findViewById(R.id.product_image_name);
		}
	}
	/**
	 * Starts the product screen from the adapter's context, so it needs a context that can start
	 * activities.
	 */
	private void setSubProductIntent(String product_id) {
		Intent intent = new Intent(mContext, CategoryWiseProductActivity.class);
		intent.putExtra(DbContract.PRODUCT_ID, product_id);
		mContext.startActivity(intent);

	}
}
