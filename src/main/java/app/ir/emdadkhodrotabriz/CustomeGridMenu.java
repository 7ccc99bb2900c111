/*
 * Turns parallel lists of labels and image resource ids into grid cells. Each cell shows its label
 * and icon over one of six fixed background drawables, chosen by position. getView reuses a
 * recycled cell when one is passed in, or inflates the grid_view layout, and then fills it for
 * that position.
 */
package app.ir.emdadkhodrotabriz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomeGridMenu extends BaseAdapter {

    private Context mContext;
    private List<String> mLabels;
    private List<Integer> mImages;

    /**
     * Background drawables indexed by cell position, so a position must be below six for getView
     * to find one.
     */
    List<Integer> colors = new ArrayList<>();

    public CustomeGridMenu(Context c, List<String> labels, List<Integer> images) {
        mContext = c;
        mLabels = labels;
        mImages = images;

        colors.add(R.drawable.grid_bg1);
        colors.add(R.drawable.grid_bg2);
        colors.add(R.drawable.grid_bg3);
        colors.add(R.drawable.grid_bg4);
        colors.add(R.drawable.grid_bg5);
        colors.add(R.drawable.grid_bg6);

    }

    /**
     * The item count follows the label list alone, so the image list must hold at least as many
     * entries.
     */
    @Override
    public int getCount() {
        return mLabels.size();
    }

    /**
     * The position itself serves as the item, and also as the id below.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View grid;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            grid = inflater.inflate(R.layout.grid_view,null);
        } else {
            grid = convertView;
        }
        TextView textView = (TextView) grid.findViewById(R.id.label);
        ImageView imageView = (ImageView) grid.findViewById(R.id.imageView);

        textView.setText(mLabels.get(i));

        Drawable myIcon;

        // Context.getDrawable exists from API 21; older releases go through Resources instead.
        if(Build.VERSION.SDK_INT >= 21)
            myIcon = mContext.getDrawable(mImages.get(i));

        else
            myIcon = mContext.getResources().getDrawable(mImages.get(i));

        imageView.setImageDrawable(myIcon);
        imageView.setAdjustViewBounds(true);

        Drawable myBG = mContext.getResources().getDrawable(colors.get(i));

        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16)
            imageView.setBackground(myBG);

        else
            imageView.setBackgroundDrawable(myBG);

        return grid;
    }
}
