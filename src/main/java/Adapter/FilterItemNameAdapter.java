/*
 * Fills the single-choice rows of FiltetItemRadioAdapter with FilterTypeItemModel entries, letting
 * the base class set the radio state before writing each item's name.
 */
package Adapter;

import Model.FilterTypeItemModel;

import android.content.Context;

import java.util.List;

public class FilterItemNameAdapter extends FiltetItemRadioAdapter<FilterTypeItemModel> {

	private Context context;

	public FilterItemNameAdapter(Context context, List<FilterTypeItemModel> items, OnButtonClickListener mListener) {
		super(context,items,mListener);
		this.context = context;
	}

	public void onBindViewHolder(final FiltetItemRadioAdapter.ViewHolder viewHolder, final int position) {
		super.onBindViewHolder(viewHolder, position);
		viewHolder.mText.setText(mItems.get(position).getName());
	}


}
