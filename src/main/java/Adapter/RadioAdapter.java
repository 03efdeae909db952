/*
 * Abstract base for a RecyclerView list where at most one row is checked, like a radio group.
 * mSelectedItem holds the checked adapter position. A click on a row or its radio button stores
 * that position, rebinds every row so only it shows checked, and reports the position to the
 * listener. Subclasses fix the item type and can extend binding to fill the text view.
 */
package Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrorio.snsjfeedback.R;

import java.util.List;

public abstract class RadioAdapter<T> extends RecyclerView.Adapter<RadioAdapter.ViewHolder>{
    private Context mContext;
    public List<T> mItems;
    /**
     * -1 means no row is checked, so every radio starts unchecked.
     */
    public int mSelectedItem = -1;


    public interface OnButtonClickListener{
        void setRadioPosition(int position);
    }

    public OnButtonClickListener mListener;

    public RadioAdapter(Context context, List<T> t, OnButtonClickListener mListener){
        mContext = context;
        mItems = t;
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(RadioAdapter.ViewHolder viewHolder, int position) {
        // Sets checked or unchecked on every bind, because recycled rows may carry a previous
        // state.
        viewHolder.mRadio.setChecked(position == mSelectedItem);
    }

    @Override	
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RadioAdapter<T>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_item, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;
        public RadioButton mRadio;

        public ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(com.rey.material.R.id.text);
            mRadio = (RadioButton) itemView.findViewById(com.rey.material.R.id.radio);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedItem = getAdapterPosition();
                    // Rebinds all rows so the previously checked row clears, not just the clicked
                    // one.
                    notifyItemRangeChanged(0, mItems.size());
                    if (mListener != null){
                        mListener.setRadioPosition(getAdapterPosition());
                    }
                }
            };

            itemView.setOnClickListener(clickListener);
            // Also set on the radio button itself, because the button handles its own clicks
            // instead of passing them to the row.
            mRadio.setOnClickListener(clickListener);
        }
    }


}
