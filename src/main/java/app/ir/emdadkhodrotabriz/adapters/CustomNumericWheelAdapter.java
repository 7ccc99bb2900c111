/*
 * Supplies a spinner wheel with the whole numbers from minValue to maxValue inclusive; item index
 * i shows minValue + i.
 */
package app.ir.emdadkhodrotabriz.adapters;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Wheel items for the numbers min..max, in order.
 */
public class CustomNumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public CustomNumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted: min 10 and max 99 give 90 items, indices 0 to 89 showing 10 to
        // 99.
        return maxValue - minValue + 1;
    }
}
