/*
 * Shows a list of CoupStuct records in a RecyclerView, one item_menu_main row per record. A caller
 * passes a new list to notifyDataSetChanged(List), which stores it and asks the RecyclerView to
 * redraw. getItemCount then reports the list's size, onCreateViewHolder inflates a row through the
 * inherited inflater, and onBindViewHolder copies each record's fields into that row's text views
 * through the ViewHolder setters. The stored list reference is the only state these calls share.
 */
package app.melledor.com.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melledor.com.R;
import app.melledor.com.model.CoupStuct;

import java.util.List;

public class MainAdapter extends BaseAdapter<MainAdapter.ViewHolder> {

    /**
     * Null until the first list is supplied; getItemCount turns null into zero rows, so
     * RecyclerView asks for no binding until a list exists.
     */
    private List<CoupStuct> mDataList;

    public MainAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public void notifyDataSetChanged(List<CoupStuct> list) {
        // The caller's list is kept as is, not copied, so rows show whatever that list holds at
        // the moment they are bound.
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout parameters are resolved against it.
        return new ViewHolder(getInflater().inflate(R.layout.item_menu_main, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setTitleData(mDataList.get(position).getTitle());
        holder.setStartPriceData(mDataList.get(position).getStart_price());
        holder.setStartDateData(mDataList.get(position).getStart_date());
        holder.setEndDateData(mDataList.get(position).getEnd_date());
        holder.setContentData(mDataList.get(position).getContent());
        String is_time_out = mDataList.get(position).getIs_time_out();
        holder.setIsTimeOut(is_time_out);
    }

    /**
     * Item View
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvStartPrice;
        TextView tvStartDate;
        TextView tvEndDate;
        TextView tvContent;
        TextView tvIsTimeOut;

        /**
         * Looks up the six text views once per holder, so later binds only set text.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvStartPrice = (TextView) itemView.findViewById(R.id.tv_start_price);
            tvStartDate = (TextView) itemView.findViewById(R.id.tv_start_date);
            tvEndDate = (TextView) itemView.findViewById(R.id.tv_end_date);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvIsTimeOut = (TextView) itemView.findViewById(R.id.tv_is_time_out);
        }

        public void setTitleData(String text) {
            tvTitle.setText(text);
        }

        public void setStartPriceData(String text) {
            tvStartPrice.setText(text);
        }

        public void setStartDateData(String text) {
            tvStartDate.setText(text);
        }

        public void setEndDateData(String text) {
            tvEndDate.setText(text);
        }

        public void setContentData(String text) {
            tvContent.setText(text);
        }

        /**
         * A flag of "1" shows 已过期 (expired), and any other value sets empty text. The empty case
         * matters because holders are reused, so a row scrolled in after an expired one would
         * otherwise keep that label.
         */
        public void setIsTimeOut(String text) {
            if (text.equals("1")) {
                text = "已过期";
            } else {
                text = "";
            }
            tvIsTimeOut.setText(text);
        }

    }

}
