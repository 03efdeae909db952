/*
 * Base adapter for radio lists where at most one row is checked. A tap on either the text or the
 * radio stores that row's position, rebinds every row so only it shows checked, and passes the
 * item to the listener. Subclasses bind the text after calling super.onBindViewHolder. Items must
 * be FilterTypeItemModel at runtime because the click handler casts them.
 */
package Adapter;

import Model.FilterTypeItemModel;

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

public abstract class FiltetItemRadioAdapter<T> extends RecyclerView.Adapter<FiltetItemRadioAdapter.ViewHolder> {

    private Context mContext;
    public List<T> mItems;

    /**
     * Position of the checked row; -1 leaves every radio unchecked.
     */
    private int mSelectedItem = -1;

    public FiltetItemRadioAdapter(Context mContext, List<T> mItems, final OnButtonClickListener mListener) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.mListener = mListener;
    }

    public OnButtonClickListener mListener;

    public interface OnButtonClickListener {
        void clickRadioItemButton(FilterTypeItemModel items, boolean isChecked);
    }

    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Only the stored position shows checked, which also unchecks recycled rows.
        viewHolder.mRadio.setChecked(position == mSelectedItem);
    }

    public int getItemCount() {
        return mItems.size();
    }

    @Override
    @NonNull
    public FiltetItemRadioAdapter<T>.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_filtet_item, viewGroup, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mText;
        public RadioButton mRadio;

        private boolean isChecked = true;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both ids come from the com.rey.material R class, so the view_filtet_item layout must
            // use them.
            mText = (TextView) itemView.findViewById(com.rey.material.R.id.text);
            mRadio = (RadioButton) itemView.findViewById(com.rey.material.R.id.radio);
            // Setup the click listener
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding the full range makes the previously checked row clear its radio.
                    mSelectedItem = ViewHolder.this.getAdapterPosition();
                    notifyItemRangeChanged(0, mItems.size());
                    if (mListener != null) {
                        // isChecked starts true and is not changed here, so the listener always
                        // receives true.
                        mListener.clickRadioItemButton((FilterTypeItemModel) mItems.get(ViewHolder.this.getAdapterPosition()), isChecked);
                    }
                }
            };
            mText.setOnClickListener(clickListener);
            mRadio.setOnClickListener(clickListener);
        }
    }
}
