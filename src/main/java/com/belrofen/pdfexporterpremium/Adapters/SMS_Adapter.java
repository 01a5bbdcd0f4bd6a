/*
 * Shows one RecyclerView row per SMSDetail with sender, body, time and thread id, plus a round
 * badge with the sender's first letter drawn by TextDrawable. Each ViewHolder registers itself as
 * its row's click listener and passes the clicked adapter position to the OnClickListenerItem
 * given at construction, which decides what a tap opens.
 */
package com.belrofen.pdfexporterpremium.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.belrofen.pdfexporterpremium.Models.SMSDetail;
import com.belrofen.pdfexporterpremium.R;

import java.util.List;

public class SMS_Adapter extends RecyclerView.Adapter<SMS_Adapter.Classes_ViewHolder> {
    private LayoutInflater inflater;
    public SMS_Adapter.OnClickListenerItem mInterfaceObj;
    private final SMS_Adapter.OnClickListenerItem mListener;
    private Context mContxt;
    private List<SMSDetail> smsList;

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnClickListenerItem {
        void clickforDetailView(int position);
    }

    public class Classes_ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mView;
        private ImageView image_icon;
        private TextView messageBody;
        private TextView messageTime;
        private TextView userNameNumber;
        private TextView threadID;

        public Classes_ViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.image_icon = (ImageView) itemView.findViewById(R.id.userImage);
            this.userNameNumber = (TextView) itemView.findViewById(R.id.userNameNumber);
            this.messageBody = (TextView) itemView.findViewById(R.id.messageBody);
            this.messageTime = (TextView) itemView.findViewById(R.id.messageTime);
            this.threadID = (TextView) itemView.findViewById(R.id.threadID);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before a pending layout; the listener gets that value unchanged.
            SMS_Adapter.this.mListener.clickforDetailView(getAdapterPosition());
        }
    }

    public SMS_Adapter(List<SMSDetail> items, SMS_Adapter.OnClickListenerItem mInterfaceObj, Context mContxt) {
        this.smsList = items;
        this.mListener = mInterfaceObj;
        this.mContxt = mContxt;
    }

    public SMS_Adapter.Classes_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved.
        return new SMS_Adapter.Classes_ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_row, parent, false));
    }

    public void onBindViewHolder(SMS_Adapter.Classes_ViewHolder holder, int position) {
        SMSDetail sms = this.smsList.get(position);
        holder.userNameNumber.setText(sms.get_senderName());
        holder.messageBody.setText(sms.get_messageBody());
        holder.threadID.setText(sms.get_threadID());
        holder.messageTime.setText(sms.get_time());
        // The badge letter is "-" for an empty sender name; otherwise it is the first character
        // upper-cased, e.g. "alice" gives "A".
        String userImageFirstLetter = "-";
        if (sms.get_senderName().length() > 0) {
            userImageFirstLetter = String.valueOf(sms.get_senderName().toUpperCase().charAt(0));
        }
        TextDrawable.builder().buildRound(userImageFirstLetter.toUpperCase(), Color.parseColor(sms.getColorCode()));
        // The badge fill "#00ffffff" has zero alpha, so only the letter, in a fixed text colour at
        // size 25 bold, is visible.
        holder.image_icon.setImageDrawable(TextDrawable.builder().beginConfig().textColor(Color.parseColor("#0C88B2")).useFont(Typeface.DEFAULT).fontSize(25).bold().toUpperCase().endConfig().buildRound(userImageFirstLetter.toUpperCase(), Color.parseColor("#00ffffff")));
    }

    public int getItemCount() {
        return this.smsList.size();
    }
}
