/*
 * Binds CCModel items to list rows that show a title, a start date and an image sized as a fixed
 * banner. The constructor computes one shared LayoutParams from the screen width, and getView
 * applies it to each newly inflated image view.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.NewRoundAngleImageView;
import com.example.smartcc_119.model.CCModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CCAdapter extends DVAdapter {


    public CCAdapter(Context context, FinalBitmap fb, List<CCModel> list) {
        super(context, fb);
        this.context = context;
        this.list = list;
        localDisplayMetrics = context.getResources().getDisplayMetrics();
        // Scales from nothing to full size around the view's centre (pivot type 1 is
        // RELATIVE_TO_SELF, at 0.5 and 0.5) over 500 ms.
        scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(500);
        // The image is the screen width minus 10 px and half that tall: a 1080 px wide screen
        // gives 1070 by 535.
        width = localDisplayMetrics.widthPixels;
        width = width - 10.0f;
        height = width * ratio;
        param = new RelativeLayout.LayoutParams((int) width, (int) height);
    }

    private float height;
    private Context context;
    private List<CCModel> list;
    private float ratio = (float) 0.5;
    private DisplayMetrics localDisplayMetrics;//设备信息管理
    private float width;
    private RelativeLayout.LayoutParams param;
    private Animation scaleAnimation;


    public void addNewsItem(CCModel siyuanQueItem) {
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Returns null for every position; getView instead attaches each row's model to the title
     * view's tag.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoledr holedr = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cc_activity_item, null);
            holedr = new ViewHoledr();
            holedr.iText1 = (TextView) convertView.findViewById(R.id.cc_activity_item_title);

            holedr.iText2 = (TextView) convertView.findViewById(R.id.cc_activity_item_time);
            holedr.iv = (NewRoundAngleImageView) convertView.findViewById(R.id.cc_activity_item_imageView);
            holedr.lin = (LinearLayout) convertView.findViewById(R.id.cc_activity_item_lin);
            holedr.cc_re = (RelativeLayout) convertView.findViewById(R.id.cc_rere);

            holedr.iv.setLayoutParams(param);
            convertView.setTag(holedr);
        } else {
            holedr = (ViewHoledr) convertView.getTag();
        }
        CCModel model = list.get(position);

        holedr.iText1.setText(model.getMeet_name());
        holedr.iText1.setTag(model);


        // Parsing and formatting with the same pattern keeps only the leading year-month-day of
        // start_time and drops anything after it; on a ParseException the trace is printed and the
        // date text is not set.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        try {
            holedr.iText2.setText(dfs.format(dfs.parse(model.getStart_time())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A null or empty pic_200_266 makes FinalBitmap load the literal path "a" instead.
        if (model.getPic_200_266() != null && !"".equals(model.getPic_200_266())) {
            fb.display(holedr.iv, model.getPic_200_266());
        } else {
            fb.display(holedr.iv, "a");
        }
        return convertView;
    }

    public class ViewHoledr {
        TextView iText1;
        TextView iText2;
        NewRoundAngleImageView iv;
        LinearLayout lin;
        RelativeLayout cc_re;
    }

}
