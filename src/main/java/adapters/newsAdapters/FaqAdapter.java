/*
 * Lists FAQ entries in a RecyclerView. Each row shows a title and excerpt parsed from HTML, a
 * thumbnail loaded by Glide and a "new" tag. Binding stores the entry's url and title in the
 * holder. Tapping a row starts FAQItemActivity with them and then reports the row's adapter
 * position to the OnFAQRead listener.
 */
package adapters.newsAdapters;

import activities.newsActivities.FAQItemActivity;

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

import callbacks.OnFAQRead;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import model.FAQItem;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FaqAdapter extends RecyclerView.Adapter
{
    /**
     * Public and held by reference; item count is read live from it, so edits need a notify call
     * on the adapter.
     */
    public ArrayList<FAQItem> items;
    private Context context;
    private OnFAQRead listener;


    public FaqAdapter(ArrayList<FAQItem> items, Context context, OnFAQRead listener)
    {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_faq_rv_item, parent, false);

        return new FaqViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        //Bind holder with data objects
        FaqViewHolder faqViewHolder = (FaqViewHolder) holder;

        //Html.fromHtml with flags is only available from API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument call in the
            // older-API branch below.
            faqViewHolder.titleView.setText(Html.fromHtml(items.get(position).getTitle(), Html.FROM_HTML_MODE_LEGACY));
            faqViewHolder.descriptionView.setText(Html.fromHtml(items.get(position).getExcerpt(), Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            faqViewHolder.titleView.setText(Html.fromHtml(items.get(position).getTitle()));
            faqViewHolder.descriptionView.setText(Html.fromHtml(items.get(position).getExcerpt()));
        }

        // Glide loads into the recycled ImageView, replacing any image request left from the row
        // it showed before.
        Glide.with(context).load(items.get(position).getThumbnail()).into(faqViewHolder.thumbnailView);
        faqViewHolder.url = items.get(position).getUrl();
        // The raw title string, not the parsed text, is stored, so FAQItemActivity receives any
        // HTML markup it contains.
        faqViewHolder.title = items.get(position).getTitle();

        // The tag's visibility is set in both branches because a recycled holder keeps the state
        // of the row it showed before.
        if (items.get(position).isNew())
        {
            faqViewHolder.newTagView.setVisibility(View.VISIBLE);
        }
        else
        {
            faqViewHolder.newTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView thumbnailView;
        TextView titleView, descriptionView;
        LinearLayout newTagView;
        String url;
        String title;

        public FaqViewHolder(View view)
        {
            super(view);

            thumbnailView = (ImageView)view.findViewById(R.id.faq_image_view);
            titleView = (TextView)view.findViewById(R.id.faq_list_item_title);
            descriptionView = (TextView)view.findViewById(R.id.faq_list_item_description);
            newTagView = (LinearLayout)view.findViewById(R.id.faq_new_tag);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            Intent faqItem = new Intent(context, FAQItemActivity.class);
            faqItem.putExtra("url", url);
            faqItem.putExtra("title", title);

            context.startActivity(faqItem);

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is no longer
            // bound to a position, so the listener must handle that value.
            listener.onFaqRead(getAdapterPosition());
        }
    }
}
