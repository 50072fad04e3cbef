/*
 * Immutable holder for one tab's display name.
 */
package app.melledor.com.util;

/**
 * 首页顶部的一个用车分类
 */
public class HTab {
    private String name;

    public HTab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
