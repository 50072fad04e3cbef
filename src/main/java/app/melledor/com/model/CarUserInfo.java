/*
 * Copies a string-keyed map into public String fields, one per key, in a single constructor pass.
 * Each lookup goes through get, which returns the value's toString form, or a default when the key
 * is absent or maps to null. Keys from id through is_pic_up default to "0"; keys from s_name
 * through order_time default to an empty string.
 */
package app.melledor.com.model;

import java.util.Map;

/**
 * 推送中的订单信息：每个键对应一个 m_ 字段，缺少的键取默认值（数值为 "0"，文字为 ""）
 */
public class CarUserInfo {
    /**
     * Every field is public and assigned only in the constructor; nothing here stops callers from
     * reassigning them later.
     */
    public String m_id;
    public String m_s_x;
    public String m_s_y;
    public String m_e_x;
    public String m_e_y;
    public String m_s_tel;
    public String m_all_length;
    public String m_true_all_length;
    public String m_all_price;
    public String m_true_all_price;
    public String m_add_price;
    public String m_op_flag;
    public String m_d_r_x;
    public String m_d_r_y;
    public String m_d_s_x;
    public String m_d_s_y;
    public String m_d_m_x;
    public String m_d_m_y;
    public String m_d_e_x;
    public String m_d_e_y;
    public String m_d_id;
    public String m_d_star;
    public String m_d_do_times;
    public String m_c_id;
    public String m_c_star;
    public String m_c_do_times;
    public String m_is_com_to_dri;
    public String m_is_com_to_cus;
    public String m_com_to_dri_star;
    public String m_com_to_cus_star;
    public String m_is_payed;
    public String m_d_points;
    public String m_c_points;
    public String m_pay_type;
    public String m_is_order;
    public String m_is_pic_up;
    public String m_s_name;
    public String m_s_time;
    public String m_e_name;
    public String m_d_r_time;
    public String m_d_s_time;
    public String m_d_m_time;
    public String m_d_e_time;
    public String m_d_name;
    public String m_d_tel;
    public String m_d_path;
    public String m_d_car_name;
    public String m_d_car_color;
    public String m_d_car_type;
    public String m_d_car_num;
    public String m_c_name;
    public String m_c_tel;
    public String m_c_path;
    public String m_com_to_dri_date;
    public String m_com_to_cus_date;
    public String m_com_to_dri_content;
    public String m_com_to_cus_content;
    public String m_payed_time;
    public String m_order_time;

    /**
     * The map must not be null, since get calls map.get on it for every key. Each field name is
     * its key with an m_ prefix, e.g. key all_price fills m_all_price.
     */
    public CarUserInfo(Map<String, Object> map) {
        // A missing id leaves m_id as "0", which callers cannot tell apart from a map that really
        // held 0.
        m_id = get(map, "id", "0");
        m_s_x = get(map, "s_x", "0");
        m_s_y = get(map, "s_y", "0");
        m_e_x = get(map, "e_x", "0");
        m_e_y = get(map, "e_y", "0");
        m_s_tel = get(map, "s_tel", "0");
        m_all_length = get(map, "all_length", "0");
        m_true_all_length = get(map, "true_all_length", "0");
        m_all_price = get(map, "all_price", "0");
        m_true_all_price = get(map, "true_all_price", "0");
        m_add_price = get(map, "add_price", "0");
        m_op_flag = get(map, "op_flag", "0");
        m_d_r_x = get(map, "d_r_x", "0");
        m_d_r_y = get(map, "d_r_y", "0");
        m_d_s_x = get(map, "d_s_x", "0");
        m_d_s_y = get(map, "d_s_y", "0");
        m_d_m_x = get(map, "d_m_x", "0");
        m_d_m_y = get(map, "d_m_y", "0");
        m_d_e_x = get(map, "d_e_x", "0");
        m_d_e_y = get(map, "d_e_y", "0");
        m_d_id = get(map, "d_id", "0");
        m_d_star = get(map, "d_star", "0");
        m_d_do_times = get(map, "d_do_times", "0");
        m_c_id = get(map, "c_id", "0");
        m_c_star = get(map, "c_star", "0");
        m_c_do_times = get(map, "c_do_times", "0");
        m_is_com_to_dri = get(map, "is_com_to_dri", "0");
        m_is_com_to_cus = get(map, "is_com_to_cus", "0");
        m_com_to_dri_star = get(map, "com_to_dri_star", "0");
        m_com_to_cus_star = get(map, "com_to_cus_star", "0");
        m_is_payed = get(map, "is_payed", "0");
        m_d_points = get(map, "d_points", "0");
        m_c_points = get(map, "c_points", "0");
        m_pay_type = get(map, "pay_type", "0");
        m_is_order = get(map, "is_order", "0");
        m_is_pic_up = get(map, "is_pic_up", "0");
        // From here on the default is an empty string, so a missing key reads as blank text rather
        // than "0".
        m_s_name = get(map, "s_name", "");
        m_s_time = get(map, "s_time", "");
        m_e_name = get(map, "e_name", "");
        m_d_r_time = get(map, "d_r_time", "");
        m_d_s_time = get(map, "d_s_time", "");
        m_d_m_time = get(map, "d_m_time", "");
        m_d_e_time = get(map, "d_e_time", "");
        m_d_name = get(map, "d_name", "");
        m_d_tel = get(map, "d_tel", "");
        m_d_path = get(map, "d_path", "");
        m_d_car_name = get(map, "d_car_name", "");
        m_d_car_color = get(map, "d_car_color", "");
        m_d_car_type = get(map, "d_car_type", "");
        m_d_car_num = get(map, "d_car_num", "");
        m_c_name = get(map, "c_name", "");
        m_c_tel = get(map, "c_tel", "");
        m_c_path = get(map, "c_path", "");
        m_com_to_dri_date = get(map, "com_to_dri_date", "");
        m_com_to_cus_date = get(map, "com_to_cus_date", "");
        m_com_to_dri_content = get(map, "com_to_dri_content", "");
        m_com_to_cus_content = get(map, "com_to_cus_content", "");
        m_payed_time = get(map, "payed_time", "");
        m_order_time = get(map, "order_time", "");
    }

    /**
     * Non-String values are turned into text by toString, so a number 12.5 from a JSON parser
     * becomes "12.5" and a Boolean true becomes "true".
     */
    private static String get(Map<String, Object> map, String key, String def) {
        // One lookup with no containsKey check, so an absent key and a key mapped to null are
        // treated the same and both yield def.
        Object value = map.get(key);
        return value == null ? def : value.toString();
    }
}
