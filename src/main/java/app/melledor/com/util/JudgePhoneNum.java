/*
 * The regex must match the whole string, so null, spaces or a country prefix give false.
 */
package app.melledor.com.util;

/**
 * 手机号校验：11位，1开头，第二位3-9
 */
public class JudgePhoneNum {

    public static boolean judge(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
