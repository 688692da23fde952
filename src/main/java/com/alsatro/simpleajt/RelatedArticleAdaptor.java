/*
 * Binds a list of RelatedArticle objects to list rows inflated from relatedarticle_item. Each row
 * keeps a ViewHolder in its tag, so recycled rows skip the view lookups. getView fills the topic,
 * date, headline and image for the row's item, and makes the whole row open the item's URL in
 * InAppBrowserActivity.
 */
package com.alsatro.simpleajt;

import android.content.Context;
import android.content.Intent;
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
import java.util.Locale;

public class RelatedArticleAdaptor extends BaseAdapter {

    /**
     * The list is held by reference, not copied, so the caller's later changes show on the next
     * getCount or getView; this adapter never calls notifyDataSetChanged itself.
     */
    private final List<RelatedArticle> lst;
    private final Context context;
    private final LayoutInflater inflater;

    public RelatedArticleAdaptor(Context c, List<RelatedArticle> lst) {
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
        // The position serves as the id, so ids are not stable when the list's contents move.
        return position;
    }

    /**
     * Caches one row's child views so that a recycled row can be rebound without calling
     * findViewById again.
     */
    private class ViewHolder {
        public BGTextView topic;
        public TextView humantime;
        public TextView byline;
        public TextView headline;
        public ImageView image;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final RelatedArticle item = (RelatedArticle) this.getItem(position);
        ViewHolder holder = new ViewHolder();

        // A null view means no recycled row is available: inflate one, look up its children once,
        // set the fonts and store the holder in the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.relatedarticle_item, null);

            holder.topic = (BGTextView) view.findViewById(R.id.topic);
            holder.topic.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(context));
            holder.humantime=(TextView)view.findViewById(R.id.humantime);
            holder.headline = (TextView) view.findViewById(R.id.headline);
            holder.headline.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(context));
            holder.byline = (TextView) view.findViewById(R.id.byline);
            holder.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder stored when it was inflated, with its
            // fonts set.
            holder = (ViewHolder) view.getTag();
        }

        // Rebound on every call so recycled rows open the article they currently show
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InAppBrowserActivity.class);
                intent.putExtra("PARAM_URL", item.getUrl());
                intent.putExtra("PARAM_TITLE", item.getHeadline());
                context.startActivity(intent);
            }
        });

        // Upper-casing with Locale.US keeps the text the same on every device locale, for example
        // the Turkish dotted i. The same topic string picks the background color.
        holder.topic.setText(item.getPermaTopic().toUpperCase(Locale.US));
        int permaColor = Common.getCardColor(this.context, item.getPermaTopic());
        holder.topic.setTextBackgroundColor(permaColor);
        holder.humantime.setText(Common.getHumanDate(this.context, item.getDate()));
        holder.headline.setText(item.getHeadline().toUpperCase(Locale.US));

        String byline = item.getByline().toUpperCase(Locale.US) + " " +
                context.getResources().getString(R.string.by_author);
        holder.byline.setText("");

        // Rows are recycled, so the image must be set on every call: an empty URL hides it,
        // otherwise it is shown and loaded.
        String imageUrl = item.getImageURL();

        if (!imageUrl.isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
            // RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves
            // bitmap memory; images are cached in memory and on disc.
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
