package Adapter;

import Model.MonthNameModel;

import android.content.Context;

import java.util.List;

public class MonthNameAdapter extends RadioAdapter<MonthNameModel> {

    private Context context;

    public MonthNameAdapter(Context context, List<MonthNameModel> items, OnButtonClickListener mListener) {
        super(context, items, mListener);
        this.context = context;
    }

    /**
     * The superclass sets the radio state, and this adds the item's name as the label. The raw
     * RadioAdapter.ViewHolder matches RecyclerView.Adapter<RadioAdapter.ViewHolder>'s method.
     */
    @Override
    public void onBindViewHolder(RadioAdapter.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.mText.setText(mItems.get(position).getName());
    }
}
