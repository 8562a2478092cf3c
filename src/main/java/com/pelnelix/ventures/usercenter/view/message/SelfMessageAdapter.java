/*
 * Shows the user's reply messages in a RecyclerView with a single row layout, colouring each row
 * by its read status and choosing its labels by its type. Tapping a row does two things. If the
 * row is unread, it reports the message as read to the server, and on success posts two EventBus
 * events; the one for the fragment carries the item's current index in the list. For type 1 rows
 * it also opens an in-app page or a web URL. The list is shared by reference with whoever calls
 * setData, so changes on either side show up in both.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ReadedEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.SelfMessageData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class SelfMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount and addData work before setData is called.
     */
    private List<SelfMessageData> listData = new ArrayList<>();

    private final Context mContext;

    public SelfMessageAdapter(Context context) {

        this.mContext = context;

    }

    /**
     * Keeps the caller's list object rather than a copy, then redraws every row; a null list gives
     * zero rows.
     */
    public void setData(List<SelfMessageData> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which the fragment's read handler indexes by position to flip a row's
     * status.
     */
    public List<SelfMessageData> getData() {
        return this.listData;
    }

    /**
     * Appends into whichever list setData last supplied, so the caller's list grows too.
     */
    public void addData(List<SelfMessageData> listData) {
        this.listData.addAll(listData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_self_message_item, parent, false);
        return new SelfMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is fetched before the holder check, so position must be within listData.
        SelfMessageData data = listData.get(position);
        if (holder instanceof SelfMessageViewHolder) {
            ((SelfMessageViewHolder) holder).bind(data, position);
        }
    }

    /**
     * Payloads are ignored, so a partial update such as notifyItemChanged rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one view type and therefore one layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        return listData != null ? listData.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated layout; RecyclerView then reuses the holder for
     * other positions.
     */
    class SelfMessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvReplierName;
        private final TextView tvReplierTime;
        private final TextView tvReplyContent;
        private final TextView tvResourceComment;
        private final LinearLayout llSelfMessageItem;
        private final TextView sourceDescTv;
        private final TextView replyDescTv;

        SelfMessageViewHolder(View view) {
            super(view);

            this.tvReplierName = view.findViewById(R.id.tvReplierName);
            this.tvReplierTime = view.findViewById(R.id.tvReplierTime);
            this.tvReplyContent = view.findViewById(R.id.tvReplierContent);
            this.tvResourceComment = view.findViewById(R.id.tvSourceCommentContent);
            this.llSelfMessageItem = view.findViewById(R.id.llSelfMessageItem);
            // itemView is the same view passed to super, so these lookups match the ones above.
            this.sourceDescTv = itemView.findViewById(R.id.tv_source_desc);
            this.replyDescTv = itemView.findViewById(R.id.tvReplyDesc);
        }

        /**
         * Click handling gets the data and the position this row was bound with. The read event
         * carries the data's position when the reply arrives instead.
         */
        @SuppressLint("SetTextI18n")
        void bind(SelfMessageData data, int position) {
            // The listener is replaced on every bind, so a recycled row captures its current data
            // and position, not those of an earlier row.
            llSelfMessageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick(data, position);
                }
            });
            // Status 1 is read, and all six texts get the light grey. Any other status is unread:
            // name and content are black, the other four texts are mid grey. Every colour is set
            // on each bind so a recycled row never keeps its old state.
            int readColor = Color.parseColor("#999999");
            int unreadColor = Color.parseColor("#000000");
            int grayColor = Color.parseColor("#717171");
            if (data.getStatus() == 1) {
                tvReplierName.setTextColor(readColor);
                tvReplyContent.setTextColor(readColor);
                tvReplierTime.setTextColor(readColor);
                tvResourceComment.setTextColor(readColor);
                sourceDescTv.setTextColor(readColor);
                replyDescTv.setTextColor(readColor);
            } else {
                tvReplierName.setTextColor(unreadColor);
                tvReplyContent.setTextColor(unreadColor);
                tvReplierTime.setTextColor(grayColor);
                tvResourceComment.setTextColor(grayColor);
                sourceDescTv.setTextColor(grayColor);
                replyDescTv.setTextColor(grayColor);
            }
            // Names longer than 14 characters keep the first 14 plus "...". For example, a
            // 20-character name is shown as 17 characters.
            tvReplierName.setText(truncate(data.getReplier(), 14));
            tvReplierTime.setText(data.getFrom_now_time());
            tvReplyContent.setText(data.getBody());
            TMFontUtil.getInstance().setTextStyle(mContext, tvReplierName, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
            TMFontUtil.getInstance().setTextStyle(mContext, tvReplyContent, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
            // Type 1 shows the user's own comment under the reply labels; any other type uses the
            // alternate labels and the item's title.
            if (data.getType() == 1) {
                sourceDescTv.setText(mContext.getString(R.string.source_desc));
                replyDescTv.setText(mContext.getString(R.string.replied_you));
                tvResourceComment.setText(data.getMy_comments());
            } else {
                sourceDescTv.setText(mContext.getString(R.string.source_desc_type2));
                replyDescTv.setText(mContext.getString(R.string.replied_you_type2));
                tvResourceComment.setText(data.getTitle());

            }
        }
    }


    /**
     * Only status 0 triggers the read report, and only type 1 navigates. The in-app target from
     * android info is tried first; if gotoNewPage returns false, the web URL is opened instead.
     * With no android info, the web page opens only when the URL is non-empty.
     */
    private void handleClick(SelfMessageData data, int position) {
        if (data.getStatus() == 0) {
            remindReading(data, position);
        }

        if (data.getType() == 1) {
            String androidInfo = data.getAndroid_info();
            String url = data.getUrl();
            if (!TextUtils.isEmpty(androidInfo)) {
                if (!JumpUtil.gotoNewPage(mContext, androidInfo)) {
                    JumpUtil.gotoNewPageByWeb(mContext, url);
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    JumpUtil.gotoNewPageByWeb(mContext, url);
                }
            }
        }
    }

    /**
     * str must be non-null; length is counted in Java chars.
     */
    private String truncate(String str, int length) {
        if (str.length() > length) {
            str = str.substring(0, length);
            return str + "...";
        } else {
            return str;
        }
    }

    /**
     * Sends the member id and message id as a JSON body. Errors and cancels are ignored, so the
     * row stays unread and no event is posted. onNext posts both events whatever the response text
     * contains.
     */
    private void remindReading(SelfMessageData data, int position) {
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        JsonObject jsonBodyRemindReading = new JsonObject();
        jsonBodyRemindReading.addProperty("member_id", Integer.valueOf(tmUser.getMember_id()));
        jsonBodyRemindReading.addProperty("message_id", Integer.valueOf(data.getId()));
        TMLoginedUserAjaxModelImpl.getInstance(mContext).remindReading(jsonBodyRemindReading.toString(), new RxStringCallback() {
            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "remindReadiuserng: " + response);
                // ReadedEvent is a single shared instance; its type is set just before each post.
                ReadedEvent event = ReadedEvent.INSTANCE;
                event.setEventType(0);
                EventBus.getDefault().post(event);

                // Carries the row's position now (-1 once a refresh replaced it), not the bound
                // one, so the fragment marks that row read.
                ReadedEventForFragment eventForFragment = ReadedEventForFragment.INSTANCE;
                // The fragment acts only on event type 0 with a non-negative position.
                eventForFragment.setEventType(0);
                eventForFragment.setPosition(listData.indexOf(data));
                EventBus.getDefault().post(eventForFragment);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }


}
