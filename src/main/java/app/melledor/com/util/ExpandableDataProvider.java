/*
 * Holds a pageable list of order records for an expandable list. loadServerData posts the stored
 * member id and page number to a service, turns each returned record into a ConcreteGroupData with
 * five text children, and appends them to mData, ending each page with one childless placeholder
 * row. The count, item, move, remove and undo methods then read and edit that same mData. State is
 * shared through the "car" SharedPreferences file: the page index and agent flag are read from it,
 * and t_itemCount is written while parsing and read back by every ConcreteGroupData constructor to
 * offset its group id.
 */
package app.melledor.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Backs the expandable list adapter with one in-memory list. Only the most recent single removal,
 * of one group or one child, is kept for undo, and starting a new removal of either kind discards
 * the other.
 */
public class ExpandableDataProvider extends AbstractExpandableDataProvider {
    /**
     * Each entry pairs a group row with its child rows, in display order. After a successful
     * non-empty page the last entry is the placeholder row from addEmptyButton. A later page
     * removes it before appending, so only one placeholder stays at the end. A LinkedList makes
     * get(position) walk the list, which matters only for long lists.
     */
    private List<Pair<GroupData, List<ChildData>>> mData = new LinkedList<>();

    // for undo group item
    private Pair<GroupData, List<ChildData>> mLastRemovedGroup;
    /**
     * -1 means no group removal is pending. Otherwise it is the index the group had before
     * removeGroupItem took it out.
     */
    private int mLastRemovedGroupPosition = -1;

    // for undo child item
    private ChildData mLastRemovedChild;
    /**
     * Stores the parent's group id rather than its position, so undoChildRemoval can still find
     * the group after groups were moved. -1 means nothing is pending.
     */
    private long mLastRemovedChildParentGroupId = -1;
    private int mLastRemovedChildPosition = -1;

    /**
     * Returns as soon as the request is queued; mData only grows when onSuccess runs later. Until
     * then the count and item methods report whatever was already in the list, or an empty list if
     * it was just cleared.
     */
    public void loadServerData() {
        SharedPreferences sp= x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
        boolean t_isClientAgent = sp.getBoolean("t_isClientAgent", false);
        boolean m_isClientAgent = sp.getBoolean("t_isAgent", false);
        // The page index is read here for the request and read again inside onSuccess. A caller
        // that changes m_pageIndex while the request is in flight makes the two reads differ.
        int pageIndex = sp.getInt("m_pageIndex", 1);

        //判断是否需要清空mData数组
        if (t_isClientAgent != m_isClientAgent || pageIndex == 1) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("t_isClientAgent", m_isClientAgent);
            editor.putInt("t_itemCount", 0);
            // commit() writes synchronously. That ensures the reset count is already in place when
            // the callback and the group constructors read t_itemCount.
            editor.commit();
            mData.clear();
        }

        String action = "getCarData";
        // The stored t_isAgent flag picks which server action is requested. Both actions go
        // through the same parsing code below, so both must return the same record shape.
        if(m_isClientAgent) {
            action = "getCarManData";
        }

