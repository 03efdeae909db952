/*
 * Lists reward point log entries, showing each entry's action, date, earned text and a point
 * figure that is signed and coloured by the action. getItemViewType marks null entries as
 * VIEW_PROG, and onBindViewHolder fills only non-null entries. Every position inflates the same
 * row layout. The caller's list is kept by reference, so changes to it show after a notify.
 */
package Adapter;

import Model.RedeemPointModel;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrorio.snsjfeedback.R;

import java.util.ArrayList;
import java.util.List;

public class RedeemPointLogAdapter extends RecyclerView.Adapter<RedeemPointLogAdapter.MyViewHolder> {
    private List<RedeemPointModel> redeemPointModels;
    private Context mContext;
    /**
     * Values returned by getItemViewType: 1 for a real entry, 0 for a null one.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_redeem_action, tv_redeem_date, tv_redeem_earned, tv_redeem_point;
        public TextView iconText;
        public MyViewHolder(View v) {
            super(v);
            tv_redeem_action = (TextView) v.findViewById(R.id.tv_redeem_action);
            tv_redeem_date = (TextView) v.findViewById(R.id.tv_redeem_date);
            tv_redeem_earned = (TextView) v.findViewById(R.id.tv_redeem_earned);
            tv_redeem_point = (TextView) v.findViewById(R.id.tv_redeem_point);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }


    public RedeemPointLogAdapter(Context context, List<RedeemPointModel> redeemPointModels , RecyclerView recyclerView) {
        // Shares the caller's list object rather than copying it.
        this.redeemPointModels = redeemPointModels;
        arraylist.addAll(redeemPointModels);
        arraylist_filter.addAll(redeemPointModels);
        mContext = context;


    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at the position yields VIEW_PROG.
        return redeemPointModels.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so null positions still get a normal row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_redeem_point_row, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Only non-null entries are filled, so a null entry's recycled row keeps its old text.
        if (getItemViewType(position) == VIEW_ITEM) {
            final RedeemPointModel model = redeemPointModels.get(position);

            Typeface font;
            String fontPath = "font/Roboto-Condensed.ttf";

            // The typeface is loaded from the assets on each bind.
            font = Typeface.createFromAsset(mContext.getAssets(), fontPath);

            holder.tv_redeem_action.setTypeface(font);
            holder.tv_redeem_date.setTypeface(font);
            holder.tv_redeem_earned.setTypeface(font);

            holder.tv_redeem_action.setText(model.getRedeemAction());
            holder.tv_redeem_date.setText(model.getReddemDate());
            holder.tv_redeem_earned.setText(model.getRedeemEarned());

            // Case-sensitive match. For example, action "credit" with points "50" shows "+ 50" in
            // green. Any other action, including "Credit", shows "- 50" in red.
            if (model.getRedeemAction().equals("credit")) {
                holder.tv_redeem_point.setTextColor(mContext.getResources().getColor(R.color.green_dark));
                holder.tv_redeem_point.setText("+ " + model.getRedeemPoint());
            }
            else {
                holder.tv_redeem_point.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_redeem_point.setText("- " + model.getRedeemPoint());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return redeemPointModels.size();
    }

    private List<RedeemPointModel> arraylist= new ArrayList<RedeemPointModel>();
    private List<RedeemPointModel> arraylist_filter= new ArrayList<RedeemPointModel>();


}
