package app.melledor.com.bean;

/**
 * 选择器中显示的一项
 */
public interface IPickerViewData {
    String getPickerViewText();
}
