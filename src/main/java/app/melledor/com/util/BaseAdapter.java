/*
 * RecyclerView adapter base that builds one LayoutInflater from the given context for subclasses
 * to inflate rows, and requires them to accept a replacement list of CoupStuct items.
 */
package app.melledor.com.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import app.melledor.com.model.CoupStuct;

import java.util.List;

/**
 * 优惠券列表适配器的基类
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public abstract void notifyDataSetChanged(List<CoupStuct> dataList);
}
