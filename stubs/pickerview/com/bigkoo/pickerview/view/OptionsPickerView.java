// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): only the members this app calls.
// Three linked NumberPickers in a dialog; an item shows its getPickerViewText() if it has one, else toString().
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The library draws its own wheel views in a panel; this stub shows platform NumberPickers inside
 * an AlertDialog instead.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;
    private NumberPicker picker1, picker2, picker3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Level 2 and 3 lists are indexed by the choices above them: options2Items[i], options3Items[i][j]. */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1 = options1Items;
        this.options2 = options2Items;
        this.options3 = options3Items;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = addPicker(row);
        picker2 = addPicker(row);
        picker3 = addPicker(row);
        fill(picker1, options1);
        fill2();
        picker1.setOnValueChangedListener((p, oldVal, newVal) -> fill2());
        picker2.setOnValueChangedListener((p, oldVal, newVal) -> fill3());
        new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue(), row);
                    }
                })
                .show();
    }

    private NumberPicker addPicker(LinearLayout row) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fill2() {
        fill(picker2, at(options2, picker1.getValue()));
        fill3();
    }

    private void fill3() {
        fill(picker3, at(at(options3, picker1.getValue()), picker2.getValue()));
    }

    private static <E> E at(List<? extends E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private static void fill(NumberPicker picker, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            texts[i] = text(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Here, any class with a public no-argument getPickerViewText gives that text, found by
     * reflection. The library uses that text only for items that implement its IPickerViewData
     * interface, and shows toString() for all others.
     */
    private static String text(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(m.invoke(item));
        } catch (Exception e) {
            return item.toString();
        }
    }
}
