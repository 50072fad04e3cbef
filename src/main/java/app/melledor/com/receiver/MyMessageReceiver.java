/*
 * Receives Alibaba Cloud push callbacks and turns order payloads into app events. onNotification
 * parses the notification summary and onMessage parses the pass-through message content. Both read
 * a JSON object field by field into a string map, replacing missing, empty or JSON-null values
 * with "0" or "", then wrap that map in a CarUserInfo and hand it, with the payload's type, to the
 * NotifyListenerMangager singleton under the target "MainActivity". The two parsers share no state
 * but build the same data shape for the same listener, except that onMessage fills four fewer
 * keys; the remaining callbacks only log, or toast and log.
 */
package app.melledor.com.receiver;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.melledor.com.model.CarUserInfo;
import app.melledor.com.util.NotifyListenerMangager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收阿里云推送服务消息广播
 * 1. 通知的回调方法
 * 2. 消息的回调
 */
public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    /**
     * Handles a notification by reading the order record from the summary text, not from extraMap.
     * The flow is: parse the summary, normalize every field into a map, build a CarUserInfo and
     * dispatch it. It ends in exactly one of three outcomes: a dispatch to NotifyListenerMangager,
     * an error toast when the summary is not a JSON object, or a fixed toast when extraMap is
     * null.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // extraMap is never read here; it only decides whether the summary is parsed at all. A
        // notification that arrives with a null extraMap is not dispatched, even if its summary
        // holds valid JSON.
        if (extraMap != null) {
            try {
                // The summary must be the text of a JSON object. Plain text, an empty summary or a
                // JSON array makes this constructor throw JSONException, which skips every step
                // below, including the dispatch.
                JSONObject o = new JSONObject(summary);
                // type is passed on as read, with no default. A payload without a "type" key
                // yields "" from optString, and the listener receives that empty string.
                String type = o.optString("type");
                // Every value put into this map is a String, so numeric-looking fields such as
                // prices and coordinates stay text here. Any parsing to numbers is left to
                // whatever reads the map.
                Map<String, Object > map = new HashMap<>();
                String id = o.optString("id");
                // Each field uses the same rule. optString returns "" for a missing key, and for
                // an explicit JSON null it returns the text "null", so both cases fall back to a
                // default. For example, {"id":null} and {} both store "0", while {"id":12} stores
                // "12". Ids, counts, flags, prices and coordinates default to "0"; names,
                // phone-like text, paths and times default to "".
                map.put("id",id==null || id.equals("null") || id.equals("") ? "0" : id);
                String s_name = o.optString("s_name");
                map.put("s_name",s_name==null || s_name.equals("null") || s_name.equals("")?"":s_name);
                String s_x = o.optString("s_x");
                map.put("s_x",s_x==null || s_x.equals("null") || s_x.equals("")?"0":s_x);
                String s_y = o.optString("s_y");
                map.put("s_y",s_y==null || s_y.equals("null") || s_y.equals("")?"0":s_y);
                String create_date = o.optString("create_date");
                // The JSON field create_date is stored under the key s_time, not under its own
                // name. This is the only renamed key, and onMessage uses the same mapping, so it
                // must stay in step in both places.
                map.put("s_time",create_date==null || create_date.equals("null") || create_date.equals("")?"":create_date);
                String e_name = o.optString("e_name");
                map.put("e_name",e_name==null || e_name.equals("null") || e_name.equals("")?"":e_name);
                String e_x = o.optString("e_x");
                map.put("e_x",e_x==null || e_x.equals("null") || e_x.equals("")?"0":e_x);
                String e_y = o.optString("e_y");
                map.put("e_y",e_y==null || e_y.equals("null") || e_y.equals("")?"0":e_y);
                String s_tel = o.optString("s_tel");
                // s_tel falls back to "0", unlike d_tel and c_tel below, which fall back to "". A
                // consumer that checks for an empty phone number will not see an empty value for
                // s_tel.
                map.put("s_tel",s_tel==null || s_tel.equals("null") || s_tel.equals("")?"0":s_tel);
                String all_length = o.optString("all_length");
                map.put("all_length",all_length==null || all_length.equals("null") || all_length.equals("")?"0":all_length);
                String true_all_length = o.optString("true_all_length");
                map.put("true_all_length",true_all_length==null || true_all_length.equals("null") || true_all_length.equals("")?"0":true_all_length);
                String all_price = o.optString("all_price");
                map.put("all_price",all_price==null || all_price.equals("null") || all_price.equals("")?"0":all_price);
                String true_all_price = o.optString("true_all_price");
                map.put("true_all_price",true_all_price==null || true_all_price.equals("null") || true_all_price.equals("")?"0":true_all_price);
                String add_price = o.optString("add_price");
                map.put("add_price",add_price==null || add_price.equals("null") || add_price.equals("")?"0":add_price);
                String op_flag = o.optString("op_flag");
                map.put("op_flag",op_flag==null || op_flag.equals("null") || op_flag.equals("")?"0":op_flag);
                String d_r_x = o.optString("d_r_x");
                // The d_r, d_s, d_m and d_e groups each follow one pattern: an x/y pair that
                // defaults to "0" and a time that defaults to "". For example,
                // {"d_r_x":"","d_r_time":null} stores d_r_x="0" and d_r_time="".
                map.put("d_r_x",d_r_x==null || d_r_x.equals("null") || d_r_x.equals("")?"0":d_r_x);
                String d_r_y = o.optString("d_r_y");
                map.put("d_r_y",d_r_y==null || d_r_y.equals("null") || d_r_y.equals("")?"0":d_r_y);
                String d_r_time = o.optString("d_r_time");
                map.put("d_r_time",d_r_time==null || d_r_time.equals("null") || d_r_time.equals("")?"":d_r_time);
                String d_s_x = o.optString("d_s_x");
                map.put("d_s_x",d_s_x==null || d_s_x.equals("null") || d_s_x.equals("")?"0":d_s_x);
                String d_s_y = o.optString("d_s_y");
                map.put("d_s_y",d_s_y==null || d_s_y.equals("null") || d_s_y.equals("")?"0":d_s_y);
                String d_s_time = o.optString("d_s_time");
                map.put("d_s_time",d_s_time==null || d_s_time.equals("null") || d_s_time.equals("")?"":d_s_time);
                String d_m_x = o.optString("d_m_x");
                map.put("d_m_x",d_m_x==null || d_m_x.equals("null") || d_m_x.equals("")?"0":d_m_x);
                String d_m_y = o.optString("d_m_y");
                map.put("d_m_y",d_m_y==null || d_m_y.equals("null") || d_m_y.equals("")?"0":d_m_y);
                String d_m_time = o.optString("d_m_time");
                map.put("d_m_time",d_m_time==null || d_m_time.equals("null") || d_m_time.equals("")?"":d_m_time);
                String d_e_x = o.optString("d_e_x");
                map.put("d_e_x",d_e_x==null || d_e_x.equals("null") || d_e_x.equals("")?"0":d_e_x);
                String d_e_y = o.optString("d_e_y");
                map.put("d_e_y",d_e_y==null || d_e_y.equals("null") || d_e_y.equals("")?"0":d_e_y);
                String d_e_time = o.optString("d_e_time");
                map.put("d_e_time",d_e_time==null || d_e_time.equals("null") || d_e_time.equals("")?"":d_e_time);
                String d_name = o.optString("d_name");
                map.put("d_name",d_name==null || d_name.equals("null") || d_name.equals("")?"":d_name);
                String d_tel = o.optString("d_tel");
                map.put("d_tel",d_tel==null || d_tel.equals("null") || d_tel.equals("")?"":d_tel);
                String d_path = o.optString("d_path");
                map.put("d_path",d_path==null || d_path.equals("null") || d_path.equals("")?"":d_path);
                String d_id = o.optString("d_id");
                // d_id and c_id default to "0" like id. A record whose driver or customer is not
                // set therefore carries the id "0", not an empty value.
                map.put("d_id",d_id==null || d_id.equals("null") || d_id.equals("")?"0":d_id);
                String d_star = o.optString("d_star");
                map.put("d_star",d_star==null || d_star.equals("null") || d_star.equals("")?"0":d_star);
                String d_car_name = o.optString("d_car_name");
                map.put("d_car_name",d_car_name==null || d_car_name.equals("null") || d_car_name.equals("")?"":d_car_name);
                String d_car_color = o.optString("d_car_color");
                map.put("d_car_color",d_car_color==null || d_car_color.equals("null") || d_car_color.equals("")?"":d_car_color);
                String d_car_type = o.optString("d_car_type");
                map.put("d_car_type",d_car_type==null || d_car_type.equals("null") || d_car_type.equals("")?"":d_car_type);
                String d_car_num = o.optString("d_car_num");
                map.put("d_car_num",d_car_num==null || d_car_num.equals("null") || d_car_num.equals("")?"":d_car_num);
                String d_do_times = o.optString("d_do_times");
                map.put("d_do_times",d_do_times==null || d_do_times.equals("null") || d_do_times.equals("")?"0":d_do_times);
                String c_name = o.optString("c_name");
                map.put("c_name",c_name==null || c_name.equals("null") || c_name.equals("")?"":c_name);
                String c_tel = o.optString("c_tel");
                map.put("c_tel",c_tel==null || c_tel.equals("null") || c_tel.equals("")?"":c_tel);
                String c_path = o.optString("c_path");
                map.put("c_path",c_path==null || c_path.equals("null") || c_path.equals("")?"":c_path);
                String c_id = o.optString("c_id");
                map.put("c_id",c_id==null || c_id.equals("null") || c_id.equals("")?"0":c_id);
                String c_star = o.optString("c_star");
                map.put("c_star",c_star==null || c_star.equals("null") || c_star.equals("")?"0":c_star);
                String c_do_times = o.optString("c_do_times");
                map.put("c_do_times",c_do_times==null || c_do_times.equals("null") || c_do_times.equals("")?"0":c_do_times);
                String is_com_to_dri = o.optString("is_com_to_dri");
                map.put("is_com_to_dri",is_com_to_dri==null || is_com_to_dri.equals("null") || is_com_to_dri.equals("")?"0":is_com_to_dri);
                String is_com_to_cus = o.optString("is_com_to_cus");
                map.put("is_com_to_cus",is_com_to_cus==null || is_com_to_cus.equals("null") || is_com_to_cus.equals("")?"0":is_com_to_cus);
                String com_to_dri_date = o.optString("com_to_dri_date");
                map.put("com_to_dri_date",com_to_dri_date==null || com_to_dri_date.equals("null") || com_to_dri_date.equals("")?"":com_to_dri_date);
                String com_to_cus_date = o.optString("com_to_cus_date");
                map.put("com_to_cus_date",com_to_cus_date==null || com_to_cus_date.equals("null") || com_to_cus_date.equals("")?"":com_to_cus_date);
                String com_to_dri_star = o.optString("com_to_dri_star");
                // The two comment star ratings default to "0". Their dates and text contents
                // default to "", so an unrated side reads as a "0" rating with an empty comment.
                map.put("com_to_dri_star",com_to_dri_star==null || com_to_dri_star.equals("null") || com_to_dri_star.equals("")?"0":com_to_dri_star);
                String com_to_cus_star = o.optString("com_to_cus_star");
                map.put("com_to_cus_star",com_to_cus_star==null || com_to_cus_star.equals("null") || com_to_cus_star.equals("")?"0":com_to_cus_star);
                String com_to_dri_content = o.optString("com_to_dri_content");
                map.put("com_to_dri_content",com_to_dri_content==null || com_to_dri_content.equals("null") || com_to_dri_content.equals("")?"":com_to_dri_content);
                String com_to_cus_content = o.optString("com_to_cus_content");
                map.put("com_to_cus_content",com_to_cus_content==null || com_to_cus_content.equals("null") || com_to_cus_content.equals("")?"":com_to_cus_content);
                String is_payed = o.optString("is_payed");
                map.put("is_payed",is_payed==null || is_payed.equals("null") || is_payed.equals("")?"0":is_payed);
                String payed_time = o.optString("payed_time");
                map.put("payed_time",payed_time==null || payed_time.equals("null") || payed_time.equals("")?"":payed_time);
                String d_points = o.optString("d_points");
                map.put("d_points",d_points==null || d_points.equals("null") || d_points.equals("")?"0":d_points);
                String c_points = o.optString("c_points");
                map.put("c_points",c_points==null || c_points.equals("null") || c_points.equals("")?"0":c_points);
                String pay_type = o.optString("pay_type");
                // pay_type, is_order, order_time and is_pic_up are filled only in this callback. A
                // CarUserInfo built in onMessage has no entries for these four keys at all, not
                // even default values.
                map.put("pay_type",pay_type==null || pay_type.equals("null") || pay_type.equals("")?"0":pay_type);
                String is_order = o.optString("is_order");
                map.put("is_order",is_order==null || is_order.equals("null") || is_order.equals("")?"0":is_order);
                String order_time = o.optString("order_time");
                map.put("order_time",order_time==null || order_time.equals("null") || order_time.equals("")?"":order_time);
                String is_pic_up = o.optString("is_pic_up");
                map.put("is_pic_up",is_pic_up==null || is_pic_up.equals("null") || is_pic_up.equals("")?"0":is_pic_up);
                // The CarUserInfo is built only after every key has been put. Adding a field means
                // adding it to the map before this line, and also in onMessage if pass-through
                // messages should carry it.
                CarUserInfo carUserInfo = new CarUserInfo(map);
                // The listener gets a two-entry map: "type", holding the raw type string, and
                // "data", holding the CarUserInfo. onMessage builds the same two keys, so
                // receivers can handle both sources alike.
                Map<String, Object> data = new HashMap<>();
                data.put("type", type);
                data.put("data", carUserInfo);
                // Dispatch goes through the shared NotifyListenerMangager instance, with the
                // notification title and the fixed target name "MainActivity". No listener is
                // called directly from this receiver.
                NotifyListenerMangager.getInstance().nofityContext(title, "MainActivity", data);
            } catch (JSONException e) {
                // A malformed summary produces a stack trace and a toast with the parser's
                // message. Nothing is dispatched in that case.
                e.printStackTrace();
                Toast.makeText(context, "推送异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached only when extraMap is null. It shows a fixed short toast and does not parse
            // or dispatch anything.
            Toast.makeText(context, "@ && ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a fixed toast and logs every argument under REC_TAG. The payload is not parsed and
     * nothing reaches NotifyListenerMangager.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Toast.makeText(context,"----",Toast.LENGTH_SHORT).show();
        // The log joins all arguments with string concatenation, so null values appear as "null"
        // instead of throwing.
        Log.i(REC_TAG,"onNotificationReceivedInApp ： "
                + " : " + title
                + " : " + summary
                + "  " + extraMap
                + " : " + openType
                + " : " + openActivity
                + " : " + openUrl);
    }

    /**
     * Handles a pass-through message, reading the order record from its content with the same
     * field rules as onNotification. Unlike onNotification, it does not depend on any extra map,
     * and it always ends with a toast, whatever happened during parsing.
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        String content=cPushMessage.getContent();
        String title=cPushMessage.getTitle();
        // A null title is replaced with "". The dispatched title is then never null, and the final
        // toast shows "----" rather than "----null".
        if(title==null) title="";
        //处理透传消息
        if(content!=null){
            try {
                // Content that is not a JSON object throws JSONException here. Only the error
                // toast and the closing toast follow.
                JSONObject o = new JSONObject(content);
                String type = o.optString("type");
                Map<String, Object > map = new HashMap<>();
                String id = o.optString("id");
                // Same normalization as in onNotification: "", a missing key and a JSON null all
                // become the default. For example, {"id":""} stores "0".
                map.put("id",id==null || id.equals("null") || id.equals("") ? "0" : id);
                String s_name = o.optString("s_name");
                map.put("s_name",s_name==null || s_name.equals("null") || s_name.equals("")?"":s_name);
                String s_x = o.optString("s_x");
                map.put("s_x",s_x==null || s_x.equals("null") || s_x.equals("")?"0":s_x);
                String s_y = o.optString("s_y");
                map.put("s_y",s_y==null || s_y.equals("null") || s_y.equals("")?"0":s_y);
                String create_date = o.optString("create_date");
                // create_date is again stored under s_time, matching onNotification so that both
                // paths fill the same key.
                map.put("s_time",create_date==null || create_date.equals("null") || create_date.equals("")?"":create_date);
                String e_name = o.optString("e_name");
                map.put("e_name",e_name==null || e_name.equals("null") || e_name.equals("")?"":e_name);
                String e_x = o.optString("e_x");
                map.put("e_x",e_x==null || e_x.equals("null") || e_x.equals("")?"0":e_x);
                String e_y = o.optString("e_y");
                map.put("e_y",e_y==null || e_y.equals("null") || e_y.equals("")?"0":e_y);
                String s_tel = o.optString("s_tel");
                // As in onNotification, s_tel defaults to "0" while d_tel and c_tel default to "".
                map.put("s_tel",s_tel==null || s_tel.equals("null") || s_tel.equals("")?"0":s_tel);
                String all_length = o.optString("all_length");
                map.put("all_length",all_length==null || all_length.equals("null") || all_length.equals("")?"0":all_length);
                String true_all_length = o.optString("true_all_length");
                map.put("true_all_length",true_all_length==null || true_all_length.equals("null") || true_all_length.equals("")?"0":true_all_length);
                String all_price = o.optString("all_price");
                map.put("all_price",all_price==null || all_price.equals("null") || all_price.equals("")?"0":all_price);
                String true_all_price = o.optString("true_all_price");
                map.put("true_all_price",true_all_price==null || true_all_price.equals("null") || true_all_price.equals("")?"0":true_all_price);
                String add_price = o.optString("add_price");
                map.put("add_price",add_price==null || add_price.equals("null") || add_price.equals("")?"0":add_price);
                String op_flag = o.optString("op_flag");
                map.put("op_flag",op_flag==null || op_flag.equals("null") || op_flag.equals("")?"0":op_flag);
                String d_r_x = o.optString("d_r_x");
                map.put("d_r_x",d_r_x==null || d_r_x.equals("null") || d_r_x.equals("")?"0":d_r_x);
                String d_r_y = o.optString("d_r_y");
                map.put("d_r_y",d_r_y==null || d_r_y.equals("null") || d_r_y.equals("")?"0":d_r_y);
                String d_r_time = o.optString("d_r_time");
                map.put("d_r_time",d_r_time==null || d_r_time.equals("null") || d_r_time.equals("")?"":d_r_time);
                String d_s_x = o.optString("d_s_x");
                map.put("d_s_x",d_s_x==null || d_s_x.equals("null") || d_s_x.equals("")?"0":d_s_x);
                String d_s_y = o.optString("d_s_y");
                map.put("d_s_y",d_s_y==null || d_s_y.equals("null") || d_s_y.equals("")?"0":d_s_y);
                String d_s_time = o.optString("d_s_time");
                map.put("d_s_time",d_s_time==null || d_s_time.equals("null") || d_s_time.equals("")?"":d_s_time);
                String d_m_x = o.optString("d_m_x");
                map.put("d_m_x",d_m_x==null || d_m_x.equals("null") || d_m_x.equals("")?"0":d_m_x);
                String d_m_y = o.optString("d_m_y");
                map.put("d_m_y",d_m_y==null || d_m_y.equals("null") || d_m_y.equals("")?"0":d_m_y);
                String d_m_time = o.optString("d_m_time");
                map.put("d_m_time",d_m_time==null || d_m_time.equals("null") || d_m_time.equals("")?"":d_m_time);
                String d_e_x = o.optString("d_e_x");
                map.put("d_e_x",d_e_x==null || d_e_x.equals("null") || d_e_x.equals("")?"0":d_e_x);
                String d_e_y = o.optString("d_e_y");
                map.put("d_e_y",d_e_y==null || d_e_y.equals("null") || d_e_y.equals("")?"0":d_e_y);
                String d_e_time = o.optString("d_e_time");
                map.put("d_e_time",d_e_time==null || d_e_time.equals("null") || d_e_time.equals("")?"":d_e_time);
                String d_name = o.optString("d_name");
                map.put("d_name",d_name==null || d_name.equals("null") || d_name.equals("")?"":d_name);
                String d_tel = o.optString("d_tel");
                map.put("d_tel",d_tel==null || d_tel.equals("null") || d_tel.equals("")?"":d_tel);
                String d_path = o.optString("d_path");
                map.put("d_path",d_path==null || d_path.equals("null") || d_path.equals("")?"":d_path);
                String d_id = o.optString("d_id");
                map.put("d_id",d_id==null || d_id.equals("null") || d_id.equals("")?"0":d_id);
                String d_star = o.optString("d_star");
                map.put("d_star",d_star==null || d_star.equals("null") || d_star.equals("")?"0":d_star);
                String d_car_name = o.optString("d_car_name");
                map.put("d_car_name",d_car_name==null || d_car_name.equals("null") || d_car_name.equals("")?"":d_car_name);
                String d_car_color = o.optString("d_car_color");
                map.put("d_car_color",d_car_color==null || d_car_color.equals("null") || d_car_color.equals("")?"":d_car_color);
                String d_car_type = o.optString("d_car_type");
                map.put("d_car_type",d_car_type==null || d_car_type.equals("null") || d_car_type.equals("")?"":d_car_type);
                String d_car_num = o.optString("d_car_num");
                map.put("d_car_num",d_car_num==null || d_car_num.equals("null") || d_car_num.equals("")?"":d_car_num);
                String d_do_times = o.optString("d_do_times");
                map.put("d_do_times",d_do_times==null || d_do_times.equals("null") || d_do_times.equals("")?"0":d_do_times);
                String c_name = o.optString("c_name");
                map.put("c_name",c_name==null || c_name.equals("null") || c_name.equals("")?"":c_name);
                String c_tel = o.optString("c_tel");
                map.put("c_tel",c_tel==null || c_tel.equals("null") || c_tel.equals("")?"":c_tel);
                String c_path = o.optString("c_path");
                map.put("c_path",c_path==null || c_path.equals("null") || c_path.equals("")?"":c_path);
                String c_id = o.optString("c_id");
                map.put("c_id",c_id==null || c_id.equals("null") || c_id.equals("")?"0":c_id);
                String c_star = o.optString("c_star");
                map.put("c_star",c_star==null || c_star.equals("null") || c_star.equals("")?"0":c_star);
                String c_do_times = o.optString("c_do_times");
                map.put("c_do_times",c_do_times==null || c_do_times.equals("null") || c_do_times.equals("")?"0":c_do_times);
                String is_com_to_dri = o.optString("is_com_to_dri");
                map.put("is_com_to_dri",is_com_to_dri==null || is_com_to_dri.equals("null") || is_com_to_dri.equals("")?"0":is_com_to_dri);
                String is_com_to_cus = o.optString("is_com_to_cus");
                map.put("is_com_to_cus",is_com_to_cus==null || is_com_to_cus.equals("null") || is_com_to_cus.equals("")?"0":is_com_to_cus);
                String com_to_dri_date = o.optString("com_to_dri_date");
                map.put("com_to_dri_date",com_to_dri_date==null || com_to_dri_date.equals("null") || com_to_dri_date.equals("")?"":com_to_dri_date);
                String com_to_cus_date = o.optString("com_to_cus_date");
                map.put("com_to_cus_date",com_to_cus_date==null || com_to_cus_date.equals("null") || com_to_cus_date.equals("")?"":com_to_cus_date);
                String com_to_dri_star = o.optString("com_to_dri_star");
                map.put("com_to_dri_star",com_to_dri_star==null || com_to_dri_star.equals("null") || com_to_dri_star.equals("")?"0":com_to_dri_star);
                String com_to_cus_star = o.optString("com_to_cus_star");
                map.put("com_to_cus_star",com_to_cus_star==null || com_to_cus_star.equals("null") || com_to_cus_star.equals("")?"0":com_to_cus_star);
                String com_to_dri_content = o.optString("com_to_dri_content");
                map.put("com_to_dri_content",com_to_dri_content==null || com_to_dri_content.equals("null") || com_to_dri_content.equals("")?"":com_to_dri_content);
                String com_to_cus_content = o.optString("com_to_cus_content");
                map.put("com_to_cus_content",com_to_cus_content==null || com_to_cus_content.equals("null") || com_to_cus_content.equals("")?"":com_to_cus_content);
                String is_payed = o.optString("is_payed");
                map.put("is_payed",is_payed==null || is_payed.equals("null") || is_payed.equals("")?"0":is_payed);
                String payed_time = o.optString("payed_time");
                map.put("payed_time",payed_time==null || payed_time.equals("null") || payed_time.equals("")?"":payed_time);
                String d_points = o.optString("d_points");
                map.put("d_points",d_points==null || d_points.equals("null") || d_points.equals("")?"0":d_points);
                String c_points = o.optString("c_points");
                // The map ends at c_points here. The pay_type, is_order, order_time and is_pic_up
                // keys that onNotification adds are absent from this CarUserInfo.
                map.put("c_points",c_points==null || c_points.equals("null") || c_points.equals("")?"0":c_points);
                // CarUserInfo receives the map after all puts, exactly as in onNotification.
                CarUserInfo carUserInfo = new CarUserInfo(map);
                Map<String, Object> data = new HashMap<>();
                data.put("type", type);
                data.put("data", carUserInfo);
                // Dispatch uses the normalized title with the same target and data shape as the
                // notification path.
                NotifyListenerMangager.getInstance().nofityContext(title, "MainActivity", data);
            } catch (JSONException e) {
                // On a parse failure the toast shows only the exception message, without the
                // prefix that onNotification adds.
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        // This toast runs after every outcome: after a dispatch, after a parse failure, and when
        // content is null. A single pass-through message can therefore show two toasts.
        Toast.makeText(context,"----"+title,Toast.LENGTH_SHORT).show();
    }

    /**
     * Only logs the opened notification's fields. The extraMap arrives here as a String, not a
     * Map, and is logged as is.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationOpened ： "
                + " : " + title
                + " : " + summary
                + " : " + extraMap);
    }

    /**
     * Only logs the id of the removed notification; no state is changed.
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    /**
     * Only logs a click that carries no action. Nothing is parsed or dispatched.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： "
                + " : " + title
                + " : " + summary
                + " : " + extraMap);
    }
}
