/*
 * Stand-in for android-spinnerwheel's AbstractWheelTextAdapter (not served by any registry): the
 * items of a wheel as text, each row a TextView at the adapter's text size.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    private final Context context;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public TextView getItem(int index) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        row.setText(getItemText(index));
        return row;
    }
}
