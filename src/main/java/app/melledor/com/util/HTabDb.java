/*
 * Builds a new tab list on each call, resolving each string resource through the xUtils
 * application context. The order follows NAMES, so a tab's index is its position in that array.
 */
package app.melledor.com.util;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import app.melledor.com.R;

/**
 * 首页顶部的五个用车分类，顺序即下标：快车、代驾、顺风车、汽车租赁、婚车租赁
 */
public class HTabDb {
    private static final int[] NAMES = {R.string.kuaiche, R.string.daijia, R.string.shunfengche,
            R.string.qichezulin, R.string.hunchezulin};

    public static List<HTab> getSelected() {
        List<HTab> selected = new ArrayList<>();
        for (int name : NAMES) {
            selected.add(new HTab(x.app().getString(name)));
        }
        return selected;
    }
}
