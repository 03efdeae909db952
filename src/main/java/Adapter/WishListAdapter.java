/*
 * Shows wish-list entries in a RecyclerView and filters them by user name as the user types. It
 * keeps three lists. One is a master copy taken at construction. Another is the displayed list,
 * which onBindViewHolder and getItemCount read. The third collects the current filter matches.
 * Binding loads the product image with Picasso, sets the heart icon, and shows the owner's name
 * only on entries that belong to a different user than the logged-in one. filter rebuilds the
 * displayed list from the master copy and reports the search text and the empty or non-empty
 * result to the OnButtonClickListener.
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
import com.telrorio.snsjfeedback.response_model.get_wish_list_res.WishList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The displayed list; it starts as the caller's own list, and filter replaces it with a new
     * list, after which changes to the caller's list no longer reach the screen.
     */
    private List<WishList> wishListList;
    /**
     * Master copy filled once in the constructor; filter always searches this list, so entries
     * added to the caller's list later are never found by filtering.
     */
    private List<WishList> arraylist = new ArrayList<WishList>();
    /**
     * Holds the latest filter matches, and is replaced with a new list on every filter call.
     */
    private List<WishList> arraylist_filter = new ArrayList<WishList>();
    private AppPreferences appPreferences;

    private Context mContext;

    public OnButtonClickListener mListener;

    // constructor
    public WishListAdapter(Context context, List<WishList> wishListList, OnButtonClickListener listener) {
        this.wishListList = wishListList;
        arraylist.addAll(wishListList);
        arraylist_filter.addAll(wishListList);
        this.mListener = listener;
        mContext = context;
        appPreferences = new AppPreferences(context);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wish_list_item, parent, false);
        return new WishListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // fmodel is final so that the heart click handler sends the entry that was bound, even if
        // the holder is reused later.
        final WishList wmodel = wishListList.get(holder.getAdapterPosition());

        if (wmodel != null) {

            // Loads the GALLERY_IMAGE prefix plus the product image name at 500 pixels wide with
            // the height scaled to match, and shows a text drawable of the item name while loading
            // or on failure.
            Picasso.with(mContext)
                    .load(AllApiActivity.GALLERY_IMAGE + wmodel.getProductImageName())
                    .placeholder(new TextDrawable(mContext.getResources(), mContext, wmodel.getItemName()))
                    .error(new TextDrawable(mContext.getResources(), mContext, wmodel.getItemName()))
                    .noFade()
                    .resize(500, 0)
                    .into(((WishListViewHolder) holder).image_view_product_image);

            ((WishListViewHolder) holder).tv_product_name.setText(wmodel.getItemName());

            if (wmodel.getWished()) {
                ((WishListViewHolder) holder).image_view_wish_list.setImageResource(R.drawable.ic_heart_color);
            } else {
                ((WishListViewHolder) holder).image_view_wish_list.setImageResource(R.drawable.ic_heart);
            }

            ((WishListViewHolder) holder).image_view_wish_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.clickWishListButton(wmodel);
                    }
                }
            });

            // Compares user ids as strings, so a numeric id 7 matches the preference value "7".
            // The owner's name appears only on other users' entries, and it stays hidden when no
            // user id is stored.
            if (appPreferences.getUserid() != null && !appPreferences.getUserid().equals(String.valueOf(wmodel.getUserId()))) {
                ((WishListViewHolder) holder).tv_cust_name.setVisibility(View.VISIBLE);
                ((WishListViewHolder) holder).tv_cust_name.setText(wmodel.getUserName());
            } else {
                ((WishListViewHolder) holder).tv_cust_name.setVisibility(View.GONE);
            }

            ((WishListViewHolder) holder).tv_date.setText(wmodel.getDate());
        }
    }

    @Override
    public int getItemCount() {
        return (wishListList != null) ? wishListList.size() : 0;
    }

    public static class WishListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView image_view_product_image, image_view_wish_list;
        private AppCompatTextView tv_product_name, tv_cust_name, tv_date;

        public WishListViewHolder(View itemView) {
            super(itemView);

            image_view_product_image = (AppCompatImageView) itemView.findViewById(R.id.image_view_product_image);
            image_view_wish_list = (AppCompatImageView) itemView.findViewById(R.id.image_view_wish_list);
            tv_product_name = (AppCompatTextView) itemView.findViewById(R.id.tv_product_name);
            tv_cust_name = (AppCompatTextView) itemView.findViewById(R.id.tv_cust_name);
            tv_date = (AppCompatTextView) itemView.findViewById(R.id.tv_date);
        }
    }


    /**
     * setTextForNotFound gets every query before filtering; quoteListEmpty or quoteListAvaiable
     * follows once the result is known, so the host can switch between an empty message and the
     * list.
     */
    public interface OnButtonClickListener {
        void clickWishListButton(WishList modal);
        void setTextForNotFound(String charText);
        void quoteListEmpty();
        void quoteListAvaiable();
    }

    // Filters the list by user name
    public void filter(String charText) {
        String query = charText.toString();
        // The host gets the raw query before any matching, which lets it build its not-found
        // message.
        if (mListener != null) {
            mListener.setTextForNotFound(query);
        }

        arraylist_filter = new ArrayList<>();
        // An empty query restores every entry from the master copy; the result-size callbacks and
        // the final notify still run afterwards.
        if (query.length() == 0) {
            wishListList = new ArrayList<>();
            wishListList.addAll(arraylist);
            notifyDataSetChanged();
        } else {
            arraylist_filter.clear();

            wishListList = new ArrayList<>();
            String userName = "";
            // Keeps each entry whose user name contains the query, ignoring case; for example, the
            // query "kum" matches "Ravi Kumar" because "ravi kumar" contains "kum".
            for (int i = 0; i < arraylist.size(); i++) {
                userName = arraylist.get(i).getUserName();
                if (contains(userName, query)) {
                    // Matches are new WishList objects built from the master entry's fields rather
                    // than references to the master entries.
                    WishList dmodel = new WishList(arraylist.get(i).getId(),
                            arraylist.get(i).getItemId(),
                            arraylist.get(i).getWished(),
                            arraylist.get(i).getItemName(),
                            arraylist.get(i).getProductImageName(),
                            arraylist.get(i).getUserId(),
                            arraylist.get(i).getUserName(),
                            arraylist.get(i).getDate());

                    arraylist_filter.add(dmodel);
                    wishListList.add(dmodel);
                }
            }
        }

        // Runs for both branches, so an empty master list with an empty query also reports
        // quoteListEmpty.
        if (wishListList.size() == 0) {
            if (mListener != null) {
                mListener.quoteListEmpty();
            }
        } else {
            if (mListener != null) {
                mListener.quoteListAvaiable();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Null arguments are treated as empty strings, so a null user name matches only an empty
     * query, and a null query matches every name.
     */
    public boolean contains(String str1, String str2) {
        if (str2 == null) {
            str2 = "";
        }

        if (str1 == null) {
            str1 = "";
        }

        // Both sides are lowercased with the default locale before the substring test.
        return str1.toLowerCase().contains(str2.toLowerCase());
    }
}
