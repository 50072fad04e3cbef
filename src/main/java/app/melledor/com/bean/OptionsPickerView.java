package app.melledor.com.bean;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.melledor.com.util.OnItemSelectedListener;
import app.melledor.com.util.PickerScrollView;
import app.melledor.com.util.Pickers;

/**
 * 最多三级的条件选择器；联动时第二、三级随上一级的选中项变化
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final PickerScrollView wv1, wv2, wv3;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        wv1 = addWheel();
        wv2 = addWheel();
        wv3 = addWheel();
        wv1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                refresh2();
            }
        });
        wv2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                refresh3();
            }
        });
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        items2 = options2Items;
        items3 = options3Items;
        this.linkage = linkage;
        wv2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wv3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        wv1.setData(toPickers(options1Items));
        refresh2();
    }

    private void refresh2() {
        if (items2 != null) {
            wv2.setData(toPickers(items2.get(linkage ? wv1.getCurrentSelected() : 0)));
        }
        refresh3();
    }

    private void refresh3() {
        if (items3 != null) {
            wv3.setData(toPickers(linkage ? items3.get(wv1.getCurrentSelected()).get(wv2.getCurrentSelected())
                    : items3.get(0).get(0)));
        }
    }

    /**
     * IPickerViewData 显示 getPickerViewText()，其他显示 toString()
     */
    private static List<Pickers> toPickers(List<?> items) {
        List<Pickers> list = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
                list.add(new Pickers(text, String.valueOf(i)));
            }
        }
        return list;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv1.setCyclic(cyclic1);
        wv2.setCyclic(cyclic2);
        wv3.setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wv1.setSelected(option1);
        refresh2();
        wv2.setSelected(option2);
        refresh3();
        wv3.setSelected(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wv1.getCurrentSelected(), wv2.getCurrentSelected(), wv3.getCurrentSelected());
        }
    }
}
