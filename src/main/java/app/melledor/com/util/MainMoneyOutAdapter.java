/*
 * Shows withdrawal records from InfoStuct in a RecyclerView using the shared item_money_menu_main
 * row. A list passed to notifyDataSetChanged(List) is stored and drives the row count. Each bind
 * writes the record's title as an amount line, then its create date.
 */
package app.melledor.com.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melledor.com.R;
import app.melledor.com.model.InfoStuct;

import java.util.List;

public class MainMoneyOutAdapter extends BaseInfoAdapter<MainMoneyOutAdapter.ViewHolder> {

    /**
     * Null before the first list arrives; getItemCount reports that as zero rows.
     */
    private List<InfoStuct> mDataList;

    public MainMoneyOutAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public void notifyDataSetChanged(List<InfoStuct> list) {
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
        return new ViewHolder(getInflater().inflate(R.layout.item_money_menu_main, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setData(mDataList.get(position).getTitle());
        holder.setCreateDateData(mDataList.get(position).getCreate_date());
    }

    /**
     * Item View
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvCreateDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);
        }

        public void setData(String text) {
            // The title is treated as an amount, so "50" displays as 提现金额：50 元.
            tvTitle.setText("提现金额：" + text + " 元");
        }

        public void setCreateDateData(String text) {
            tvCreateDate.setText(text);
        }

    }

}
