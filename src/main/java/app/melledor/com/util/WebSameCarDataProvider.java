/*
 * Loads pages of carpool records from a server into a two-level list, where each record is a group
 * row with short text child rows, and serves that list through the AbstractExpandableDataProvider
 * overrides. loadServerData reads paging state from the "car" shared preferences and empties mData
 * when starting over. It then posts a request, and its callback turns each JSON record into a
 * ConcreteGroupData plus ConcreteChildData rows, appending one placeholder group after the last
 * record of a non-empty page. The stored "t_itemCountSame" count is shared state: the callback
 * advances it per record and ConcreteGroupData's constructor adds it into each group id. The move,
 * remove and undo methods edit mData in place and remember only the latest removal.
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

// 拼车列表
public class WebSameCarDataProvider extends AbstractExpandableDataProvider {
    /**
     * Each entry pairs one group with its child rows, in display order. After a non-empty page,
     * the last entry is the placeholder group from addEmptyButton, so counts and positions include
     * it.
     */
    private List<Pair<GroupData, List<ChildData>>> mData;

    // for undo group item
    private Pair<GroupData, List<ChildData>> mLastRemovedGroup;
    /**
     * -1 means no group removal is pending. Only the most recent removal of either kind is
     * remembered.
     */
    private int mLastRemovedGroupPosition = -1;

    // for undo child item
    private ChildData mLastRemovedChild;
    /**
     * Holds the parent's group id rather than its position, so undo can still find the group after
     * groups have been moved or reinserted.
     */
    private long mLastRemovedChildParentGroupId = -1;
    private int mLastRemovedChildPosition = -1;

    /**
     * 数据获取(填充集合)
     */
    public void loadServerData() {
        // Paging state lives in the "car" shared preferences: m_pageIndexSame is the page to
        // request, t_isMySame picks which list is loaded, and t_isClientMySame records the kind
        // last loaded.
        SharedPreferences userData = x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
        boolean t_isClientMySame = userData.getBoolean("t_isClientMySame", false);
        boolean t_isMySame = userData.getBoolean("t_isMySame", false);
        int m_pageIndexSame = userData.getInt("m_pageIndexSame", 1);
        // 下拉刷新
        if (t_isClientMySame != t_isMySame || m_pageIndexSame == 1) {
            // A change of list kind, or a request for page 1, starts over. The stored record count
            // returns to 0 and mData is emptied before the request is sent, so mData holds nothing
            // until the callback fills it.
            SharedPreferences.Editor editor = userData.edit();
            editor.putBoolean("t_isClientMySame", t_isMySame);
            editor.putInt("t_itemCountSame", 0);
            editor.commit();

            // 清空集合
            mData.clear();
        }
        // Both actions are parsed by the same callback below, so both responses must carry the
        // same record keys.
        String action = "getSameCarData";
        if (t_isMySame) {
            action = "getDriverSameCarData";
        }
        // 发送数据到接口
        RequestParams params = new RequestParams("https://app.carpool.example/");
        params.addQueryStringParameter("action", action);
        // The stored member id is parsed as an integer and sent back as text, so "007" is sent as
        // "7". A non-numeric value throws NumberFormatException here, after the refresh step has
        // already run and before any request goes out.
        params.addBodyParameter("memberid", Integer.valueOf(userData.getString("m_memberid", "0")) + "");
        params.addBodyParameter("askPage", m_pageIndexSame + "");
        // The callback runs when the response arrives. The t_isMySame it uses is the value
        // captured above, not one read again at response time.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An exception on any record stops the loop there and shows a toast. Records
                // appended before it stay in mData, and no placeholder is added for that page.
                try {
                    // 数据填充
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // Only status "1" fills the list. Any other status leaves mData unchanged and
                    // shows no message.
                    if (status.equals("1")) {
                        // 服务器数据
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        SharedPreferences userData = x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userData.edit();
                        // Number of index slots used by earlier pages, counting each record plus
                        // one per placeholder. Numbering for this page continues from it.
                        int itemCount = userData.getInt("t_itemCountSame", 0);

                        // The page number is read again here, at response time, rather than taken
                        // from the request.
                        int m_pageIndexSame = userData.getInt("m_pageIndexSame", 1);
                        // 清除初始时存放的寄存数据
                        if (m_pageIndexSame > 1 && mData.size() > 1) {
                            // On later pages the placeholder appended after the previous page is
                            // dropped first, so only the newest page ends with one. Example: page
                            // 1 with 3 records leaves 4 entries, and page 2 removes the fourth
                            // before adding its own records.
                            mData.remove(mData.size() - 1);
                        }

                        /** 数据添加 */
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each record becomes a flat string map holding every key the
                            // ConcreteGroupData constructor reads. A key left out would make that
                            // constructor throw.
                            Map<String, String> item = new HashMap<String, String>();

                            // 组
                            String id = jsonArray.getJSONObject(i).optString("id");
                            if (id == null || id.equals("null") || id.equals("")) id = "0";
                            item.put("id", id);
                            String s_name = jsonArray.getJSONObject(i).optString("s_name");
                            if (s_name == null || s_name.equals("null") || s_name.equals("")) s_name = "";
                            // The group text gets a running index prefix: with itemCount 4, record
                            // i=0 named "Park" becomes "4_Park". On the next page the numbering
                            // skips one index, the slot reserved for the placeholder.
                            item.put("s_name", (i + itemCount) + "_" + s_name);
                            String s_x = jsonArray.getJSONObject(i).optString("s_x");
                            if (s_x == null || s_x.equals("null") || s_x.equals("")) s_x = "0";
                            item.put("s_x", s_x);
                            String s_y = jsonArray.getJSONObject(i).optString("s_y");
                            if (s_y == null || s_y.equals("null") || s_y.equals("")) s_y = "0";
                            item.put("s_y", s_y);
                            String create_date = jsonArray.getJSONObject(i).optString("create_date");
                            if (create_date == null || create_date.equals("null") || create_date.equals("")) create_date = "";
                            // create_date is stored under key s_time, which the constructor copies
                            // into m_s_time.
                            item.put("s_time", create_date);
                            String e_name = jsonArray.getJSONObject(i).optString("e_name");
                            if (e_name == null || e_name.equals("null") || e_name.equals("")) e_name = "";
                            item.put("e_name", e_name);
                            String e_x = jsonArray.getJSONObject(i).optString("e_x");
                            if (e_x == null || e_x.equals("null") || e_x.equals("")) e_x = "0";
                            item.put("e_x", e_x);
                            String e_y = jsonArray.getJSONObject(i).optString("e_y");
                            if (e_y == null || e_y.equals("null") || e_y.equals("")) e_y = "0";
                            item.put("e_y", e_y);
                            String s_tel = jsonArray.getJSONObject(i).optString("s_tel");
                            if (s_tel == null || s_tel.equals("null") || s_tel.equals("")) s_tel = "";
                            item.put("s_tel", s_tel);
                            String all_length = jsonArray.getJSONObject(i).optString("all_length");
                            if (all_length == null || all_length.equals("null") || all_length.equals("")) all_length = "0";
                            item.put("all_length", all_length);
                            String true_all_length = jsonArray.getJSONObject(i).optString("true_all_length");
                            if (true_all_length == null || true_all_length.equals("null") || true_all_length.equals("")) true_all_length = "0";
                            item.put("true_all_length", true_all_length);
                            String all_price = jsonArray.getJSONObject(i).optString("all_price");
                            if (all_price == null || all_price.equals("null") || all_price.equals("")) all_price = "0";
                            item.put("all_price", all_price);
                            String true_all_price = jsonArray.getJSONObject(i).optString("true_all_price");
                            if (true_all_price == null || true_all_price.equals("null") || true_all_price.equals("")) true_all_price = "0";
                            item.put("true_all_price", true_all_price);
                            String add_price = jsonArray.getJSONObject(i).optString("add_price");
                            if (add_price == null || add_price.equals("null") || add_price.equals("")) add_price = "0";
                            item.put("add_price", add_price);
                            String op_flag = jsonArray.getJSONObject(i).optString("op_flag");
                            if (op_flag == null || op_flag.equals("null") || op_flag.equals("")) op_flag = "0";
                            item.put("op_flag", op_flag);
                            String d_r_x = jsonArray.getJSONObject(i).optString("d_r_x");
                            if (d_r_x == null || d_r_x.equals("null") || d_r_x.equals("")) d_r_x = "0";
                            item.put("d_r_x", d_r_x);
                            String d_r_y = jsonArray.getJSONObject(i).optString("d_r_y");
                            if (d_r_y == null || d_r_y.equals("null") || d_r_y.equals("")) d_r_y = "0";
                            item.put("d_r_y", d_r_y);
                            String d_r_time = jsonArray.getJSONObject(i).optString("d_r_time");
                            if (d_r_time == null || d_r_time.equals("null") || d_r_time.equals("")) d_r_time = "";
                            item.put("d_r_time", d_r_time);
                            String d_s_x = jsonArray.getJSONObject(i).optString("d_s_x");
                            if (d_s_x == null || d_s_x.equals("null") || d_s_x.equals("")) d_s_x = "0";
                            item.put("d_s_x", d_s_x);
                            String d_s_y = jsonArray.getJSONObject(i).optString("d_s_y");
                            if (d_s_y == null || d_s_y.equals("null") || d_s_y.equals("")) d_s_y = "0";
                            item.put("d_s_y", d_s_y);
                            String d_s_time = jsonArray.getJSONObject(i).optString("d_s_time");
                            if (d_s_time == null || d_s_time.equals("null") || d_s_time.equals("")) d_s_time = "";
                            item.put("d_s_time", d_s_time);
                            String d_m_x = jsonArray.getJSONObject(i).optString("d_m_x");
                            if (d_m_x == null || d_m_x.equals("null") || d_m_x.equals("")) d_m_x = "0";
                            item.put("d_m_x", d_m_x);
                            String d_m_y = jsonArray.getJSONObject(i).optString("d_m_y");
                            if (d_m_y == null || d_m_y.equals("null") || d_m_y.equals("")) d_m_y = "0";
                            item.put("d_m_y", d_m_y);
                            String d_m_time = jsonArray.getJSONObject(i).optString("d_m_time");
                            if (d_m_time == null || d_m_time.equals("null") || d_m_time.equals("")) d_m_time = "";
                            item.put("d_m_time", d_m_time);
                            String d_e_x = jsonArray.getJSONObject(i).optString("d_e_x");
                            if (d_e_x == null || d_e_x.equals("null") || d_e_x.equals("")) d_e_x = "0";
                            item.put("d_e_x", d_e_x);
                            String d_e_y = jsonArray.getJSONObject(i).optString("d_e_y");
                            if (d_e_y == null || d_e_y.equals("null") || d_e_y.equals("")) d_e_y = "0";
                            item.put("d_e_y", d_e_y);
                            String d_e_time = jsonArray.getJSONObject(i).optString("d_e_time");
                            if (d_e_time == null || d_e_time.equals("null") || d_e_time.equals("")) d_e_time = "";
                            item.put("d_e_time", d_e_time);
                            String d_name = jsonArray.getJSONObject(i).optString("d_name");
                            if (d_name == null || d_name.equals("null") || d_name.equals("")) d_name = "";
                            item.put("d_name", d_name);
                            String d_tel = jsonArray.getJSONObject(i).optString("d_tel");
                            if (d_tel == null || d_tel.equals("null") || d_tel.equals("")) d_tel = "";
                            item.put("d_tel", d_tel);
                            String d_path = jsonArray.getJSONObject(i).optString("d_path");
                            if (d_path == null || d_path.equals("null") || d_path.equals("")) d_path = "";
                            item.put("d_path", d_path);
                            String d_id = jsonArray.getJSONObject(i).optString("d_id");
                            if (d_id == null || d_id.equals("null") || d_id.equals("")) d_id = "0";
                            item.put("d_id", d_id);
                            String d_star = jsonArray.getJSONObject(i).optString("d_star");
                            if (d_star == null || d_star.equals("null") || d_star.equals("")) d_star = "0";
                            item.put("d_star", d_star);
                            String d_car_name = jsonArray.getJSONObject(i).optString("d_car_name");
                            if (d_car_name == null || d_car_name.equals("null") || d_car_name.equals("")) d_car_name = "";
                            item.put("d_car_name", d_car_name);
                            String d_car_color = jsonArray.getJSONObject(i).optString("d_car_color");
                            if (d_car_color == null || d_car_color.equals("null") || d_car_color.equals("")) d_car_color = "";
                            item.put("d_car_color", d_car_color);
                            String d_car_type = jsonArray.getJSONObject(i).optString("d_car_type");
                            if (d_car_type == null || d_car_type.equals("null") || d_car_type.equals("")) d_car_type = "";
                            item.put("d_car_type", d_car_type);
                            String d_car_num = jsonArray.getJSONObject(i).optString("d_car_num");
                            if (d_car_num == null || d_car_num.equals("null") || d_car_num.equals("")) d_car_num = "";
                            item.put("d_car_num", d_car_num);
                            String d_do_times = jsonArray.getJSONObject(i).optString("d_do_times");
                            if (d_do_times == null || d_do_times.equals("null") || d_do_times.equals("")) d_do_times = "0";
                            item.put("d_do_times", d_do_times);
                            // 对应车主 成员
                            String c_name = jsonArray.getJSONObject(i).optString("c_name");
                            if (c_name == null || c_name.equals("null") || c_name.equals("")) c_name = "";
                            item.put("c_name", c_name);
                            String c_tel = jsonArray.getJSONObject(i).optString("c_tel");
                            if (c_tel == null || c_tel.equals("null") || c_tel.equals("")) c_tel = "";
                            item.put("c_tel", c_tel);
                            String c_path = jsonArray.getJSONObject(i).optString("c_path");
                            if (c_path == null || c_path.equals("null") || c_path.equals("")) c_path = "";
                            item.put("c_path", c_path);
                            String c_id = jsonArray.getJSONObject(i).optString("c_id");
                            if (c_id == null || c_id.equals("null") || c_id.equals("")) c_id = "0";
                            item.put("c_id", c_id);
                            String c_star = jsonArray.getJSONObject(i).optString("c_star");
                            if (c_star == null || c_star.equals("null") || c_star.equals("")) c_star = "0";
                            item.put("c_star", c_star);
                            String c_do_times = jsonArray.getJSONObject(i).optString("c_do_times");
                            if (c_do_times == null || c_do_times.equals("null") || c_do_times.equals("")) c_do_times = "0";
                            item.put("c_do_times", c_do_times);
                            // The is_com_to_* values act as flags and default to "0", while their
                            // dates and contents default to "".
                            String is_com_to_dri = jsonArray.getJSONObject(i).optString("is_com_to_dri");
                            if (is_com_to_dri == null || is_com_to_dri.equals("null") || is_com_to_dri.equals("")) is_com_to_dri = "0";
                            item.put("is_com_to_dri", is_com_to_dri);
                            String is_com_to_cus = jsonArray.getJSONObject(i).optString("is_com_to_cus");
                            if (is_com_to_cus == null || is_com_to_cus.equals("null") || is_com_to_cus.equals("")) is_com_to_cus = "0";
                            item.put("is_com_to_cus", is_com_to_cus);
                            String com_to_dri_date = jsonArray.getJSONObject(i).optString("com_to_dri_date");
                            if (com_to_dri_date == null || com_to_dri_date.equals("null") || com_to_dri_date.equals("")) com_to_dri_date = "";
                            item.put("com_to_dri_date", com_to_dri_date);
                            String com_to_cus_date = jsonArray.getJSONObject(i).optString("com_to_cus_date");
                            if (com_to_cus_date == null || com_to_cus_date.equals("null") || com_to_cus_date.equals("")) com_to_cus_date = "";
                            item.put("com_to_cus_date", com_to_cus_date);
                            String com_to_dri_star = jsonArray.getJSONObject(i).optString("com_to_dri_star");
                            if (com_to_dri_star == null || com_to_dri_star.equals("null") || com_to_dri_star.equals("")) com_to_dri_star = "0";
                            item.put("com_to_dri_star", com_to_dri_star);
                            String com_to_cus_star = jsonArray.getJSONObject(i).optString("com_to_cus_star");
                            if (com_to_cus_star == null || com_to_cus_star.equals("null") || com_to_cus_star.equals("")) com_to_cus_star = "0";
                            item.put("com_to_cus_star", com_to_cus_star);
                            String com_to_dri_content = jsonArray.getJSONObject(i).optString("com_to_dri_content");
                            if (com_to_dri_content == null || com_to_dri_content.equals("null") || com_to_dri_content.equals("")) com_to_dri_content = "";
                            item.put("com_to_dri_content", com_to_dri_content);
                            String com_to_cus_content = jsonArray.getJSONObject(i).optString("com_to_cus_content");
                            if (com_to_cus_content == null || com_to_cus_content.equals("null") || com_to_cus_content.equals("")) com_to_cus_content = "";
                            item.put("com_to_cus_content", com_to_cus_content);
                            String is_payed = jsonArray.getJSONObject(i).optString("is_payed");
                            if (is_payed == null || is_payed.equals("null") || is_payed.equals("")) is_payed = "0";
                            item.put("is_payed", is_payed);
                            String payed_time = jsonArray.getJSONObject(i).optString("payed_time");
                            if (payed_time == null || payed_time.equals("null") || payed_time.equals("")) payed_time = "";
                            item.put("payed_time", payed_time);
                            String d_points = jsonArray.getJSONObject(i).optString("d_points");
                            if (d_points == null || d_points.equals("null") || d_points.equals("")) d_points = "0";
                            item.put("d_points", d_points);
                            String c_points = jsonArray.getJSONObject(i).optString("c_points");
                            if (c_points == null || c_points.equals("null") || c_points.equals("")) c_points = "0";
                            item.put("c_points", c_points);
                            String pay_type = jsonArray.getJSONObject(i).optString("pay_type");
                            if (pay_type == null || pay_type.equals("null") || pay_type.equals("")) pay_type = "0";
                            item.put("pay_type", pay_type);
                            String is_order = jsonArray.getJSONObject(i).optString("is_order");
                            if (is_order == null || is_order.equals("null") || is_order.equals("")) is_order = "0";
                            item.put("is_order", is_order);
                            String order_time = jsonArray.getJSONObject(i).optString("order_time");
                            if (order_time == null || order_time.equals("null") || order_time.equals("")) order_time = "";
                            item.put("order_time", order_time);

                            // 单项记录数量 累加
                            if (i + 1 == jsonArray.length()) {// 最后一条，存放一条空数据按钮，添加2
                                // The count is advanced for each record because the
                                // ConcreteGroupData constructor below reads it to build the group
                                // id. The last record adds 2 to reserve a slot for the
                                // placeholder. Example with itemCount 0 and 3 records: the stored
                                // value becomes 1, then 2, then 4.
                                editor.putInt("t_itemCountSame", (i + itemCount) + 2);
                            }
                            else {
                                editor.putInt("t_itemCountSame", (i + itemCount) + 1);
                            }
                            // commit writes synchronously and updates the in-memory preferences,
                            // so the constructor's read just below sees the new value.
                            editor.commit();

                            // The constructor adds the just-committed count to this position,
                            // giving i + (i + itemCount + 1), or +2 on the last record. Example
                            // with itemCount 0 and 3 records: group ids 1, 3 and 6.
                            int groupPosition = i;
                            final ConcreteGroupData group = new ConcreteGroupData(groupPosition, item);
                            List<ChildData> children = new ArrayList<>();

                            // 子项内容整理
                            String parentId = jsonArray.getJSONObject(i).optString("id");
                            if (parentId == null || parentId.equals("null") || parentId.equals("")) parentId = "0";
                            ChildData tmpChildData1 = null;
                            // Child ids come from this group's own counter, starting at 0. The
                            // five fixed rows get ids 0 to 4, and a status row, when added, gets
                            // 5.
                            long childId1 = group.generateNewChildId();
                            // Values are read again from the JSON rather than from the map, so
                            // s_name in the departure row has no index prefix.
                            create_date = jsonArray.getJSONObject(i).optString("create_date");
                            if (create_date == null || create_date.equals("null") || create_date.equals("")) create_date = "";
                            String s_text = "下单时间：" + create_date;
                            tmpChildData1 = new ConcreteChildData(childId1, s_text, parentId);
                            children.add(tmpChildData1);
                            ChildData tmpChildData2 = null;
                            long childId2 = group.generateNewChildId();
                            s_name = jsonArray.getJSONObject(i).optString("s_name");
                            if (s_name == null || s_name.equals("null") || s_name.equals("")) s_name = "";
                            String s_textBb = "出发地：" + s_name;
                            tmpChildData2 = new ConcreteChildData(childId2, s_textBb, parentId);
                            children.add(tmpChildData2);
                            ChildData tmpChildData3 = null;
                            long childId3 = group.generateNewChildId();
                            e_name = jsonArray.getJSONObject(i).optString("e_name");
                            if (e_name == null || e_name.equals("null") || e_name.equals("")) e_name = "";
                            String s_textCc = "目的地：" + e_name;
                            tmpChildData3 = new ConcreteChildData(childId3, s_textCc, parentId);
                            children.add(tmpChildData3);
                            ChildData tmpChildData11 = null;
                            long childId12 = group.generateNewChildId();
                            all_length = jsonArray.getJSONObject(i).optString("all_length");
                            if (all_length == null || all_length.equals("null") || all_length.equals("")) all_length = "0";
                            true_all_length = jsonArray.getJSONObject(i).optString("true_all_length");
                            if (true_all_length == null || true_all_length.equals("null") || true_all_length.equals("")) true_all_length = "0";
                            // Example: all_length "12" and true_all_length missing give
                            // "预估距离：12km；实际距离：0km".
                            String s_text13 = "预估距离：" + all_length + "km；实际距离：" + true_all_length + "km";
                            tmpChildData11 = new ConcreteChildData(childId12, s_text13, parentId);
                            children.add(tmpChildData11);
                            ChildData tmpChildData12 = null;
                            long childId13 = group.generateNewChildId();
                            all_price = jsonArray.getJSONObject(i).optString("all_price");
                            // In this row a missing estimated price becomes "" rather than the "0"
                            // stored in the group map, so the amount before "元" is empty.
                            if (all_price == null || all_price.equals("null") || all_price.equals("")) all_price = "";
                            add_price = jsonArray.getJSONObject(i).optString("add_price");
                            if (add_price == null || add_price.equals("null") || add_price.equals("")) add_price = "0";
                            true_all_price = jsonArray.getJSONObject(i).optString("true_all_price");
                            if (true_all_price == null || true_all_price.equals("null") || true_all_price.equals("")) true_all_price = "0";
                            String s_text14 = "预估价格：" + all_price + "元；附加费：" + add_price + "元；实际价格：" + true_all_price + "元";
                            tmpChildData12 = new ConcreteChildData(childId13, s_text14, parentId);
                            children.add(tmpChildData12);

                            // order_id only chooses the status row and is not stored in the group.
                            String order_id = jsonArray.getJSONObject(i).optString("order_id");
                            if (order_id == null || order_id.equals("null") || order_id.equals("")) order_id = "0";

                            // A sixth, status row follows only when t_isMySame is true. Without an
                            // order ("0") it is the invitation row, which keeps the record id. The
                            // three order-state rows use "0" as their id.
                            if (t_isMySame) {// 车主接单情况
                                if (order_id.equals("0")) {// 0==暂无订单
                                    ChildData tmpChildData = null;
                                    long childId = group.generateNewChildId();
                                    tmpChildData = new ConcreteChildData(childId, "点击邀请车主接单", parentId);
                                    children.add(tmpChildData);
                                }
                                else {// 有拼车订单
                                    String order_is_conf = jsonArray.getJSONObject(i).optString("order_is_conf");
                                    if (order_is_conf == null || order_is_conf.equals("null") || order_is_conf.equals("")) order_is_conf = "0";
                                    String order_is_over = jsonArray.getJSONObject(i).optString("order_is_over");
                                    if (order_is_over == null || order_is_over.equals("null") || order_is_over.equals("")) order_is_over = "0";
                                    // order_is_conf is checked before order_is_over, so a record
                                    // with both flags non-zero shows the agreed row.
                                    if (!order_is_conf.equals("0")) {// 车主确认接单
                                        ChildData tmpChildData = null;
                                        long childId = group.generateNewChildId();
                                        tmpChildData = new ConcreteChildData(childId, "车主已同意接单", "0");
                                        children.add(tmpChildData);
                                    }
                                    else if (!order_is_over.equals("0")) {// 车主拒绝接单
                                        ChildData tmpChildData = null;
                                        long childId = group.generateNewChildId();
                                        tmpChildData = new ConcreteChildData(childId, "车主已拒绝接单", "0");
                                        children.add(tmpChildData);
                                    }
                                    else {// 待车主接单
                                        ChildData tmpChildData = null;
                                        long childId = group.generateNewChildId();
                                        tmpChildData = new ConcreteChildData(childId, "等待车主接单", "0");
                                        children.add(tmpChildData);
                                    }
                                }
                            }

                            // Records are appended in response order, after any entries kept from
                            // earlier pages.
                            mData.add(new Pair<GroupData, List<ChildData>>(group, children));

                            if (i + 1 == jsonArray.length()) {// 最后处理一条拼车数据，自动添加一条“更多内容”按钮
                                // The placeholder is added only while handling the last record, so
                                // an empty data array adds none. On a later page that array still
                                // removes the previous placeholder, leaving the list without one.
                                mData.add(addEmptyButton(jsonArray.length()));
                            }
                        }
                    }
                } catch (Exception ex) {
                    // The message names the provider and the exception text; the stack trace goes
                    // to the log.
                    Toast.makeText(x.app(), "ExpandableDataProvider异常：" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }

            // "更多" 按钮内容填充
            private Pair<GroupData, List<ChildData>> addEmptyButton(int parentIndex) {
                // Builds the placeholder group. Every key the constructor reads is present with a
                // neutral default, s_name is the fixed "tempVale" with no index prefix, and the
                // child list is empty. parentIndex is the page's record count, so with 3 records
                // and a stored count of 4 the group id is 3 + 4 = 7.
                Map<String, String> item = new HashMap<String, String>();
                item.put("id", "0");
                item.put("s_name", "tempVale");
                item.put("s_x", "0");
                item.put("s_y", "0");
                item.put("s_time", "");
                item.put("e_name", "");
                item.put("e_x", "0");
                item.put("e_y", "0");
                item.put("s_tel", "");
                item.put("all_length", "0");
                item.put("true_all_length", "0");
                item.put("all_price", "0");
                item.put("true_all_price", "0");
                item.put("add_price", "0");
                item.put("op_flag", "0");
                item.put("d_r_x", "0");
                item.put("d_r_y", "0");
                item.put("d_r_time", "");
                item.put("d_s_x", "0");
                item.put("d_s_y", "0");
                item.put("d_s_time", "");
                item.put("d_m_x", "0");
                item.put("d_m_y", "0");
                item.put("d_m_time", "");
                item.put("d_e_x", "0");
                item.put("d_e_y", "0");
                item.put("d_e_time", "");
                item.put("d_name", "");
                item.put("d_tel", "");
                item.put("d_path", "");
                item.put("d_id", "0");
                item.put("d_star", "0");
                item.put("d_car_name", "");
                item.put("d_car_color", "");
                item.put("d_car_type", "");
                item.put("d_car_num", "");
                item.put("d_do_times", "0");
                item.put("c_name", "");
                item.put("c_tel", "");
                item.put("c_path", "");
                item.put("c_id", "0");
                item.put("c_star", "0");
                item.put("c_do_times", "0");
                item.put("is_com_to_dri", "0");
                item.put("is_com_to_cus", "0");
                item.put("com_to_dri_date", "");
                item.put("com_to_cus_date", "");
                item.put("com_to_dri_star", "0");
                item.put("com_to_cus_star", "0");
                item.put("com_to_dri_content", "");
                item.put("com_to_cus_content", "");
                item.put("is_payed", "0");
                item.put("payed_time", "");
                item.put("d_points", "0");
                item.put("c_points", "0");
                item.put("pay_type", "0");
                item.put("is_order", "0");
                item.put("order_time", "");
                GroupData group = new ConcreteGroupData(parentIndex, item);
                List<ChildData> children = new ArrayList<>();

                return new Pair<>(group, children);
            }

            // Request failures only show the throwable's message. mData keeps whatever the refresh
            // step left, which after a page-1 request is an empty list.
            @Override
            public void onError(Throwable throwable, boolean b) {
                // 错误信息
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            // A cancelled request shows a fixed toast and leaves mData as the refresh step left
            // it.
            @Override
            public void onCancelled(CancelledException e) {
                // 取消
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // Nothing runs here once the request ends, whether it succeeded or not.
            @Override
            public void onFinished() {
                // 完成
            }
        });
    }

    /**
     * Starts with an empty list; nothing is loaded until loadServerData is called.
     */
    public WebSameCarDataProvider() {
        mData = new LinkedList<>();
    }

    @Override
    public int getGroupCount() {
        // Counts the placeholder group as well as record groups.
        return mData.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // There is no range check here, so an invalid groupPosition throws from the list itself.
        return mData.get(groupPosition).second.size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        // Out-of-range positions return null here, while getChildItem throws
        // IndexOutOfBoundsException for the same input.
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
        // The target index applies after the removal: moving 0 to 2 in [A, B, C] gives [B, C, A].
        if (fromGroupPosition == toGroupPosition) {
            return;
        }

        final Pair<GroupData, List<ChildData>> item = mData.remove(fromGroupPosition);

        mData.add(toGroupPosition, item);
    }

    @Override
    public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        if ((fromGroupPosition == toGroupPosition) && (fromChildPosition == toChildPosition)) {
            return;
        }

        // Both pairs are fetched before the child is removed, so toGroup is still valid when it is
        // the same group as fromGroup.
        final Pair<GroupData, List<ChildData>> fromGroup = mData.get(fromGroupPosition);
        final Pair<GroupData, List<ChildData>> toGroup = mData.get(toGroupPosition);

        // The cast requires the child to be a ConcreteChildData, which every row built in this
        // class is.
        final ConcreteChildData item = (ConcreteChildData) fromGroup.second.remove(fromChildPosition);

        // Each group numbers its children from 0, so a child moving to another group takes a fresh
        // id from that group's counter to avoid reusing one already issued there.
        if (toGroupPosition != fromGroupPosition) {
            // assign a new ID
            item.setChildId(((ConcreteGroupData) (toGroup.first)).generateNewChildId());
        }

        // Within one group the target index also applies after removal, as in moveGroupItem.
        toGroup.second.add(toChildPosition, item);
    }

    @Override
    public void removeGroupItem(int groupPosition) {
        // Recording a group removal clears any pending child removal, and removeChildItem does the
        // reverse, so an undo restores only the latest one.
        mLastRemovedGroup = mData.remove(groupPosition);
        mLastRemovedGroupPosition = groupPosition;
        mLastRemovedChild = null;
        mLastRemovedChildParentGroupId = -1;
        mLastRemovedChildPosition = -1;
    }

    @Override
    public void removeChildItem(int groupPosition, int childPosition) {
        // The parent's group id is read after the child is taken out. The group itself stays in
        // place.
        mLastRemovedChild = mData.get(groupPosition).second.remove(childPosition);
        mLastRemovedChildParentGroupId = mData.get(groupPosition).first.getGroupId();
        mLastRemovedChildPosition = childPosition;
        mLastRemovedGroup = null;
        mLastRemovedGroupPosition = -1;
    }

    @Override
    public long undoLastRemoval() {
        // Returns a packed position for the library's expandable item manager, or -1 when nothing
        // is pending. The two remove methods never leave both kinds set.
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
        // Reinserts at the old position if it is still inside the list, otherwise appends.
        // Example: a group removed from position 5, with 3 groups now left, goes back at position
        // 3.
        if (mLastRemovedGroupPosition >= 0 && mLastRemovedGroupPosition < mData.size()) {
            insertedPosition = mLastRemovedGroupPosition;
        } else {
            insertedPosition = mData.size();
        }

        mData.add(insertedPosition, mLastRemovedGroup);

        // Clearing the fields makes a second undo return -1 instead of inserting the same group
        // twice.
        mLastRemovedGroup = null;
        mLastRemovedGroupPosition = -1;

        // The packed value encodes only the group position.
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

        // If the parent group has since been removed, -1 is returned and the pending child stays
        // recorded for a later call.
        if (group == null) {
            return -1L;
        }

        int insertedPosition;
        // Same bounds rule as for groups: an old position past the end becomes an append.
        if (mLastRemovedChildPosition >= 0 && mLastRemovedChildPosition < group.second.size()) {
            insertedPosition = mLastRemovedChildPosition;
        } else {
            insertedPosition = group.second.size();
        }

        group.second.add(insertedPosition, mLastRemovedChild);

        mLastRemovedChildParentGroupId = -1;
        mLastRemovedChildPosition = -1;
        mLastRemovedChild = null;

        // The packed value encodes the group position found above and the child's new position.
        return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, insertedPosition);
    }

    /**
     * One group row: an id derived from the stored record count, display text taken from s_name,
     * public copies of every record field, a pinned flag, and a counter that numbers its children.
     */
    public static final class ConcreteGroupData extends GroupData {

        /**
         * Fixed at construction as the position passed in plus the current t_itemCountSame value.
         */
        private final long mId;
        private final String mText;
        /**
         * Next id handed out by generateNewChildId. It starts at 0 and only increases.
         */
        private long mNextChildId;
        private boolean mPinned;

        public String m_id = null;// 流水Id
        public String m_s_name = null;// 起始地名
        public String m_s_x = null;// 起始X点
        public String m_s_y = null;// 起始Y点
        public String m_e_name = null;// 目的名称
        public String m_e_x = null;// 目的X点
        public String m_e_y = null;// 目的Y点
        public String m_s_tel = null;// 联系方式
        public String m_s_time = null;// 下单时间
        public String m_all_length = null;// 预估距离
        public String m_true_all_length = null;// 实际距离
        public String m_all_price = null;// 预估价格
        public String m_true_all_price = null;// 实际价格
        public String m_add_price = null;// 附加费用
        public String m_op_flag = null;// 是否接顺风车
        public String m_d_r_x = null;// 司机发布时X点
        public String m_d_r_y = null;// 司机发布时Y点
        public String m_d_r_time = null;// 司机发布时间
        public String m_d_s_x = null;// 司机开始时X点
        public String m_d_s_y = null;// 司机开始时Y点
        public String m_d_s_time = null;// 司机开始时间
        public String m_d_m_x = null;// 司机中间时X点
        public String m_d_m_y = null;// 司机中间时Y点
        public String m_d_m_time = null;// 司机中间时间
        public String m_d_e_x = null;// 司机结束时X点
        public String m_d_e_y = null;// 司机结束时Y点
        public String m_d_e_time = null;// 司机结束时间
        public String m_d_name = null;// 司机名称
        public String m_d_tel = null;// 司机电话
        public String m_d_path = null;// 司机头像路径
        public String m_d_id = null;// 司机ID
        public String m_d_star = null;// 司机评分
        public String m_d_car_name = null;// 车名
        public String m_d_car_color = null;// 车的颜色
        public String m_d_car_type = null;// 车的类型
        public String m_d_car_num = null;// 车牌号
        public String m_d_do_times = null;// 司机完成单数
        // 对应车主 成员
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
         * The argument must be a HashMap<String, String> holding every key read below. A missing
         * key makes toString throw NullPointerException, and a different map type fails the cast.
         * The id depends on the preference value at the moment of construction, so timing relative
         * to commits matters.
         */
        ConcreteGroupData(long id, Object mText) {
            SharedPreferences userData = x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
            id += userData.getInt("t_itemCountSame", 0);// 序号 累加
            mId = id;
            mNextChildId = 0;

            HashMap<String, String> map = (HashMap<String, String>) mText;
            m_id = map.get("id").toString();
            m_s_name = map.get("s_name").toString();
            // For record groups the display text includes the index prefix, for example "4_Park".
            // For the placeholder it is "tempVale".
            this.mText = m_s_name;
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
        public String getText() {
            return mText;
        }

        @Override
        public String getId() {
            return m_id;
        }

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
        public String getOrderTime() {
            return m_order_time;
        }

        @Override
        public String getIsPayed() {
            return m_is_payed;
        }

        @Override
        public String getIsComToCus() {
            return m_is_com_to_cus;
        }

        @Override
        public String getIsComToDri() {
            return m_is_com_to_dri;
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
        public boolean isPinned() {
            return mPinned;
        }

        @Override
        public boolean isSectionHeader() {
            // Groups built here are never section headers.
            return false;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }

        /**
         * Returns the current counter, then advances it, so the first call gives 0. Ids are not
         * reused within a group, even after a child is removed.
         */
        public long generateNewChildId() {
            long id = mNextChildId;
            mNextChildId += 1;
            return id;
        }
    }

    /**
     * One detail row: an id unique within the group that issued it, fixed display text, and m_id
     * holding the parent record's id or "0".
     */
    public static final class ConcreteChildData extends ChildData {

        /**
         * Not final because setChildId reassigns it when a child moves to another group.
         */
        private long mId;
        private final String mText;
        private boolean mPinned;
        /**
         * The parent record's id, or "0" for order-state rows and records without an id.
         */
        private String m_id;

        ConcreteChildData(long id, String text, String id_id) {
            mId = id;
            mText = text;
            m_id = id_id;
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
            return m_id;
        }

        /**
         * The fields that belong to the record have no value on a child row, so each of these
         * getters returns an empty string.
         */
        @Override
        public String getEName() {
            return "";
        }

        @Override
        public String getSName() {
            return "";
        }

        @Override
        public String getOrderTime() {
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
        public String getIsPayed() {
            return "";
        }

        @Override
        public String getOpFlag() {
            return "";
        }

        @Override
        public String getIsOrder() {
            return "";
        }

        @Override
        public String getDEX() {
            return "";
        }

        @Override
        public boolean isPinned() {
            // The pinned flag starts false and changes only through setPinned.
            return mPinned;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }

        /**
         * moveChildItem calls this with a fresh id from the target group's counter.
         */
        public void setChildId(long id) {
            mId = id;
        }
    }
}
