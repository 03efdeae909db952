/*
 * Shows feedback entries in a RecyclerView, binding each non-null entry's customer name, gender,
 * mobile, feedback date and either a circular photo or a tinted circle with the name's first
 * letter. Null entries report the progress view type and are left unbound. When the list uses a
 * LinearLayoutManager, a scroll listener asks the registered OnLoadMoreListener for more rows near
 * the end and then blocks further requests until setLoaded is called. filter rebuilds the
 * displayed list from a copy taken at construction and reports the result to the host context,
 * which must be a FeedbackSuggestionListActivity or the casts in filter fail.
 */
package Adapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.OnLoadMoreListener;

import Model.FeedbackListModel;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.activities.FeedbackSuggestionListActivity;
import com.telrorio.snsjfeedback.helper.CircleTransform;
import com.telrorio.snsjfeedback.helper.FlipAnimator;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.MyViewHolder> {
	/**
	 * Static, so it is shared by every instance of this adapter; -1 means no row is waiting for a
	 * flip animation.
	 */
	private static int currentSelectedIndex = -1;
	/**
	 * Returned by getItemViewType for real entries; VIEW_PROG marks a null placeholder entry.
	 */
	private final int VIEW_ITEM = 1;
	private final int VIEW_PROG = 0;
	int get_position;
	private List<FeedbackListModel> feedbackListModels;
	private AppCompatButton btn_daily_report;
	private AppCompatButton btn_daily_visit;
	/**
	 * Unfiltered copy of the entries given to the constructor; filter always searches this list,
	 * so entries added to the caller's list later are not searched.
	 */
	private List<FeedbackListModel> arraylist = new ArrayList<FeedbackListModel>();
	private List<FeedbackListModel> arraylist_filter = new ArrayList<FeedbackListModel>();
	private TextView tv_cust_name;
	private ImageView image_view_full_profile;
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold = 5;
	private int lastVisibleItem, totalItemCount;
	/**
	 * Set once a load-more request fires and cleared only by setLoaded, so one scroll past the
	 * threshold triggers one request.
	 */
	private boolean loading;
	private OnLoadMoreListener onLoadMoreListener;
	private Context mContext;

	private AppPreferences appPreferences;
	private ProgressDialog progressDialog;

	private boolean reverseAllAnimations = false;

	private SparseBooleanArray selectedItems;
	private SparseBooleanArray animationItemsIndex;

	LinearLayoutManager linearLayoutManager;

	/**
	 * The RecyclerView must already have its layout manager set; otherwise no scroll listener is
	 * added and load-more never fires.
	 */
	public FeedbackListAdapter(Context context, List<FeedbackListModel> feedbackListModels, RecyclerView recyclerView) {
		this.feedbackListModels = feedbackListModels;
		arraylist.addAll(feedbackListModels);
		arraylist_filter.addAll(feedbackListModels);
		mContext = context;
		appPreferences =new AppPreferences(mContext);
		progressDialog = new ProgressDialog(mContext);
		selectedItems = new SparseBooleanArray();
		animationItemsIndex = new SparseBooleanArray();

		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			linearLayoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();

			recyclerView
					.addOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrolled(RecyclerView recyclerView,
											   int dx, int dy) {
							super.onScrolled(recyclerView, dx, dy);

							totalItemCount = linearLayoutManager.getItemCount();
							lastVisibleItem = linearLayoutManager
									.findLastVisibleItemPosition();

							// Fires when the last visible row is within visibleThreshold rows of
							// the end: with 20 items and last visible position 15, 20 <= 20
							// triggers; at position 14, 20 <= 19 does not.
							if (!loading
									&& totalItemCount <= (lastVisibleItem + visibleThreshold)) {
								// End has been reached
								if (onLoadMoreListener != null) {
									onLoadMoreListener.onLoadMore();
								}
								// Set even when no listener is registered, so a listener added
								// later still waits for setLoaded.
								loading = true;
							}
						}
					});
		}

	}

	@Override
	public int getItemViewType(int position) {
		// A null entry in the list stands for a progress row.
		return feedbackListModels.get(position) != null? VIEW_ITEM :VIEW_PROG;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The same row layout is inflated for both view types; onBindViewHolder skips null
		// entries.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_feedbacklist,
						parent, false);
		return new MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		if (getItemViewType(position) == VIEW_ITEM) {

			FeedbackListModel fListModel = feedbackListModels.get(position);

			// The font is loaded from assets on every bind of a real row.
			Typeface font = Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Condensed.ttf");

			holder.tv_cust_name.setTypeface(font);
			holder.tv_cust_gender.setTypeface(font);
			holder.tv_mobile.setTypeface(font);

			// The icon state is applied before the picture and text, which then fill the visible
			// face.
			applyIconAnimation(holder, position);
			applyProfilePicture(holder, fListModel);
			setTextView(holder,fListModel);

		}

	}

	@Override
	public int getItemCount() {
		return feedbackListModels.size();
	}
	/**
	 * Must be called by the host after it appends the loaded rows, or no further load-more request
	 * is made.
	 */
	public void setLoaded() {
		loading = false;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_cust_name, tv_cust_gender,tv_mobile, iconText, timestamp;

		public ImageView imgProfile;
		private RelativeLayout layout_view_more_info;
		public LinearLayout messageContainer;
		public RelativeLayout iconContainer, iconBack, iconFront;

		public MyViewHolder(View v) {
			super(v);
			tv_cust_name = (TextView) v.findViewById(R.id.tv_cust_name);
			tv_cust_gender = (TextView) v.findViewById(R.id.tv_cust_gender);
			tv_mobile = (TextView) v.findViewById(R.id.tv_mobile);
			iconText = (TextView) v.findViewById(R.id.icon_text);
			timestamp = (TextView) v.findViewById(R.id.timestamp);
			iconBack = (RelativeLayout) v.findViewById(R.id.icon_back);
			iconFront = (RelativeLayout) v.findViewById(R.id.icon_front);
			imgProfile = (ImageView) v.findViewById(R.id.icon_profile);
			messageContainer = (LinearLayout) v.findViewById(R.id.message_container);
			iconContainer = (RelativeLayout) v.findViewById(R.id.icon_container);
			layout_view_more_info = (RelativeLayout) v.findViewById(R.id.layout_view_more_info);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * A non-empty picture path is loaded from AllApiActivity.ImageApi as a circle and hides the
	 * letter; otherwise a circle tinted with the entry's color shows the letter from setTextView.
	 */
	private void applyProfilePicture(MyViewHolder holder, FeedbackListModel feedbackModel) {
		if (!TextUtils.isEmpty(feedbackModel.getPicture())) {
			Glide.with(mContext)
					.load(AllApiActivity.ImageApi + feedbackModel.getPicture())
					.thumbnail(0.5f)
					.crossFade()
					.transform(new CircleTransform(mContext))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.imgProfile);

			// Removes the tint a recycled row may carry from the no-picture branch.
			holder.imgProfile.setColorFilter(null);
			holder.iconText.setVisibility(View.GONE);


		} else {
			// Cancels a load still on its way for the customer this recycled row showed before.
			Glide.clear(holder.imgProfile);
			holder.imgProfile.setImageResource(R.drawable.bg_circle);
			holder.imgProfile.setColorFilter(feedbackModel.getColor());
			holder.iconText.setVisibility(View.VISIBLE);
		}
	}
	private void setTextView(MyViewHolder holder, FeedbackListModel fListModel) {
		// Guards substring(0, 1), which would throw on an empty name; "anita" shows "A".
		if(!fListModel.getCustName().equals("")){
			holder.iconText.setText(fListModel.getCustName().toUpperCase().substring(0, 1));
		}
		holder.tv_cust_name.setText(fListModel.getCustName().toUpperCase());
		holder.tv_cust_gender.setText(fListModel.getCustGender());
		holder.tv_mobile.setText(fListModel.getCustMobile());
		holder.timestamp.setText(fListModel.getFeedbackDate());


	}
	/**
	 * Selected rows show the back face and unselected rows the front face. The row at
	 * currentSelectedIndex plays a single flip and the index is reset, so a later rebind of that
	 * row does not replay it. With reverseAllAnimations, rows recorded in animationItemsIndex also
	 * flip back to the front.
	 */
	private void applyIconAnimation(MyViewHolder holder, int position) {
		if (selectedItems.get(position, false)) {
			holder.iconFront.setVisibility(View.GONE);
			resetIconYAxis(holder.iconBack);
			holder.iconBack.setVisibility(View.VISIBLE);
			holder.iconBack.setAlpha(1);
			if (currentSelectedIndex == position) {
				FlipAnimator.flipView(mContext, holder.iconBack, holder.iconFront, true);
				resetCurrentIndex();
			}

		} else {
			holder.iconBack.setVisibility(View.GONE);
			resetIconYAxis(holder.iconFront);
			holder.iconFront.setVisibility(View.VISIBLE);
			holder.iconFront.setAlpha(1);
			if ((reverseAllAnimations && animationItemsIndex.get(position, false)) || currentSelectedIndex == position) {
				FlipAnimator.flipView(mContext, holder.iconBack, holder.iconFront, false);
				resetCurrentIndex();
			}
		}
	}
	/**
	 * Clears the Y rotation a flip may have left on a recycled view, so the face is shown flat.
	 */
	private void resetIconYAxis(View view) {
		if (view.getRotationY() != 0) {
			view.setRotationY(0);
		}
	}
	private void resetCurrentIndex() {
		currentSelectedIndex = -1;
	}
	/**
	 * An empty query restores all entries; otherwise matching entries are copied into fresh model
	 * objects. feedbackListModels is replaced by a new list each call, and the host gets that list
	 * through setFelterModel before the empty or available state is reported.
	 */
	public void filter(String charText) {
		charText = charText.toString();
		((FeedbackSuggestionListActivity) mContext).setTextForNotFound(charText);
		arraylist_filter=new ArrayList<>();
		if (charText.length() == 0) {
			feedbackListModels = new ArrayList<FeedbackListModel>();
			feedbackListModels.addAll(arraylist);
			((FeedbackSuggestionListActivity) mContext).setFelterModel(feedbackListModels);
			notifyDataSetChanged();
		} else {
			arraylist_filter.clear();
			feedbackListModels = new ArrayList<FeedbackListModel>();
			// Matching is on customer name only.
			for (int i = 0; i < arraylist.size(); i++) {
				String custName = arraylist.get(i).getCustName();
				if (contains(custName, charText)) {
					FeedbackListModel model = new FeedbackListModel(
							arraylist.get(i).getFeedbackID(),
							arraylist.get(i).getCustID(),
							arraylist.get(i).getCustName(),
							arraylist.get(i).getCustMobile(),
							arraylist.get(i).getCustAge(),
							arraylist.get(i).getCustGender(),
							arraylist.get(i).getCustCity(),
							arraylist.get(i).getRatingVariety(),
							arraylist.get(i).getRatingSales(),
							arraylist.get(i).getRatingOverall(),
							arraylist.get(i).getInfoInFuture(),
							arraylist.get(i).getInfoThroughInFuture(),
							arraylist.get(i).getCustSuggestion(),
							arraylist.get(i).getPicture(),
							arraylist.get(i).getCustSign(),
							arraylist.get(i).getFeedbackDate()
					);
					arraylist_filter.add(model);
					feedbackListModels.add(model);
					((FeedbackSuggestionListActivity)mContext).setFelterModel(feedbackListModels);
				}
			}
		}
		// Tells the host whether any rows remain, so it can switch between its empty view and the
		// list.
		if(feedbackListModels.size()==0){
			((FeedbackSuggestionListActivity)mContext).orderEmpty();
		}else{
			((FeedbackSuggestionListActivity)mContext).orderAvaiable();
		}

		notifyDataSetChanged();

	}

	/**
	 * Case-insensitive substring test with null treated as empty: "Green Tea" contains "TEA" is
	 * true, and an empty needle matches every name.
	 */
	public boolean contains(String haystack, String needle) {

		if(needle == null) {
			needle = "";
		}
		if(haystack == null) {
			haystack = "";
		}
		return haystack.toLowerCase().contains(needle.toLowerCase());


	}


}
