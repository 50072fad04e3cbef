/*
 * Bean whose six String fields and accessor names mirror the snake_case keys they carry, so a
 * binder that matches by name can fill them. Every value, including the price and the dates, stays
 * text with no parsing or validation, and unset fields are null.
 */
package app.melledor.com.model;

/**
 * 优惠券（fastjson 按字段名绑定）
 */
public class CoupStuct {
    private String title;
    private String start_price;
    private String start_date;
    private String end_date;
    private String content;
    /**
     * Holds whatever text is received; it is not turned into a boolean here.
     */
    private String is_time_out;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_time_out() {
        return is_time_out;
    }

    public void setIs_time_out(String is_time_out) {
        this.is_time_out = is_time_out;
    }
}
