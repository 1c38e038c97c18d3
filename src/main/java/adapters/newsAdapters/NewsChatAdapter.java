/*
 * Inflates one community_chat_rv_item row per element of the FakeChat array. The row count is the
 * array's length, read on each getItemCount call.
 */
package adapters.newsAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import model.FakeChat;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class NewsChatAdapter extends RecyclerView.Adapter
{
    /**
     * Held by reference; a null array makes getItemCount throw NullPointerException.
     */
    FakeChat[] chats;
    Context context;

    public NewsChatAdapter(FakeChat[] chats, Context context)
    {
        this.chats = chats;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_chat_rv_item, parent, false);

        return new NewsChatHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
    }

    @Override
    public final int getItemCount() {
        return chats.length;
    }

    private class NewsChatHolder extends RecyclerView.ViewHolder
    {
        public NewsChatHolder(View itemView)
        {
            super(itemView);
        }
    }
}
