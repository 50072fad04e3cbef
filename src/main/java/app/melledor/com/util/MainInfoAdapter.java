/*
 * Lists InfoStuct messages in a RecyclerView and opens a selected one in WebActivity. A list
 * passed to notifyDataSetChanged(List) is stored and drives getItemCount and onBindViewHolder.
 * Binding writes the title with an unread marker, the create date, and the record id into a text
 * view inside the row. There are two click paths: the whole row reports its position to an
 * optional OnItemClickListener, while the content_view area reads the id back from that text view
 * and starts WebActivity with it and the stored member id.
 */
package app.melledor.com.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melledor.com.Activity.WebActivity;
import app.melledor.com.R;
import app.melledor.com.model.InfoStuct;

import java.util.List;

import org.xutils.x;

public class MainInfoAdapter extends BaseInfoAdapter<MainInfoAdapter.ViewHolder> {

    private List<InfoStuct> mDataList;
    /**
     * Optional; row clicks are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener = null;

    public MainInfoAdapter(Context cxt) {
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
        return new ViewHolder(getInflater().inflate(R.layout.item_info_menu_main, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.setTitleData(mDataList.get(position).getTitle(),mDataList.get(position).getIs_read());
        holder.setItemId(mDataList.get(position).getId());
        holder.setCreateDateData(mDataList.get(position).getCreate_date());
        // A new listener is attached on every bind, and it captures the position as it was at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Clicks that land inside content_view are handled by its own listener and do not reach
        // the row listener above.
        holder.itemView.findViewById(R.id.content_view).setClickable(true);
        holder.itemView.findViewById(R.id.content_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = "";
                // The id travels through the tv_item_id text set during binding; if content_view
                // does not contain that view, the click does nothing.
                if (v.findViewById(R.id.tv_item_id) != null) {
                    id = ((TextView) v.findViewById(R.id.tv_item_id)).getText().toString();
                    // The member id comes from the "car" preferences file and defaults to "0" when
                    // none is stored.
                    SharedPreferences sp = x.app().getSharedPreferences("car",
                            Context.MODE_PRIVATE);
                    String memberId = sp.getString("m_memberid", "0");
                    Intent intent = new Intent(x.app(), WebActivity.class);
                    // Needed because the activity is started from the application context returned
                    // by x.app(), not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("type_id", "0");
                    intent.putExtra("title", "消息");
                    intent.putExtra("id", id);
                    intent.putExtra("u_id", memberId);
                    x.app().startActivity(intent);
                }
            }
        });
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view , int postion);
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Item View
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvItemId;
        TextView tvCreateDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);
            tvItemId = (TextView) itemView.findViewById(R.id.tv_item_id);
        }

        /**
         * An is_read of "0" marks the message unread, so a title "Hello" becomes "<New> Hello" in
         * red. Any other value, including null, shows the title unchanged in black. Setting black
         * explicitly resets the red left behind by a reused holder.
         */
        public void setTitleData(String title, String is_read) {
            if (is_read != null) {
                if (is_read.equals("0")) {
                    title = "<New> " + title;
                    tvTitle.setText(title);
                    tvTitle.setTextColor(Color.RED);
                } else {
                    tvTitle.setText(title);
                    tvTitle.setTextColor(Color.BLACK);
                }
            } else {
                tvTitle.setText(title);
                tvTitle.setTextColor(Color.BLACK);
            }
        }

        public void setItemId(String id) {
            tvItemId.setText(id);
        }

        public void setCreateDateData(String text) {
            tvCreateDate.setText(text);
        }

    }

}
