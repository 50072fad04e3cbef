/*
 * Bean of five String fields named like the snake_case keys they carry, filled through plain
 * getters and setters with no parsing. The id, the read flag and the date all stay text, and
 * fields left unset are null.
 */
package app.melledor.com.model;

/**
 * 消息、积分、余额记录（fastjson 按字段名绑定）
 */
public class InfoStuct {
    private String id;
    private String title;
    private String is_read;
    private String create_date;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
