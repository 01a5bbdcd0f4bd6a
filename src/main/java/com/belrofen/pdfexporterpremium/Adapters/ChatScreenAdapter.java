/*
 * Feeds a ListView with chat messages from the list given at construction, choosing one of two row
 * layouts per message by whether it was sent by the device owner. Each row is filled with the
 * sender label, time and body of its message.
 */
package com.belrofen.pdfexporterpremium.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrofen.pdfexporterpremium.Models.Chatting;
import com.belrofen.pdfexporterpremium.R;

import java.util.List;

public class ChatScreenAdapter extends BaseAdapter {
    /**
     * Created on the first getView call from the stored context, then reused for every later row.
     */
    LayoutInflater mInflater;
    private Context context;
    private List<Chatting> messagesItems;

    public ChatScreenAdapter(Context context, List<Chatting> messagesItems) {
        this.context = context;
        this.messagesItems = messagesItems;
    }

    @Override
    public int getCount() {
        return this.messagesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messagesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return position;
    }

    @SuppressLint({"InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Chatting m = this.messagesItems.get(position);
        if (this.mInflater == null) {
            this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Self-sent messages use the right-side layout and get the message-colour background; all
        // others use the left layout with its own default background.
        if (this.messagesItems.get(position).isSelf()) {
            view = this.mInflater.inflate(R.layout.chat_list_item_message_right, null);
            view.findViewById(R.id.chat_message_messageBody).setBackgroundResource(R.drawable.chat_bg_msg_color);
        } else {
            view = this.mInflater.inflate(R.layout.chat_list_item_message_left, null);
        }
        TextView lblFrom = (TextView) view.findViewById(R.id.chat_label);
        TextView messageTime = (TextView) view.findViewById(R.id.chat_message_messages_time);
        TextView txtMsg = (TextView) view.findViewById(R.id.chat_message_messageBody);
        // The message text is shown as received; tags and entities in it are not read as markup.
        txtMsg.setText(m.getMessage());
        messageTime.setText(m.getMessageTime());
        lblFrom.setText(m.getFromName());
        return view;
    }
}
