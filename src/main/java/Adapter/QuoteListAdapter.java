/*
 * Shows quote entries in a RecyclerView. Each row has a product image loaded by Picasso, the item
 * name, the date and, only for entries owned by another user, the customer name. The constructor
 * copies the given entries into arraylist, which filter() uses as its unfiltered source. filter()
 * rebuilds quoteListList, the list that binding and counting read, from entries whose user name
 * contains the query, ignoring case. The listener is told the query and whether any entries
 * matched, so the hosting screen can toggle a not-found message.
 */
package Adapter;

import Common.AllApiActivity;
import Common.AppPreferences;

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
import com.telrorio.snsjfeedback.response_model.get_quote_list_res.QuoteList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list that rows are bound from. It starts as the caller's own list object and is replaced
     * by a fresh list on every filter() call.
     */
    private List<QuoteList> quoteListList;
    private Context mContext;
    private AppPreferences appPreferences;
    /**
     * Snapshot taken at construction. filter() reads only this, so entries added to the caller's
     * list afterwards never come back once a filter runs.
     */
    private List<QuoteList> arraylist = new ArrayList<QuoteList>();
    /**
     * Filled with the same matches that filter() adds to quoteListList.
     */
    private List<QuoteList> arraylist_filter = new ArrayList<QuoteList>();
    private OnButtonClickListener mListener;


    public QuoteListAdapter(Context context, List<QuoteList> quoteListList,OnButtonClickListener mListener) {
        this.quoteListList = quoteListList;
        this.arraylist.addAll(quoteListList);
        this.arraylist_filter.addAll(quoteListList);
        this.mListener = mListener;
        mContext = context;
        appPreferences = new AppPreferences(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Every view type inflates the same row layout.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_wish_list_item, parent, false);
        holder = new QuoteListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the position argument. A null
        // entry leaves the recycled row's views as they were.
        final QuoteList wmodel = quoteListList.get(holder.getAdapterPosition());
        if (wmodel != null) {

            // The URL is GALLERY_IMAGE with the image name appended. A text drawable built from
            // the item name shows while loading and on failure. resize(500, 0) scales to 500 px
            // wide, and the 0 height keeps the aspect ratio.
            Picasso.with(mContext)
                    .load(AllApiActivity.GALLERY_IMAGE+wmodel.getProductImageName())
                    .placeholder(new TextDrawable(mContext.getResources(),mContext,wmodel.getItemName()))
                    .error(new TextDrawable(mContext.getResources(),mContext,wmodel.getItemName()))
                    .noFade()
                    .resize(500, 0)
                    .into(((QuoteListViewHolder) holder).image_view_product_image);

            ((QuoteListViewHolder) holder).tv_product_name.setText(wmodel.getItemName());
            // The stored user id string is compared with the entry's numeric id as text. For
            // example, stored "12" and entry 15 gives "15", which differs, so the name is shown.
            // With no stored id or a match, the view is set to GONE explicitly, because recycled
            // rows may still be visible.
            if (appPreferences.getUserid()!=null && !appPreferences.getUserid().equals(String.valueOf(wmodel.getUserId()))){
                ((QuoteListViewHolder) holder).tv_cust_name.setVisibility(View.VISIBLE);
                ((QuoteListViewHolder) holder).tv_cust_name.setText(wmodel.getUserName());
            } else {
                ((QuoteListViewHolder) holder).tv_cust_name.setVisibility(View.GONE);
            }

            ((QuoteListViewHolder) holder).tv_date.setText(wmodel.getDate());

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (quoteListList != null ? quoteListList.size() : 0);
    }

    public static class QuoteListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView image_view_product_image;
        private AppCompatImageView image_view_wish_list;
        private AppCompatTextView tv_product_name;
        private AppCompatTextView tv_cust_name;
        private AppCompatTextView tv_date;

        public QuoteListViewHolder(View v) {
            super(v);
            image_view_product_image = (AppCompatImageView) v.findViewById(R.id.image_view_product_image);
            image_view_wish_list = (AppCompatImageView) v.findViewById(R.id.image_view_wish_list);
            tv_product_name = (AppCompatTextView) v.findViewById(R.id.tv_product_name);
            tv_cust_name = (AppCompatTextView) v.findViewById(R.id.tv_cust_name);
            tv_date = (AppCompatTextView) v.findViewById(R.id.tv_date);
        }
    }

    // Filter by customer name
    public void filter(String charText) {
        charText = charText.toString();
        // The listener gets the query before any matching, including an empty query.
        if (mListener != null) {
            mListener.setTextForNotFound(charText);
        }

        arraylist_filter = new ArrayList<QuoteList>();

        // An empty query restores every snapshot entry into a new displayed list.
        if (charText.length() == 0) {
            quoteListList = new ArrayList<>();
            quoteListList.addAll(arraylist);
            notifyDataSetChanged();
        }
        else {
            arraylist_filter.clear();
            quoteListList = new ArrayList<>();

            for (int i = 0; i < arraylist.size(); i++) {
                String userName = arraylist.get(i).getUserName();
                // contains() lowercases both sides. A null user name becomes "", so it never
                // matches a non-empty query.
                if (contains(userName,charText)) {
                    // A new QuoteList is built from the snapshot entry's fields, and that same
                    // object goes into both result lists.
                    QuoteList model = new QuoteList(arraylist.get(i).getId(),
                            arraylist.get(i).getItemId(), arraylist.get(i).getItemName(),
                            arraylist.get(i).getProductImageName(),
                            arraylist.get(i).getUserId(), arraylist.get(i).getUserName(),
                            arraylist.get(i).getDate());
                    arraylist_filter.add(model);
                    quoteListList.add(model);
                }
            }
        }
        // Runs after either branch. For example, query "zz" with no matching names leaves the list
        // at size 0, so quoteListEmpty() is called. Otherwise quoteListAvaiable() is called.
        if (quoteListList.size() == 0){
            if (mListener != null) {
                mListener.quoteListEmpty();
            }
        }else if (mListener != null) {
            mListener.quoteListAvaiable();
        }

        // Redraws with the new list. In the empty-query branch this is the second notify.
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring test that treats null as "". For example, ("Abc Def", "DE")
     * lowercases to "abc def" and "de", which returns true. An empty needle matches any haystack.
     */
    public boolean contains(String haystack, String needle) {
        if(needle == null){
            needle = "";
        }
        if(haystack == null){
            haystack = "";
        }
        return haystack.toLowerCase().contains(needle.toLowerCase());
    }

    /**
     * Callbacks filter() uses to report the query and whether the result is empty.
     */
    public interface OnButtonClickListener{
        void setTextForNotFound(String text);
        void quoteListEmpty();
        void quoteListAvaiable();
    }


}
