/*
 * Shows a list of sub-products in a RecyclerView, either as list rows or as grid cells, and passes
 * user actions back to the host screen. When a row is bound, the adapter loads the product image
 * with Picasso, fills in the name and quantity, and sets the heart icon from the item's wished
 * flag. Taps on the heart or on the ask-for-quote view go to the OnButtonClickListener. Taps on
 * the row, name or image open ProductDetailActivity, with a shared-element transition where the
 * platform supports it.
 */
package Adapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.TextDrawable;
import com.telrorio.snsjfeedback.activities.CategoryWiseProductActivity;
import com.telrorio.snsjfeedback.activities.ProductDetailActivity;
import com.telrorio.snsjfeedback.response_model.get_sub_product_res.SubProduct;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter reads this list directly and keeps no copy, so the caller must call a notify
     * method after changing it for the screen to update.
     */
    private List<SubProduct> subProductList;
    private Context mContext;
    private AppPreferences appPreferences;
    private ProgressDialog progressDialog;
    private Activity activity;

    /**
     * May be null; every click handler checks for null first, so a null listener turns the
     * wish-list and quote taps into no-ops.
     */
    public OnButtonClickListener mListener;

    // constructor
    public SubProductAdapter(Context context, List<SubProduct> subProductList, OnButtonClickListener listener) {
        this.subProductList = subProductList;
        this.mContext = context;
        this.mListener = listener;
        appPreferences = new AppPreferences(mContext);
        progressDialog = new ProgressDialog(mContext);
        // The constructor needs an Activity context, or this cast throws ClassCastException;
        // makeSceneTransitionAnimation needs this activity.
        activity = (Activity) context;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout is chosen from the static CategoryWiseProductActivity.SELECTION_VIEW when a
        // holder is created, so holders made earlier keep their old layout after the mode changes.
        // Both layouts must define the view ids that FashionableViewHolder looks up.
        if (DbContract.RECYCLER_VIEW == CategoryWiseProductActivity.SELECTION_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sub_product_list_item, parent, false);
        } else if (DbContract.GRID_VIEW == CategoryWiseProductActivity.SELECTION_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sub_product_grid_item, parent, false);
        }

        return new FashionableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the bind-time position argument;
        // fmodel is final so the click handlers below can capture it.
        final SubProduct fmodel = subProductList.get(holder.getAdapterPosition());

        if (fmodel != null) {
            // The URL is the GALLERY_IMAGE prefix plus the product's image name. resize(500, 0)
            // sets the width to 500 pixels and lets Picasso pick the height that keeps the aspect
            // ratio. A text drawable built from the product name is shown while loading and on
            // failure.
            Picasso.with(mContext)
                    .load(AllApiActivity.GALLERY_IMAGE + fmodel.getProImage())
                    .placeholder(new TextDrawable(mContext.getResources(), mContext, fmodel.getName()))
                    .error(new TextDrawable(mContext.getResources(), mContext, fmodel.getName()))
                    .noFade()
                    .resize(500, 0)
                    .into(((FashionableViewHolder) holder).image_view_product_image);

            ((FashionableViewHolder) holder).tv_product_name.setText(fmodel.getName());
            ((FashionableViewHolder) holder).tv_product_qty.setText(String.valueOf(fmodel.getQuantity()));

            // The heart icon only reflects getIsWished at bind time; a tap does not change it
            // here, so the host must update the item and rebind it for the icon to change.
            if (fmodel.getIsWished()) {
                ((FashionableViewHolder) holder).image_view_wish_list.setImageResource(R.drawable.ic_heart_color);
            } else {
                ((FashionableViewHolder) holder).image_view_wish_list.setImageResource(R.drawable.ic_heart);
            }

            ((FashionableViewHolder) holder).image_view_wish_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.clickWishListButton(fmodel);
                    }
                }
            });

            ((FashionableViewHolder) holder).tv_ask_for_qoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.clickAskForQuoteButton(fmodel);
                    }
                }
            });

            // One listener object is shared by the whole row, the name and the image, so all three
            // open the same detail screen for the item bound at that moment.
            View.OnClickListener onClickListener_product = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shared-element transitions match views by these names, so the views on the
                    // detail screen need the same transition names for the animation to connect.
                    Pair[] pairs = new Pair[] {
                            new Pair<View, String>(((FashionableViewHolder) holder).image_view_product_image, "transition_product_image"),
                            new Pair<View, String>(((FashionableViewHolder) holder).tv_product_name, "transition_product_name"),
                            new Pair<View, String>(((FashionableViewHolder) holder).image_view_wish_list, "transition_wish_image")
                    };

                    // Scene transition animations exist only from Lollipop on; older versions
                    // start the same intent without options.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs);
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        // The detail screen reads the product under the "product_obj" key; this
                        // putExtra call compiles only because SubProduct is Parcelable or
                        // Serializable.
                        intent.putExtra("product_obj", fmodel);
                        mContext.startActivity(intent, options.toBundle());
                    } else {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_obj", fmodel);
                        mContext.startActivity(intent);
                    }
                }
            };

            ((FashionableViewHolder) holder).itemView.setOnClickListener(onClickListener_product);
            ((FashionableViewHolder) holder).tv_product_name.setOnClickListener(onClickListener_product);
            ((FashionableViewHolder) holder).image_view_product_image.setOnClickListener(onClickListener_product);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (subProductList != null) ? subProductList.size() : 0;
    }

    /**
     * Looks up the child views once per inflated row so that binding does not repeat the
     * findViewById calls; a missing id leaves its field null.
     */
    public static class FashionableViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView image_view_product_image, image_view_wish_list;
        private AppCompatTextView tv_product_name, tv_product_qty, tv_ask_for_qoute;

        public FashionableViewHolder(View itemView) {
            super(itemView);

            image_view_product_image = (AppCompatImageView) itemView.findViewById(R.id.image_view_product_image);
            image_view_wish_list = (AppCompatImageView) itemView.findViewById(R.id.image_view_wish_list);
            tv_product_name = (AppCompatTextView) itemView.findViewById(R.id.tv_product_name);
            tv_product_qty = (AppCompatTextView) itemView.findViewById(R.id.tv_product_qty);
            tv_ask_for_qoute = (AppCompatTextView) itemView.findViewById(R.id.tv_ask_for_qoute);
        }
    }

    /**
     * Implemented by the host screen, which does the work for the wish-list and quote actions; the
     * adapter only passes along the tapped SubProduct.
     */
    public interface OnButtonClickListener {
        void clickAskForQuoteButton(SubProduct model);
        void clickWishListButton(SubProduct model);
    }
}
