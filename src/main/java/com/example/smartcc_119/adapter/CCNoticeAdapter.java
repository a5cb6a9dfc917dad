/*
 * Binds CCNoticeItem notices to rows with a fixed icon, the notice content and a time header. The
 * header is shown for the first row, and for a later row only when Utils.isOneMinutes is false for
 * it and the row before it. Because each row is compared with its predecessor, the list must
 * already be in display order.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.model.CCNoticeItem;
import com.example.smartcc_119.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CCNoticeAdapter  extends DVAdapter{
    protected static final String TAG = "CCNoticeAdapter";
    private List<CCNoticeItem> ccNoticeItems;
    private Context context;

    public CCNoticeAdapter(Context c, FinalBitmap fb,List<CCNoticeItem> infos) {
        super(c, fb);
        this.context = c;
        this.ccNoticeItems =infos;
    }

    /**
     * Position 0 replaces the list with a new one holding infos in order; other positions insert
     * the block starting there, which must lie within 0..size. No refresh is triggered here.
     */
    public void addInfo(int position, List<CCNoticeItem> infos) {
        if (position == 0) {
            this.ccNoticeItems = new ArrayList();
            final int size = infos.size();
            for (int i = 0; i < size; i++)
                this.ccNoticeItems.add(position + i, infos.get(i));
        } else {
            final int size = infos.size();
            for (int i = 0; i < size; i++)
                this.ccNoticeItems.add(position + i, infos.get(i));
        }
    }


    @Override
    public int getCount() {
        // size() is called without a check, so the list given to the constructor must not be null.
        return ccNoticeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return ccNoticeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CCNoticeItem item = ccNoticeItems.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.cc_notice_list_item, null);
            holder.cc_notice_imageView = (RoundAngleImageView) convertView.findViewById(R.id.cc_notice_imageView);
            holder.cc_notice_time_textView = (TextView) convertView.findViewById(R.id.cc_notice_time_textView);
            holder.cc_notice_content_textView = (TextView) convertView.findViewById(R.id.cc_notice_content_textView);
            holder.cc_notice_time_linear = (LinearLayout) convertView.findViewById(R.id.cc_notice_time_linear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row shows the same bundled icon, which also replaces whatever a recycled view was
        // showing.
        holder.cc_notice_imageView.setImageResource(R.drawable.icon);
        // The first row always shows its time. Later rows hide the header when Utils.isOneMinutes
        // returns true for this row's and the previous row's add_time. The text and its container
        // are toggled together, and the text is set only when it is shown.
        if (position != 0) {
            if (Utils.isOneMinutes(ccNoticeItems.get(position).getAdd_time(), ccNoticeItems.get(position - 1).getAdd_time())) {
                holder.cc_notice_time_textView.setVisibility(View.GONE);
                holder.cc_notice_time_linear.setVisibility(View.GONE);
            } else {
                holder.cc_notice_time_textView.setVisibility(View.VISIBLE);
                holder.cc_notice_time_linear.setVisibility(View.VISIBLE);
                holder.cc_notice_time_textView.setText(Utils.DisplayDayTime(ccNoticeItems.get(position).getAdd_time()));
            }
        } else {
            holder.cc_notice_time_textView.setVisibility(View.VISIBLE);
            holder.cc_notice_time_linear.setVisibility(View.VISIBLE);
            holder.cc_notice_time_textView.setText(Utils.DisplayDayTime(ccNoticeItems.get(position).getAdd_time()));
        }
        holder.cc_notice_content_textView.setText(ccNoticeItems.get(position).getContent());
        return convertView;
    }

    static class ViewHolder {
        RoundAngleImageView cc_notice_imageView;
        TextView cc_notice_time_textView;
        TextView cc_notice_content_textView;
        LinearLayout cc_notice_time_linear;


    }
}
