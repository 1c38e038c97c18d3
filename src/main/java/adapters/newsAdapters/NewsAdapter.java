/*
 * Lists news items in a RecyclerView. Each row shows a title and excerpt parsed from HTML, a
 * Glide-loaded thumbnail and a "new" tag. Binding stores the url, the raw title and a numeric id
 * in the holder. A row tap starts NewsItemActivity with these three extras and then reports the
 * adapter position to the OnNewsRead listener.
 */
package adapters.newsAdapters;

import activities.newsActivities.NewsItemActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.OnNewsRead;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import model.NewsItem;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class NewsAdapter extends RecyclerView.Adapter
{
    /**
     * Public and held by reference; getItemCount reads its current size, so changes require
     * notifying the adapter.
     */
    public ArrayList<NewsItem> items;
    private Context context;
    private OnNewsRead listener;


    public NewsAdapter(ArrayList<NewsItem> items, Context context, OnNewsRead listener)
    {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_news_rv_item, parent, false);

        return new NewsViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        //Bind holder with data objects
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

        //Html.fromHtml with flags is only available from API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // FROM_HTML_MODE_LEGACY matches the parsing of the one-argument call used on older
            // APIs.
            newsViewHolder.titleView.setText(Html.fromHtml(items.get(position).getTitle(), Html.FROM_HTML_MODE_LEGACY));
            newsViewHolder.descriptionView.setText(Html.fromHtml(items.get(position).getExcerpt(), Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            newsViewHolder.titleView.setText(Html.fromHtml(items.get(position).getTitle()));
            newsViewHolder.descriptionView.setText(Html.fromHtml(items.get(position).getExcerpt()));
        }

        //Add image using loader
        Glide.with(context).load(items.get(position).getThumbnail()).into(newsViewHolder.thumbnailView);
        newsViewHolder.url = items.get(position).getUrl();
        // The raw title string is stored, so any HTML it contains is passed unparsed to
        // NewsItemActivity.
        newsViewHolder.title = items.get(position).getTitle();
        // The string id is parsed at bind time, so a non-numeric id throws NumberFormatException
        // while the list scrolls, not when the row is tapped.
        newsViewHolder.id = Integer.parseInt(items.get(position).getId());

        // Set in both branches because recycled holders keep the last row's tag visibility.
        if (items.get(position).isNew())
        {
            newsViewHolder.newTagView.setVisibility(View.VISIBLE);
        }
        else
        {
            newsViewHolder.newTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView thumbnailView;
        TextView titleView, descriptionView;
        LinearLayout newTagView;
        String url;
        String title;
        int id;

        public NewsViewHolder(View view)
        {
            super(view);

            thumbnailView = (ImageView)view.findViewById(R.id.news_image_view);
            titleView = (TextView)view.findViewById(R.id.news_list_item_title);
            descriptionView = (TextView)view.findViewById(R.id.news_list_item_description);
            newTagView = (LinearLayout)view.findViewById(R.id.news_new_tag);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            Intent newsItem = new Intent(context, NewsItemActivity.class);
            newsItem.putExtra("url", url);
            newsItem.putExtra("title", title);
            // Put as an int extra, so the receiving activity has to read it with getIntExtra
            // rather than as a String.
            newsItem.putExtra("id", id);

            context.startActivity(newsItem);

            // The listener runs after startActivity and may receive NO_POSITION (-1) if the row is
            // no longer bound to a position.
            listener.onNewsRead(getAdapterPosition());
        }
    }
}
