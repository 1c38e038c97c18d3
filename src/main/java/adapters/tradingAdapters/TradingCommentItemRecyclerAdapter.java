/*
 * Shows trade comments using the community chat row layout: nickname, message text, a relative
 * time and an avatar looked up by the commenter's customer id. Each bind reads the comment at its
 * position from the base adapter's items list and fills the holder's four views.
 */
package adapters.tradingAdapters;

import adapters.RecyclerViewBaseAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import helpers.AvatarHelper;
import helpers.TimeHelper;

import java.util.ArrayList;

import model.TradeComment;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TradingCommentItemRecyclerAdapter extends RecyclerViewBaseAdapter<TradeComment> {

    public TradingCommentItemRecyclerAdapter(Context c, ArrayList<TradeComment> item) {
        super(c, item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.community_chat_rv_item, parent, false);
        return new TradingCommentItemViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final TradingCommentItemViewHolder holder = ((TradingCommentItemViewHolder) h);
        // The comment is read once and then used for all four views in this row.
        TradeComment comment = items.get(position);
        holder.nickname.setText(comment.getNick());
        holder.messageText.setText(comment.getMessage());
        // The comment's time is handed to TimeHelper, which writes the relative wording into the
        // time view.
        TimeHelper.setRelativeTimeText(holder.timeText, comment.getTime());
        // The avatar is requested on every bind with the comment's customer id, passing null as
        // the first argument, as the bid adapter also does.
        AvatarHelper.getAvatarFromFirebase(null, context, comment.getCustId(), holder.avatar);
    }

    public class TradingCommentItemViewHolder extends RecyclerView.ViewHolder {
        TextView nickname;
        TextView messageText;
        TextView timeText;
        ImageView avatar;

        /**
         * The four views are found once per holder, so later binds only set their content.
         */
        public TradingCommentItemViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.community_chat_user_avatar);
            nickname = (TextView) itemView.findViewById(R.id.community_chat_nickname);
            messageText = (TextView) itemView.findViewById(R.id.community_chat_message);
            timeText = (TextView) itemView.findViewById(R.id.chat_time_stamp);
        }
    }
}
