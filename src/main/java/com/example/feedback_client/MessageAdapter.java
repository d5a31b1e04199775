/*
 * Supplies the chat list rows: a message of type 0 gets the client layout and any other type the
 * server layout, each showing its content and time. It holds the same list the activity changes,
 * so callers must call notifyDataSetChanged after each change. Server messages of type 1 that are
 * unread get the new-message colors and background.
 */
package com.example.feedback_client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;

import common.app.base.utils.HourDiffUtils;
import lib.feedback.model.ChatMessage;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ChatMessage> messages;

    //构造函数
    public MessageAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (messages != null)
            return messages.size();
        else return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        //convertView为null或类型不同的时候初始化convertView。
        if (convertView == null || ((ViewHolder)convertView.getTag()).type != messages.get(position).type) {
            holder = new ViewHolder();

            if(messages.get(position).type==0){
                holder.type = messages.get(position).type;
                convertView = inflater.inflate(R.layout.feedback_item_message_client, null);
                holder.messageText = (TextView)convertView.findViewById(R.id.tv_item_message);
                holder.timeText = (TextView)convertView.findViewById(R.id.tv_item_time);
                holder.background = (LinearLayout) convertView.findViewById(R.id.feedback_message_bg);
                convertView.setTag(holder);
            }
            else {
                holder.type = messages.get(position).type;
                convertView = inflater.inflate(R.layout.feedback_item_message_server, null);
                holder.messageText = (TextView)convertView.findViewById(R.id.tv_item_message);
                holder.timeText = (TextView)convertView.findViewById(R.id.tv_item_time);
                holder.background = (LinearLayout) convertView.findViewById(R.id.feedback_message_bg);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        //绑定数据
        holder.messageText.setText(messages.get(position).content);
        holder.timeText.setText(messages.get(position).time);

        // Only type 1 rows are restyled, and they are restyled on every bind, so after
        // ListTouchListener marks them read the next refresh switches them to the read colors and
        // background.
        if (messages.get(position).type == 1) {
            if(!messages.get(position).read) {
                HourDiffUtils.applyTextColor(context, R.color.feedback_server_new_message,holder.messageText);
                HourDiffUtils.applyTextColor(context, R.color.feedback_server_new_message,holder.timeText);
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.feedback_new_message_bg));
            }
            else {
                HourDiffUtils.applyTextColor(context, R.color.feedback_server_message,holder.messageText);
                HourDiffUtils.applyTextColor(context, R.color.feedback_server_message,holder.timeText);
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.feedback_message_bg));
            }
        }

        return convertView;
    }
    /**
     * Caches a row's views and the message type the row was inflated for; it is stored as the
     * view's tag and checked when the row is recycled.
     */
    public class ViewHolder {
        public TextView messageText;
        public TextView timeText;
        public LinearLayout background;
        public int type;
    }
}
