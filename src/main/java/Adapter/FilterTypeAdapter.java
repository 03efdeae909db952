/*
 * Lists filter types as tappable text rows. Each tap hands the row's FilterTypeModel to the
 * OnButtonClickListener given at construction, which decides what the choice does. No selection
 * state is kept here.
 */
package Adapter;

import Common.AppPreferences;

import Model.FilterTypeModel;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrorio.snsjfeedback.R;

import java.util.List;

public class FilterTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<FilterTypeModel> filterTypeModelList;
	private Context mContext;
	private AppPreferences appPreferences;
	private ProgressDialog progressDialog;

	public OnButtonClickListener mListener;

	public FilterTypeAdapter(Context context, List<FilterTypeModel> filterTypeModelList, FilterTypeAdapter.OnButtonClickListener mListener) {
		this.filterTypeModelList = filterTypeModelList;
		this.mContext = context;
		this.mListener = mListener;
		appPreferences = new AppPreferences(mContext);
		progressDialog = new ProgressDialog(mContext);

	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filtertype, parent, false);
		return new FiltreTypeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The holder's adapter position is used to find the entry, not the position argument.
		final FilterTypeModel fmodel = filterTypeModelList.get(holder.getAdapterPosition());

		// Null entries get no text and no click listener.
		if (fmodel != null) {
			((FiltreTypeViewHolder) holder).textView_filtertype.setText(fmodel.getName());
			// Setup the click listener
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The second argument is always false from this adapter.
						mListener.clickFilterTypeButton(fmodel, false);
					}
				}
			};
			((FiltreTypeViewHolder) holder).itemView.setOnClickListener(clickListener);
		}
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return filterTypeModelList != null ? filterTypeModelList.size() : 0;
	}

	public static class FiltreTypeViewHolder extends RecyclerView.ViewHolder {
		private TextView textView_filtertype;

		public FiltreTypeViewHolder(View v) {
			super(v);

			textView_filtertype = (TextView) v.findViewById(R.id.textView_filtertype);
		}
	}

	/**
	 * Implemented by the screen that owns the list to react to a chosen filter type.
	 */
	public interface OnButtonClickListener {
		void clickFilterTypeButton(FilterTypeModel items, boolean isChecked);
	}
}
