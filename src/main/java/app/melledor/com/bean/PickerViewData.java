/*
 * Wraps one fixed string and hands it back unchanged as the text a picker row shows.
 */
package app.melledor.com.bean;

public class PickerViewData implements IPickerViewData {
    private String content;

    public PickerViewData(String content) {
        this.content = content;
    }

    @Override
    public String getPickerViewText() {
        return content;
    }
}
