package com.alsatro.simpleajt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for the author rows of the detail view: name, bio and photo.
 */
public class AuthorAdaptor extends BaseAdapter {

    private final List<Author> lst;
    private final Context context;
    private final LayoutInflater inflater;

    public AuthorAdaptor(Context c, List<Author> lst) {
        this.context = c;
        this.lst = lst;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.lst.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TextView name;
        public TextView bio;
        public ImageView image;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final Author item = (Author) this.getItem(position);
        ViewHolder holder = new ViewHolder();

        if (view == null) {
            view = this.inflater.inflate(R.layout.author_item, null);

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.name.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(context));
            holder.bio = (TextView) view.findViewById(R.id.bio);
            holder.bio.setTypeface(FontHelper.Helvetica_Neue_LT_Std_Roman(context));
            holder.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(item.getName());
        holder.bio.setText(item.getBio());

        String imageUrl = item.getImageURL();

        // Both branches set visibility because a recycled row may still carry the previous row's
        // state.
        if (!imageUrl.isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoader.getInstance().displayImage(imageUrl, holder.image, options);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        return view;
    }
}
