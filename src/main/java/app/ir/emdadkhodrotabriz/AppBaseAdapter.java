/*
 * Binds a list of BaseModel items to rows inflated from recycler_item. Each row shows the item's
 * title, parsed as HTML and drawn in the bundled font. The item's ID is stored as the row's view
 * tag. The row image is loaded with Glide from the item's feature URL, or set to a placeholder
 * drawable when there is none. getItemCount and getBaseModel read the same list that was passed
 * in.
 */
package app.ir.emdadkhodrotabriz;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppBaseAdapter extends RecyclerView.Adapter<AppBaseAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list by reference, so changes the caller makes show up
     * here once the adapter is notified.
     */
    public ArrayList<BaseModel> datas = null;
    private View rootView;
    private int position;
    Typeface myTypeface ;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public TextView item_price_txt;
        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.text);
            mImageView = (ImageView) v.findViewById(R.id.imageView);
        }
    }

    public AppBaseAdapter(ArrayList<BaseModel> datas) {

        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // rootView is overwritten by each new row. onBindViewHolder uses its context only to reach
        // assets, drawables and Glide.
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
        return new ViewHolder(rootView);
    }

    public BaseModel getBaseModel(int mPos) {
        return datas.get(mPos);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int mPos) {

        // The typeface is rebuilt from assets on every bind, and the field keeps only the latest
        // one.
        myTypeface = Typeface.createFromAsset(rootView.getContext().getAssets(),"fonts/fafont1.ttf");
        BaseModel item = datas.get(mPos);
        // Keeps only the index of the most recently bound row, not the row that was tapped.
        this.position = mPos;
        holder.mTextView.setText(Html.fromHtml(item.getTitle()));
        holder.mTextView.setTypeface(myTypeface);
        // The tag lets code holding only the row view find out which item it shows.
        holder.itemView.setTag(item.getID());

        // A null image URL shows the bundled placeholder, after clearing a load still under way for
        // the row's earlier item; getDrawable(int) on Context exists only from API 21, so older
        // devices go through Resources.
        if(item.getFeature_img() == null){
            Glide.clear(holder.mImageView);
            if (Build.VERSION.SDK_INT >= 21) {
                holder.mImageView.setImageDrawable(rootView.getContext().getDrawable(R.drawable.placholdernoimage));
            } else {
                holder.mImageView.setImageDrawable(rootView.getContext().getResources().getDrawable(R.drawable.placholdernoimage));
            }
        }else{

            Glide.with(rootView.getContext()).load(item.getFeature_img()).into(holder.mImageView);
        }
    }

    private void returnImagePath(final ImageView imageView ,int pos){
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
