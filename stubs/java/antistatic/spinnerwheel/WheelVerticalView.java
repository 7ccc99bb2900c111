/*
 * Stand-in for android-spinnerwheel's WheelVerticalView (not served by any registry): the wheel
 * laid out as a column.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
