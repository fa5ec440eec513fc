/*
 * Supplies a BaseAdapter over a list of bookmarks, and each row shows only the bookmark's
 * thumbnail, loaded with Picasso. getView inflates the bookmark_items layout only when no row is
 * passed in to recycle. It caches the ImageView in a ViewHolder stored as the view's tag, so
 * reused rows skip findViewById.
 */
package app.superheroes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import com.rentetix.superheroes.R;

import java.util.List;

public class BookmarkAdapter extends BaseAdapter {
    public Context context;
    public List<BookmarkItem> items;
    public LayoutInflater inflater;
    public String imageUrl;

    public BookmarkAdapter(List<BookmarkItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so a new one is inflated and tagged;
        // otherwise the tag set on an earlier call holds its ViewHolder.
        if (view == null) {
            viewHolder = new ViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bookmark_items, null);
            viewHolder.photo = view.findViewById(R.id.bookmark_photo);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any exception while looking up or loading the image, including an out-of-range position,
        // is printed, and the row is still returned.
        try {

             imageUrl = String.valueOf(items.get(position).thumbImageUrl);
            Picasso.get().load(imageUrl).into(viewHolder.photo,null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    public static class ViewHolder{
        public ImageView photo;
    }



}
