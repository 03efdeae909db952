/*
 * Shows enquiry or rating records in a RecyclerView. The static
 * EnquiryRattingListActivity.selection_id, compared with DbContract.ENQUIRY and
 * DbContract.RATTING, chooses both the row layout in onCreateViewHolder and the fields filled in
 * onBindViewHolder. It is read at both points, so rows and bound fields match only while it keeps
 * the same value. Each row shows a Picasso-loaded product image, the item name and the date. The
 * customer line is shown or hidden by comparing the record's user id with the id stored in
 * AppPreferences, and rating rows also fill a rating bar and number. filter searches the arraylist
 * backup by user name and reports through OnButtonClickListener whether anything matched.
 */
package Adapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;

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
import com.telrorio.snsjfeedback.activities.EnquiryRattingListActivity;
import com.telrorio.snsjfeedback.response_model.get_enquiry_ratting_res.EnquiryRattingList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class EnquiryRattingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EnquiryRattingList> enquiryRattingLists;
    /**
     * Full copy of the records given at construction; filter always rebuilds the displayed list
     * from this backup.
     */
    private List<EnquiryRattingList> arraylist = new ArrayList<>();
    private List<EnquiryRattingList> arraylist_filter = new ArrayList<>();

    private Context mContext;
    private AppPreferences appPreferences;

    private OnButtonClickListener mListener;

    /**
     * The given list becomes the displayed list by reference, and its entries are also copied into
     * the backup; listener may be null, in which case filter callbacks are skipped.
     */
    public EnquiryRattingListAdapter(Context context, List<EnquiryRattingList> modelList, OnButtonClickListener listener) {

        this.enquiryRattingLists = modelList;
        this.arraylist.addAll(modelList);
        this.arraylist_filter.addAll(modelList);

        this.mListener = listener;

        this.mContext = context;
        this.appPreferences = new AppPreferences(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // The layout depends on the screen mode: enquiry rows and rating rows use different item
        // layouts.
        if (EnquiryRattingListActivity.selection_id == DbContract.ENQUIRY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_enquiry_list_item, parent, false);
        } else if (EnquiryRattingListActivity.selection_id == DbContract.RATTING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ratting_list_item, parent, false);
        }
        return new EnquiryRattingListAdapter.QuoteListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Uses the holder's current adapter position; a null record leaves the recycled row
        // unchanged.
        final EnquiryRattingList wmodel = enquiryRattingLists.get(holder.getAdapterPosition());


        if (wmodel != null) {

            // The item name is drawn as a text placeholder while the image loads and when loading
            // fails; the image is scaled to 500 px wide and keeps its aspect ratio.
            Picasso.with(mContext).load(AllApiActivity.GALLERY_IMAGE + wmodel.getProductImageName())
                    .placeholder(new TextDrawable(mContext.getResources(), mContext, wmodel.getItemName()))
                    .error(new TextDrawable(mContext.getResources(), mContext, wmodel.getItemName())).noFade()
                    .resize(500, 0).into(((EnquiryRattingListAdapter.QuoteListViewHolder) holder).image_view_product_image);

            ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_product_name.setText(wmodel.getItemName());
            ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_date.setText(wmodel.getDate());

            if (EnquiryRattingListActivity.selection_id == DbContract.ENQUIRY) {

                // For a named enquiry, "name mobile" is shown only when the stored user id differs
                // from the record's user id. For example, stored "12" with record userId 7 shows
                // the line, while userId 12 or no stored id hides it. A null or empty name shows
                // the mobile number alone, whoever owns the record.
                if (wmodel.getUserName() != null && !wmodel.getUserName().isEmpty()) {

                    if (appPreferences.getUserid() != null && !appPreferences.getUserid().equals(String.valueOf(wmodel.getUserId()))) {

                        ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setVisibility(View.VISIBLE);
                        ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setText(wmodel.getUserName() + " " + wmodel.getMobile());
                    } else {
                        ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setVisibility(View.GONE);
                    }
                } else {

                    ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setVisibility(View.VISIBLE);
                    ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setText(wmodel.getMobile());
                }


            } else if (EnquiryRattingListActivity.selection_id == DbContract.RATTING) {

                // Rating rows check only for a null name, so an empty name still shows the line;
                // they have no mobile-only fallback, and own or unidentified records hide the
                // line.
                if (wmodel.getUserName() != null && appPreferences.getUserid() != null && !appPreferences.getUserid().equals(String.valueOf(wmodel.getUserId()))) {
                    ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setVisibility(View.VISIBLE);
                    ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setText(wmodel.getUserName() + " " + wmodel.getMobile());
                } else {
                    ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_cust_name.setVisibility(View.GONE);
                }

                ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).ratting_bar.setRating(Float.parseFloat(String.valueOf(wmodel.getRattingPoint())));
                ((EnquiryRattingListAdapter.QuoteListViewHolder) holder).tv_ratting.setText(String.valueOf(wmodel.getRattingPoint()));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return enquiryRattingLists != null ? enquiryRattingLists.size() : 0;
    }

    /**
     * charText must not be null. The query goes to the listener first, then an empty query
     * restores the whole backup. Otherwise, records whose user name contains the query, ignoring
     * case, are copied one by one into a new displayed list.
     */
    public void filter(String charText) {

        String charText1 = charText.toString();

        /* Interface */
        if (mListener != null)
            mListener.setTextForNotFound(charText1);


        arraylist_filter = new ArrayList<>();

        if (charText1.length() == 0) {

            enquiryRattingLists = new ArrayList<>();
            enquiryRattingLists.addAll(arraylist);
            notifyDataSetChanged();

        } else {

            arraylist_filter.clear();

            enquiryRattingLists = new ArrayList<>();

            for (int i = 0; i < arraylist.size(); i++) {

                String userName = arraylist.get(i).getUserName();

                if (contains(userName, charText1)) {

                    // Each match is a new EnquiryRattingList built from all nine fields of the
                    // backup record.
                    EnquiryRattingList model = new EnquiryRattingList(arraylist.get(i).getId(),
                            arraylist.get(i).getItemId(),
                            arraylist.get(i).getItemName(),
                            arraylist.get(i).getProductImageName(),
                            arraylist.get(i).getUserId(),
                            arraylist.get(i).getMobile(),
                            arraylist.get(i).getUserName(),
                            arraylist.get(i).getRattingPoint(),
                            arraylist.get(i).getDate());

                    arraylist_filter.add(model);
                    enquiryRattingLists.add(model);

                }

            }

        }

        // Called after every query, including an empty one, with quoteListEmpty when nothing is
        // shown.
        if (enquiryRattingLists.size() == 0) {
            if (mListener != null)
                mListener.quoteListEmpty();
        } else {
            if (mListener != null)
                mListener.quoteListAvaiable();
        }
        notifyDataSetChanged();

    }

    /**
     * Treats null as an empty string on either side; for example, contains("Priya", "RI") is true,
     * and a null needle matches all.
     */
    public boolean contains(String haystack, String needle) {

        if (needle == null) {
            needle = "";
        }
        if (haystack == null) {
            haystack = "";
        }
        return haystack.toLowerCase().contains(needle.toLowerCase());


    }


    /**
     * Holds views from both layouts; the rating bar and rating text are written only when the
     * screen is in rating mode.
     */
    public static class QuoteListViewHolder extends RecyclerView.ViewHolder {


        private AppCompatImageView image_view_product_image;
        private AppCompatTextView tv_product_name;
        private AppCompatTextView tv_cust_name;
        private MaterialRatingBar ratting_bar;
        private AppCompatTextView tv_date;
        private AppCompatTextView tv_ratting;

        public QuoteListViewHolder(View v) {
            super(v);

            image_view_product_image = v.findViewById(R.id.image_view_product_image);
            tv_product_name = v.findViewById(R.id.tv_product_name);
            tv_cust_name = v.findViewById(R.id.tv_cust_name);
            ratting_bar = v.findViewById(R.id.ratting_bar);
            tv_date = v.findViewById(R.id.tv_date);
            tv_ratting = v.findViewById(R.id.tv_ratting);
        }
    }

    /**
     * Implemented by the host screen to show the search text and to switch between the list and an
     * empty state.
     */
    public interface OnButtonClickListener {
        void quoteListEmpty();

        void quoteListAvaiable();

        void setTextForNotFound(String not_found_text);

    }
}