        RequestParams params = new RequestParams("https://service.example/");
        params.addQueryStringParameter("action", action);
        // Integer.valueOf throws NumberFormatException if the stored id is not a plain integer,
        // and that surfaces here before any request is sent. A numeric string is re-rendered by
        // the round trip, for example "007" becomes "7".
        params.addBodyParameter("memberid", "" + Integer.valueOf(sp.getString("m_memberid", "0")));
        params.addBodyParameter("askPage", pageIndex + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try{
                    JSONObject jsobj = new JSONObject(s);
                    // Any status other than "1" is ignored without a message. On page 1 that
                    // leaves mData empty, because it was already cleared before the request.
                    if(jsobj.getString("status").equals("1")) {
                        JSONArray data = jsobj.getJSONArray("data");

                        SharedPreferences sp= x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor= sp.edit();
                        // itemCount is the count from earlier pages, captured once before the
                        // loop. Every row of this page is numbered from it, even though the loop
                        // keeps rewriting t_itemCount.
                        int itemCount = sp.getInt("t_itemCount", 0);

                        //移除"点击加载更多"
                        if(sp.getInt("m_pageIndex", 1) > 1 && mData.size() > 1) {
                            mData.remove(mData.size() - 1);
                        }

                        // Each record becomes a flat map of string values. Every key that
                        // ConcreteGroupData reads must be put here, because the constructor calls
                        // toString on each lookup and a missing key throws NullPointerException.
                        for (int i = 0; i < data.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            String temp = data.getJSONObject(i).optString("id");
                            // optString gives "" for an absent key, and the text "null" for a JSON
                            // null on Android's org.json. Both are replaced by a default: "0" for
                            // numeric-looking fields and "" for text fields, as in the lines that
                            // follow.
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("id", temp);
                            temp = data.getJSONObject(i).optString("s_name");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            // The display name is prefixed with a running number. For example,
                            // with itemCount 0 the records get "0_", "1_" and "2_". On the next
                            // page itemCount is whatever the previous page left, which is 4 after
                            // a three-row page.
                            map.put("s_name", (i + itemCount) + "_" + temp);
                            temp = data.getJSONObject(i).optString("s_x");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("s_x", temp);
                            temp = data.getJSONObject(i).optString("s_y");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("s_y", temp);
                            temp = data.getJSONObject(i).optString("create_date");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("s_time", temp);
                            temp = data.getJSONObject(i).optString("e_name");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("e_name", temp);
                            temp = data.getJSONObject(i).optString("e_x");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("e_x", temp);
                            temp = data.getJSONObject(i).optString("e_y");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("e_y", temp);
                            temp = data.getJSONObject(i).optString("s_tel");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("s_tel", temp);
                            temp = data.getJSONObject(i).optString("all_length");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("all_length", temp);
                            temp = data.getJSONObject(i).optString("true_all_length");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("true_all_length", temp);
                            temp = data.getJSONObject(i).optString("all_price");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("all_price", temp);
                            temp = data.getJSONObject(i).optString("true_all_price");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("true_all_price", temp);
                            temp = data.getJSONObject(i).optString("add_price");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("add_price", temp);
                            temp = data.getJSONObject(i).optString("op_flag");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("op_flag", temp);
                            temp = data.getJSONObject(i).optString("d_r_x");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_r_x", temp);
                            temp = data.getJSONObject(i).optString("d_r_y");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_r_y", temp);
                            temp = data.getJSONObject(i).optString("d_r_time");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_r_time", temp);
                            temp = data.getJSONObject(i).optString("d_s_x");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_s_x", temp);
                            temp = data.getJSONObject(i).optString("d_s_y");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_s_y", temp);
                            temp = data.getJSONObject(i).optString("d_s_time");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_s_time", temp);
                            temp = data.getJSONObject(i).optString("d_m_x");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_m_x", temp);
                            temp = data.getJSONObject(i).optString("d_m_y");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_m_y", temp);
                            temp = data.getJSONObject(i).optString("d_m_time");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_m_time", temp);
                            temp = data.getJSONObject(i).optString("d_e_x");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_e_x", temp);
                            temp = data.getJSONObject(i).optString("d_e_y");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_e_y", temp);
                            temp = data.getJSONObject(i).optString("d_e_time");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_e_time", temp);
                            temp = data.getJSONObject(i).optString("d_name");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_name", temp);
                            temp = data.getJSONObject(i).optString("d_tel");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_tel", temp);
                            temp = data.getJSONObject(i).optString("d_path");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_path", temp);
                            temp = data.getJSONObject(i).optString("d_id");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_id", temp);
                            temp = data.getJSONObject(i).optString("d_star");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_star", temp);
                            temp = data.getJSONObject(i).optString("d_car_name");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_car_name", temp);
                            temp = data.getJSONObject(i).optString("d_car_color");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_car_color", temp);
                            temp = data.getJSONObject(i).optString("d_car_type");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_car_type", temp);
                            temp = data.getJSONObject(i).optString("d_car_num");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("d_car_num", temp);
                            temp = data.getJSONObject(i).optString("d_do_times");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_do_times", temp);
                            temp = data.getJSONObject(i).optString("c_name");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("c_name", temp);
                            temp = data.getJSONObject(i).optString("c_tel");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("c_tel", temp);
                            temp = data.getJSONObject(i).optString("c_path");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("c_path", temp);
                            temp = data.getJSONObject(i).optString("c_id");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("c_id", temp);
                            temp = data.getJSONObject(i).optString("c_star");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("c_star", temp);
                            temp = data.getJSONObject(i).optString("c_do_times");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("c_do_times", temp);
                            temp = data.getJSONObject(i).optString("is_com_to_dri");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("is_com_to_dri", temp);
                            temp = data.getJSONObject(i).optString("is_com_to_cus");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("is_com_to_cus", temp);
                            temp = data.getJSONObject(i).optString("com_to_dri_date");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("com_to_dri_date", temp);
                            temp = data.getJSONObject(i).optString("com_to_cus_date");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("com_to_cus_date", temp);
                            temp = data.getJSONObject(i).optString("com_to_dri_star");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("com_to_dri_star", temp);
                            temp = data.getJSONObject(i).optString("com_to_cus_star");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("com_to_cus_star", temp);
                            temp = data.getJSONObject(i).optString("com_to_dri_content");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("com_to_dri_content", temp);
                            temp = data.getJSONObject(i).optString("com_to_cus_content");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("com_to_cus_content", temp);
                            temp = data.getJSONObject(i).optString("is_payed");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("is_payed", temp);
                            temp = data.getJSONObject(i).optString("payed_time");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("payed_time", temp);
                            temp = data.getJSONObject(i).optString("d_points");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("d_points", temp);
                            temp = data.getJSONObject(i).optString("c_points");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("c_points", temp);
                            temp = data.getJSONObject(i).optString("pay_type");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("pay_type", temp);
                            temp = data.getJSONObject(i).optString("is_order");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            map.put("is_order", temp);
                            temp = data.getJSONObject(i).optString("order_time");
                            if (temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            map.put("order_time", temp);

                            // Stores the count the next page will start from. Trace with itemCount
                            // 0 and three records: i=0 writes 1, i=1 writes 2, and the last row
                            // writes 2+0+2=4. The extra one accounts for the placeholder row.
                            editor.putInt("t_itemCount", (i + itemCount) + ((i + 1) == data.length() ? 2 : 1));
                            // The commit must happen before the constructor on the next line,
                            // because the constructor reads t_itemCount to build the id. In the
                            // trace above the groups get ids 0+1=1, 1+2=3 and 2+4=6, and the
                            // placeholder gets 3+4=7.
                            editor.commit();

                            // create group item
                            final ConcreteGroupData group = new ConcreteGroupData(i, map);
                            // Child ids come from the group's own counter, so these five children
                            // get ids 0 to 4 within their group.
                            final List<ChildData> children = new ArrayList<ChildData>();

                            // add children
                            long lid = group.generateNewChildId();
                            // The child rows are label-plus-value lines built from create_date,
                            // s_name, e_name, the two lengths, and the three prices. s_name is
                            // taken raw here, without the number prefix the group text has.
                            temp = data.getJSONObject(i).optString("create_date");
                            if(temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            String str_lid = "下单时间：" + temp;
                            children.add(new ConcreteChildData(lid, str_lid));

                            lid = group.generateNewChildId();
                            temp = data.getJSONObject(i).optString("s_name");
                            if(temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            str_lid = "出发地："+temp;
                            children.add(new ConcreteChildData(lid, str_lid));

                            lid = group.generateNewChildId();
                            temp = data.getJSONObject(i).optString("e_name");
                            if(temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            str_lid = "目的地："+temp;
                            children.add(new ConcreteChildData(lid, str_lid));

                            lid = group.generateNewChildId();
                            temp = data.getJSONObject(i).optString("all_length");
                            if(temp == null || temp.equals("null") || temp.equals("")) temp = "0";
                            String temp2 = data.getJSONObject(i).optString("true_all_length");
                            if(temp2 == null || temp2.equals("null") || temp2.equals("")) temp2 = "0";
                            str_lid = "预估距离：" + temp + "km；实际距离：" + temp2 +"km";
                            children.add(new ConcreteChildData(lid, str_lid));

                            lid = group.generateNewChildId();
                            temp = data.getJSONObject(i).optString("all_price");
                            // Here a missing all_price becomes empty text, while add_price and
                            // true_all_price fall back to "0". The group map stores "0" for all
                            // three.
                            if(temp == null || temp.equals("null") || temp.equals("")) temp = "";
                            str_lid = data.getJSONObject(i).optString("add_price");
                            if(str_lid == null || str_lid.equals("null") || str_lid.equals("")) str_lid = "0";
                            temp2 = data.getJSONObject(i).optString("true_all_price");
                            if(temp2 == null || temp2.equals("null") || temp2.equals("")) temp2 = "0";
                            str_lid = "预估价格：" + temp + "元；附加费：" + str_lid +"元；实际价格："+temp2+"元";
                            children.add(new ConcreteChildData(lid, str_lid));

                            // add
                            mData.add(new Pair<GroupData, List<ChildData>>(group, children));
                            // Only the last record adds the placeholder. A page with records
                            // therefore always ends in exactly one placeholder, and its group id
                            // argument is the number of records on this page.
                            if ((i + 1) == data.length()) {
                                mData.add(addEmptyButton(data.length()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse error or cast failure lands here. Rows added before the failure
                    // stay in mData, and t_itemCount keeps the value last committed, so a partly
                    // parsed page is left visible with no placeholder.
                    Toast.makeText(x.app()
                            , "ExpandableDataProvider异常："+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            // Builds the end-of-page row: a group with no children, text "tempVale", and every key
            // the constructor reads set to its default. Any key added to the constructor must also
            // be added here, or building this row throws.
            private Pair addEmptyButton(int i) {
                final List<ChildData> children = new ArrayList<>();
                Map<String, String> map = new HashMap<String, String>();

                map.put("id", "0");
                map.put("s_name", "tempVale");
                map.put("s_x", "0");
                map.put("s_y", "0");
                map.put("s_time", "");
                map.put("e_name", "");
                map.put("e_x", "0");
                map.put("e_y", "0");
                map.put("s_tel", "");
                map.put("all_length", "0");
                map.put("true_all_length", "0");
                map.put("all_price", "0");
                map.put("true_all_price", "0");
                map.put("add_price", "0");
                map.put("op_flag", "0");
                map.put("d_r_x", "0");
                map.put("d_r_y", "0");
                map.put("d_r_time", "");
                map.put("d_s_x", "0");
                map.put("d_s_y", "0");
                map.put("d_s_time", "");
                map.put("d_m_x", "0");
                map.put("d_m_y", "0");
                map.put("d_m_time", "");
                map.put("d_e_x", "0");
                map.put("d_e_y", "0");
                map.put("d_e_time", "");
                map.put("d_name", "");
                map.put("d_tel", "");
                map.put("d_path", "");
                map.put("d_id", "0");
                map.put("d_star", "0");
                map.put("d_car_name", "");
                map.put("d_car_color", "");
                map.put("d_car_type", "");
                map.put("d_car_num", "");
                map.put("d_do_times", "0");
                map.put("c_name", "");
                map.put("c_tel", "");
                map.put("c_path", "");
                map.put("c_id", "0");
                map.put("c_star", "0");
                map.put("c_do_times", "0");
                map.put("is_com_to_dri", "0");
                map.put("is_com_to_cus", "0");
                map.put("com_to_dri_date", "");
                map.put("com_to_cus_date", "");
                map.put("com_to_dri_star", "0");
                map.put("com_to_cus_star", "0");
                map.put("com_to_dri_content", "");
                map.put("com_to_cus_content", "");
                map.put("is_payed", "0");
                map.put("payed_time", "");
                map.put("d_points", "0");
                map.put("c_points", "0");
                map.put("pay_type", "0");
                map.put("is_order", "0");
                map.put("order_time", "");

                // The id becomes i plus the t_itemCount just committed by the last record, as in
                // the trace above.
                final GroupData group = new ConcreteGroupData(i, map);
                return new Pair<>(group, children);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Shows the failure text and leaves mData as it was, which after a page-1 reset
                // means an empty list.
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public int getGroupCount() {
        // Counts the placeholder row as a group, so the count is records plus one after a
        // non-empty page.
        return mData.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Unlike the item getters, this has no range check, so a bad position throws
        // IndexOutOfBoundsException from the list. The placeholder row reports 0 children.
        return mData.get(groupPosition).second.size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        // Returns null for an out-of-range position instead of throwing, while getChildItem
        // throws. Callers must check for null here.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return null;
        }

        return mData.get(groupPosition).first;
    }

    @Override
    public ChildData getChildItem(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        final List<ChildData> children = mData.get(groupPosition).second;

        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }

    @Override
    public void moveGroupItem(int fromGroupPosition, int toGroupPosition) {
        if (fromGroupPosition == toGroupPosition) {
            return;
        }

        final Pair<GroupData, List<ChildData>> item = mData.remove(fromGroupPosition);

        mData.add(toGroupPosition, item);
    }

    @Override
    public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        if (fromGroupPosition == toGroupPosition && fromChildPosition == toChildPosition) {
            return;
        }

        final Pair<GroupData, List<ChildData>> fromGroup = mData.get(fromGroupPosition);
        final Pair<GroupData, List<ChildData>> toGroup = mData.get(toGroupPosition);

        final ConcreteChildData item = (ConcreteChildData) fromGroup.second.remove(fromChildPosition);

        // A child moving to another group takes a fresh id from that group's counter, so ids stay
        // unique within the target group. Its old id may already be in use there.
        if (toGroupPosition != fromGroupPosition) {
            // assign a new ID
            final long newId = ((ConcreteGroupData) toGroup.first).generateNewChildId();
            item.setChildId(newId);
        }

        toGroup.second.add(toChildPosition, item);
    }

    @Override
    public void removeGroupItem(int groupPosition) {
        mLastRemovedGroup = mData.remove(groupPosition);
        mLastRemovedGroupPosition = groupPosition;

        mLastRemovedChild = null;
        mLastRemovedChildParentGroupId = -1;
        mLastRemovedChildPosition = -1;
    }

    @Override
    public void removeChildItem(int groupPosition, int childPosition) {
        // Reads the parent id after the child is removed, which the removal does not affect. The
        // pending group undo is then dropped.
        mLastRemovedChild = mData.get(groupPosition).second.remove(childPosition);
        mLastRemovedChildParentGroupId = mData.get(groupPosition).first.getGroupId();
        mLastRemovedChildPosition = childPosition;

        mLastRemovedGroup = null;
        mLastRemovedGroupPosition = -1;
    }

    @Override
    public long undoLastRemoval() {
        if (mLastRemovedGroup != null) {
            return undoGroupRemoval();
        } else if (mLastRemovedChild != null) {
            return undoChildRemoval();
        } else {
            return -1L;
        }
    }

    private long undoGroupRemoval() {
        int insertedPosition;
        // If the list shrank since the removal so the old index no longer fits, the group goes to
        // the end. Restoring at index size would append anyway.
        if (mLastRemovedGroupPosition >= 0 && mLastRemovedGroupPosition < mData.size()) {
            insertedPosition = mLastRemovedGroupPosition;
        } else {
            insertedPosition = mData.size();
        }

        mData.add(insertedPosition, mLastRemovedGroup);

        mLastRemovedGroup = null;
        mLastRemovedGroupPosition = -1;

        // Clearing the state first means a second undo returns -1 instead of inserting the same
        // group twice.
        return RecyclerViewExpandableItemManager.getPackedPositionForGroup(insertedPosition);
    }

    private long undoChildRemoval() {
        Pair<GroupData, List<ChildData>> group = null;
        int groupPosition = -1;

        // find the group
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).first.getGroupId() == mLastRemovedChildParentGroupId) {
                group = mData.get(i);
                groupPosition = i;
                break;
            }
        }

        // Returns -1 if the parent was removed since then. The child stays pending in that case,
        // so a later undo can still try again.
        if (group == null) {
            return -1L;
        }

        int insertedPosition;
        // Same fallback as for groups: an index past the current end appends the child instead.
        if (mLastRemovedChildPosition >= 0 && mLastRemovedChildPosition < group.second.size()) {
            insertedPosition = mLastRemovedChildPosition;
        } else {
            insertedPosition = group.second.size();
        }

        group.second.add(insertedPosition, mLastRemovedChild);

        mLastRemovedChildParentGroupId = -1;
        mLastRemovedChildPosition = -1;
        mLastRemovedChild = null;

        return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, insertedPosition);
    }

    /**
     * Stores one record's fields as strings, exposes a subset through GroupData getters, and hands
     * out child ids. The public fields can be written from outside, and nothing here reacts to
     * such writes.
     */
    public static final class ConcreteGroupData extends GroupData {

        private final long mId;
        private final String mText;
        private long mNextChildId;
        /**
         * Only stored and returned here, for the list library to read and set.
         */
        private boolean mPinned;

        public String m_id = null;
        public String m_s_name = null;
        public String m_s_x = null;
        public String m_s_y = null;
        public String m_e_name = null;
        public String m_e_x = null;
        public String m_e_y = null;
        public String m_s_tel = null;
        public String m_s_time = null;
        public String m_all_length = null;
        public String m_true_all_length = null;
        public String m_all_price = null;
        public String m_true_all_price = null;
        public String m_add_price = null;
        public String m_op_flag = null;
        public String m_d_r_x = null;
        public String m_d_r_y = null;
        public String m_d_r_time = null;
        public String m_d_s_x = null;
        public String m_d_s_y = null;
        public String m_d_s_time = null;
        public String m_d_m_x = null;
        public String m_d_m_y = null;
        public String m_d_m_time = null;
        public String m_d_e_x = null;
        public String m_d_e_y = null;
        public String m_d_e_time = null;
        public String m_d_name = null;
        public String m_d_tel = null;
        public String m_d_path = null;
        public String m_d_id = null;
        public String m_d_star = null;
        public String m_d_car_name = null;
        public String m_d_car_color = null;
        public String m_d_car_type = null;
        public String m_d_car_num = null;
        public String m_d_do_times = null;
        public String m_c_name = null;
        public String m_c_tel = null;
        public String m_c_path = null;
        public String m_c_id = null;
        public String m_c_star = null;
        public String m_c_do_times = null;
        public String m_is_com_to_dri = null;
        public String m_is_com_to_cus = null;
        public String m_com_to_dri_date = null;
        public String m_com_to_cus_date = null;
        public String m_com_to_dri_star = null;
        public String m_com_to_cus_star = null;
        public String m_com_to_dri_content = null;
        public String m_com_to_cus_content = null;
        public String m_is_payed = null;
        public String m_payed_time = null;
        public String m_d_points = null;
        public String m_c_points = null;
        public String m_pay_type = null;
        public String m_is_order = null;
        public String m_order_time = null;

        /**
         * The id is the row index passed in plus the t_itemCount stored at construction time. That
         * means the result depends on whatever the prefs hold at that moment, not on any argument.
         * The cast requires a HashMap, which both callers supply. Every key must be present.
         */
        ConcreteGroupData(long id, Object o) {
            SharedPreferences sp = x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
            int itemCount = sp.getInt("t_itemCount", 0);
            mId = id + itemCount;
            mNextChildId = 0;

            Map<String, String> map = (HashMap<String, String>)o;

            m_id = map.get("id").toString();
            m_s_name = map.get("s_name").toString();
            // The group text is the numbered s_name, for example "0_" followed by the name, or
            // "tempVale" for the placeholder.
            mText = m_s_name;
            m_s_x = map.get("s_x").toString();
            m_s_y = map.get("s_y").toString();
            m_e_name = map.get("e_name").toString();
            m_e_x = map.get("e_x").toString();
            m_e_y = map.get("e_y").toString();
            m_s_tel = map.get("s_tel").toString();
            m_s_time = map.get("s_time").toString();
            m_all_length = map.get("all_length").toString();
            m_true_all_length = map.get("true_all_length").toString();
            m_all_price = map.get("all_price").toString();
            m_true_all_price = map.get("true_all_price").toString();
            m_add_price = map.get("add_price").toString();
            m_op_flag = map.get("op_flag").toString();
            m_d_r_x = map.get("d_r_x").toString();
            m_d_r_y = map.get("d_r_y").toString();
            m_d_r_time = map.get("d_r_time").toString();
            m_d_s_x = map.get("d_s_x").toString();
            m_d_s_y = map.get("d_s_y").toString();
            m_d_s_time = map.get("d_s_time").toString();
            m_d_m_x = map.get("d_m_x").toString();
            m_d_m_y = map.get("d_m_y").toString();
            m_d_m_time = map.get("d_m_time").toString();
            m_d_e_x = map.get("d_e_x").toString();
            m_d_e_y = map.get("d_e_y").toString();
            m_d_e_time = map.get("d_e_time").toString();
            m_d_name = map.get("d_name").toString();
            m_d_tel = map.get("d_tel").toString();
            m_d_path = map.get("d_path").toString();
            m_d_id = map.get("d_id").toString();
            m_d_star = map.get("d_star").toString();
            m_d_car_name = map.get("d_car_name").toString();
            m_d_car_color = map.get("d_car_color").toString();
            m_d_car_type = map.get("d_car_type").toString();
            m_d_car_num = map.get("d_car_num").toString();
            m_d_do_times = map.get("d_do_times").toString();
            m_c_name = map.get("c_name").toString();
            m_c_tel = map.get("c_tel").toString();
            m_c_path = map.get("c_path").toString();
            m_c_id = map.get("c_id").toString();
            m_c_star = map.get("c_star").toString();
            m_c_do_times = map.get("c_do_times").toString();
            m_is_com_to_dri = map.get("is_com_to_dri").toString();
            m_is_com_to_cus = map.get("is_com_to_cus").toString();
            m_com_to_dri_date = map.get("com_to_dri_date").toString();
            m_com_to_cus_date = map.get("com_to_cus_date").toString();
            m_com_to_dri_star = map.get("com_to_dri_star").toString();
            m_com_to_cus_star = map.get("com_to_cus_star").toString();
            m_com_to_dri_content = map.get("com_to_dri_content").toString();
            m_com_to_cus_content = map.get("com_to_cus_content").toString();
            m_is_payed = map.get("is_payed").toString();
            m_payed_time = map.get("payed_time").toString();
            m_d_points = map.get("d_points").toString();
            m_c_points = map.get("c_points").toString();
            m_pay_type = map.get("pay_type").toString();
            m_is_order = map.get("is_order").toString();
            m_order_time = map.get("order_time").toString();
        }

        @Override
        public long getGroupId() {
            return mId;
        }

        @Override
        public boolean isSectionHeader() {
            // Every group, including the placeholder, reports itself as an ordinary row.
            return false;
        }

        @Override
        public String getText() {
            return mText;
        }

        /**
         * Returns the current counter and then advances it, starting from 0. Moves into this group
         * keep drawing from the same counter, so ids are never reused here.
         */
        public long generateNewChildId() {
            long id = mNextChildId;
            mNextChildId += 1;
            return id;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }

        @Override
        public boolean isPinned() {
            return mPinned;
        }

        @Override
        public String getId() { return m_id; }

        @Override
        public String getSName() {
            return m_s_name;
        }

        @Override
        public String getEName() {
            return m_e_name;
        }

        @Override
        public String getOpFlag() {
            return m_op_flag;
        }

        @Override
        public String getDEX() {
            return m_d_e_x;
        }

        @Override
        public String getIsOrder() {
            return m_is_order;
        }

        @Override
        public String getOrderTime() {
            return m_order_time;
        }

        @Override
        public String getIsPayed() {
            return m_is_payed;
        }

        @Override
        public String getIsComToDri() {
            return m_is_com_to_dri;
        }

        @Override
        public String getIsComToCus() {
            return m_is_com_to_cus;
        }
    }

    /**
     * Carries only an id and a display line. The record getters return empty strings because all
     * record fields live on the group.
     */
    public static final class ConcreteChildData extends ChildData {

        /**
         * Not final, because moveChildItem reassigns it through setChildId when a child changes
         * groups.
         */
        private long mId;
        private final String mText;
        private boolean mPinned;

        ConcreteChildData(long id, String text) {
            mId = id;
            mText = text;
        }

        @Override
        public long getChildId() {
            return mId;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public String getId() {
            // Every record getter on a child returns "", so code that reads these must use the
            // group to get real values.
            return "";
        }

        @Override
        public String getSName() {
            return "";
        }

        @Override
        public String getEName() {
            return "";
        }

        @Override
        public String getOrderTime() {
            return "";
        }

        @Override
        public String getOpFlag() {
            return "";
        }

        @Override
        public String getIsComToDri() {
            return "";
        }

        @Override
        public String getIsComToCus() {
            return "";
        }

        @Override
        public String getIsOrder() {
            return "";
        }

        @Override
        public String getIsPayed() {
            return "";
        }

        @Override
        public String getDEX() {
            return "";
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }

        @Override
        public boolean isPinned() {
            return mPinned;
        }

        /**
         * Used only on cross-group moves, with an id from the target group's generateNewChildId.
         */
        public void setChildId(long id) {
            mId = id;
        }
    }
}
