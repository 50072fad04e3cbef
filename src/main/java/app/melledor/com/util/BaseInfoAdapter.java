/*
 * RecyclerView adapter base holding a LayoutInflater made once from the constructor's context;
 * subclasses inflate rows with it and must take a new list of InfoStuct items through
 * notifyDataSetChanged.
 */
package app.melledor.com.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import app.melledor.com.model.InfoStuct;

import java.util.List;

/**
 * 消息、积分、余额列表适配器的基类
 */
public abstract class BaseInfoAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater mInflater;

    public BaseInfoAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public abstract void notifyDataSetChanged(List<InfoStuct> dataList);
}
