/*
 * Lists customer point records (name, mobile number, points) in a RecyclerView and adds a
 * case-insensitive name search and a scroll hook for loading more rows. The constructor keeps the
 * given list as the displayed list and copies its entries into arraylist, the full set that filter
 * always searches. filter rebuilds the displayed list from matching entries, refreshes the view
 * and tells the OnButtonClickListener whether anything matched. If the RecyclerView uses a
 * LinearLayoutManager, a scroll listener calls onLoadMoreListener when the last visible row comes
 * within visibleThreshold of the end. It then sets loading, which blocks further calls while it
 * stays true.
 */
package Adapter;

import Common.AppPreferences;
import Common.OnLoadMoreListener;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.response_model.get_cust_point_list_response.CustPointList;

import java.util.ArrayList;
import java.util.List;

public class CustPointListAdapter extends RecyclerView.Adapter<CustPointListAdapter.MyViewHolder> {

    int get_position;
    private List<CustPointList> custPointLists;
    public OnButtonClickListener mListener;
    /**
     * Backup of every record given at construction; filter searches only this list, so entries the
     * caller adds to its own list later are never matched.
     */
    private List<CustPointList> arraylist = new ArrayList<>();
    /**
     * Holds the matches from the latest filter call; each call replaces it with a new list.
     */
    private List<CustPointList> arraylist_filter = new ArrayList<>();

    /**
     * A null entry is typed VIEW_PROG and a record VIEW_ITEM; both use the same layout, but only
     * VIEW_ITEM rows are bound.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private AppPreferences appPreferences;

    private ProgressDialog progressDialog;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Becomes true after a load-more trigger; while it stays true, scrolling fires nothing more.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    LinearLayoutManager linearLayoutManager;


    public CustPointListAdapter(Context context, List<CustPointList> custPointLists, final RecyclerView myrecycleView, OnButtonClickListener listaner) {
        this.custPointLists = custPointLists;
        /* add all list to arrayList (backup_list) */
        arraylist.addAll(custPointLists);
        arraylist_filter.addAll(custPointLists);

        this.mContext = context;
        this.appPreferences = new AppPreferences(mContext);

        this.progressDialog = new ProgressDialog(mContext);

        mListener = listaner;

        // GridLayoutManager extends LinearLayoutManager, so it also gets the hook; any other
        // layout manager leaves load-more inactive.
        if (myrecycleView.getLayoutManager() instanceof LinearLayoutManager) {

            linearLayoutManager = (LinearLayoutManager) myrecycleView.getLayoutManager();

            myrecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Example: with 20 items and the last visible index at 15, 20 <= 15 + 5 holds,
                    // so a load is requested.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {


                        // With no listener set the call is skipped, but loading is still set to
                        // true.
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        return custPointLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public CustPointListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cust_point_list_item, parent, false);
        return new MyViewHolder(v);


    }

    @Override
    public void onBindViewHolder(final CustPointListAdapter.MyViewHolder holder, int position) {

        // Null entries are not bound, so the inflated or recycled row content stays as it was.
        if (getItemViewType(position) == VIEW_ITEM) {

            final CustPointList cpModel = custPointLists.get(holder.getAdapterPosition());

            // The condensed font is read from the app assets on each bind and applied to the
            // mobile number only.
            String fontPath = "font/Roboto-Condensed.ttf";
            Typeface font = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                font = Typeface.createFromAsset(mContext.getAssets(), fontPath);
            } else {
                font = Typeface.createFromAsset(mContext.getAssets(), fontPath);
            }
            holder.tv_customer_mobile.setTypeface(font);
            // The name is shown in upper case; the mobile number and points are shown as given.
            holder.tv_cust_name.setText(cpModel.getUserName().toUpperCase());
            holder.tv_customer_mobile.setText(cpModel.getUserMobile());

            holder.tv_redeem_point.setText(cpModel.getPoint());
            holder.tv_redeem_point.setTextColor(mContext.getResources().getColor(R.color.green_dark));

        }

    }


    @Override
    public int getItemCount() {

        return custPointLists.size();
    }

    /**
     * charText must not be null. The listener first receives the query so a not-found message can
     * include it. An empty query restores the full backup; otherwise each backup record whose user
     * name contains the query, ignoring case, is copied into a new displayed list in backup order.
     */
    public void filter(String charText) {
        String charText1 = charText.toString();
        /* Interface */
        if (mListener != null)
            mListener.setTextForNotFound(charText1);

        arraylist_filter = new ArrayList<>();

        // An empty query brings back every backed-up record in its original order.
        if (charText1.length() == 0) {

            custPointLists = new ArrayList<>();
            custPointLists.addAll(arraylist);
            notifyDataSetChanged();

        } else {

            arraylist_filter.clear();
            custPointLists = new ArrayList<>();

            for (int i = 0; i < arraylist.size(); i++) {

                String userName = arraylist.get(i).getUserName();
                if (contains(userName, charText1)) {

                    // Matches are new CustPointList objects built from the five fields, not the
                    // backup objects themselves.
                    CustPointList model = new CustPointList(arraylist.get(i).getId(),
                            arraylist.get(i).getUserId(),
                            arraylist.get(i).getUserName(),
                            arraylist.get(i).getUserMobile(),
                            arraylist.get(i).getPoint());

                    arraylist_filter.add(model);
                    custPointLists.add(model);
                }

            }

        }

        // Runs for every query, including the empty one, so the host screen can switch between the
        // list and an empty view.
        if (custPointLists.size() == 0) {
            if (mListener != null)
                mListener.pointListEmpty();

        } else {
            if (mListener != null)
                mListener.pointListAvaiable();

        }

        notifyDataSetChanged();

    }

    /**
     * Null on either side is treated as an empty string, so a null needle matches every record;
     * for example, contains("Ramesh", "MES") returns true.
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


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView iconText, tv_cust_name,tv_customer_mobile,tv_redeem_point;

        public MyViewHolder(View v) {
            super(v);

            tv_cust_name = (TextView) v
                    .findViewById(R.id.tv_cust_name);

            tv_customer_mobile = (TextView) v
                    .findViewById(R.id.tv_customer_mobile);

            tv_redeem_point = (TextView) v
                    .findViewById(R.id.tv_redeem_point);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        }
    }

    /**
     * Implemented by the host screen to react to filter results.
     */
    public interface OnButtonClickListener {
        void pointListEmpty();

        void pointListAvaiable();

        void setTextForNotFound(String not_found_text);

    }
}
