/*
 * Edits a list of relatives, where each row shows a name and a mobile number and has a remove
 * action. The row type comes from each entry's getIsDetail(), and only VIEW_ITEM rows get an
 * inflated holder. Text watchers write edits back into the list at the holder's current position,
 * so the caller's list, held by reference, carries what the user typed. Remove deletes the
 * captured entry and rebinds every row.
 */
package Adapter;

import Model.RelativeDetailModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrorio.snsjfeedback.R;

import java.util.ArrayList;
import java.util.List;

public class RelativesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object the caller passed in, so edits and removals are visible to the caller.
     */
    private List<RelativeDetailModel> relativeDetailModels;
    private Context mContext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public static class RelativeDetailHolder extends RecyclerView.ViewHolder {

        private TextView et_name,et_mobile,tv_remove;
        /**
         * The entry this row was last bound to.
         */
        private RelativeDetailModel model;

        public RelativeDetailHolder(View v) {
            super(v);
            et_name = (TextView) v.findViewById(R.id.et_name);
            et_mobile = (TextView) v.findViewById(R.id.et_mobile);
            tv_remove = (TextView) v.findViewById(R.id.tv_remove);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }


    public RelativesDetailAdapter(Context context, List<RelativeDetailModel> relativeDetailModels
    , RecyclerView recyclerView) {
        this.relativeDetailModels = relativeDetailModels;
        arraylist.addAll(relativeDetailModels);
        arraylist_filter.addAll(relativeDetailModels);
        mContext = context;

    }

    @Override
    public int getItemViewType(int position) {

        // A null list or null entry gives VIEW_PROG. Otherwise the entry's own isDetail value is
        // used as the type.
        if (relativeDetailModels != null){
            RelativeDetailModel object = relativeDetailModels.get(position);
            if (object != null) {
                return object.getIsDetail();
            }
        }
        return VIEW_PROG;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case VIEW_ITEM:

                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_relative_detail, parent, false);
                holder = new RelativeDetailHolder(v1);

                break;
            case VIEW_PROG:

                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only detail holders are bound. Other rows have nothing to fill.
        if (holder instanceof RelativeDetailHolder) {

            // Uses the holder's current adapter position.
            final RelativeDetailModel cmodel = relativeDetailModels.get(holder.getAdapterPosition());

            if (cmodel != null){

                switch (cmodel.getIsDetail()){
                    case VIEW_ITEM:

                        ((RelativeDetailHolder) holder).et_name.setText(relativeDetailModels.get(holder.getAdapterPosition()).getRelativeName());
                        ((RelativeDetailHolder) holder).et_mobile.setText(relativeDetailModels.get(holder.getAdapterPosition()).getRelativeMobile());

                        ((RelativeDetailHolder) holder).et_name.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                                relativeDetailModels.get(holder.getAdapterPosition()).setRelativeName(editable.toString().trim());

                            }
                        });


                        ((RelativeDetailHolder) holder).et_mobile.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                relativeDetailModels.get(holder.getAdapterPosition()).setRelativeMobile(s.toString().trim());
                            }
                        });



                        ((RelativeDetailHolder) holder).tv_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                relativeDetailModels.remove(cmodel);
                                notifyDataSetChanged();
                            }
                        });

                        ((RelativeDetailHolder) holder).model = cmodel;

                        break;

                    case VIEW_PROG:

                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return relativeDetailModels == null ? 0 : relativeDetailModels.size();
    }

    private List<RelativeDetailModel> arraylist= new ArrayList<RelativeDetailModel>();
    private List<RelativeDetailModel> arraylist_filter= new ArrayList<RelativeDetailModel>();


}
