/*
 * Picker entry whose shown text is just the name given at construction.
 */
package app.melledor.com.bean;

/**
 * 用车时间的第一级：现在、今天、明天、后天
 */
public class TimeBean extends PickerViewData {

    public TimeBean(String name) {
        super(name);
    }
}
