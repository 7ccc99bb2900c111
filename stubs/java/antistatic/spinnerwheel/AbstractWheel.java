/*
 * Stand-in for android-spinnerwheel's AbstractWheel (not served by any registry): shows the
 * adapter's items around the current one, which is marked; a vertical drag or a tap on a row moves
 * the current item, and each change is told to every listener.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends LinearLayout {

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float downY;
    private int downItem;
    private boolean dragged;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        currentItem = 0;
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        if (adapter == null) {
            return;
        }
        int item = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            showItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    private void showItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            TextView row;
            if (i >= 0 && i < adapter.getItemsCount()) {
                row = adapter.getItem(i);
            } else {
                row = new TextView(getContext());
            }
            if (i == currentItem) {
                row.setTypeface(Typeface.DEFAULT_BOLD);
                row.setBackgroundColor(Color.LTGRAY);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private float rowHeight() {
        return Math.max(1f, (float) getHeight() / visibleItems);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int rows = Math.round((downY - event.getY()) / rowHeight());
                if (rows != 0) {
                    dragged = true;
                }
                setCurrentItem(downItem + rows);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    setCurrentItem(currentItem - visibleItems / 2 + (int) (event.getY() / rowHeight()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
