/*
 * Bean with one int and six String fields; each accessor reads or writes its field directly, with
 * no parsing or checks. Coordinates in lat and lng stay text, so callers that place the point on a
 * map must parse them, and any field never set is null.
 */
package app.melledor.com.bean;

/**
 * 上车点：编号、距离、时间、坐标、名称和列表中显示的描述
 */
public class PartStruct {
    /**
     * The only numeric field; it is 0 when never set, while the String fields stay null.
     */
    private int id;
    private String times;
    private String length;
    private String lat;
    private String lng;
    private String address;
    private String dsc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }
}
