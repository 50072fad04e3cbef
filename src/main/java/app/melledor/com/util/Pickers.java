/*
 * Immutable pair: the text PickerScrollView draws, read through getShowConetnt, and an id string
 * handed back with the selection.
 */
package app.melledor.com.util;

/**
 * 滚轮中的一项：显示的文字和对应的编号
 */
public class Pickers {
    private String showContent;
    private String showId;

    public Pickers(String showContent, String showId) {
        this.showContent = showContent;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return showContent;
    }

    public String getShowId() {
        return showId;
    }
}
