/*
 * Supplies a spinner wheel with a fixed array of strings, where item i shows items[i], at a text
 * size set once in the constructor.
 */
package app.ir.emdadkhodrotabriz.adapters;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Wheel items for the given strings, shown at the given text size.
 */
public class StringWheelAdapter extends AbstractWheelTextAdapter {

    private final String[] items;

    public StringWheelAdapter(Context context, String[] items, int textSize) {
        super(context);
        // The array is kept by reference, not copied, so later changes to it show in the wheel.
        this.items = items;
        setTextSize(textSize);
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index];
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
