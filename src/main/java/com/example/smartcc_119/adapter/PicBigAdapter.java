/*
 * Supplies list rows for a big-picture browser, one per picture string. The constructor sets the
 * placeholder on the inherited imageLoader. getView inflates one image layout per row and either
 * loads the string as a local path or hands it to imageLoader.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.smartcc_119.R;

import java.util.List;

public class PicBigAdapter extends ParentsBigAdapter {
    private List<String> list;
    public PicBigAdapter(Context c, List list) {
        super(c, list);
        this.list = list;
        imageLoader.setStub_id(R.drawable.default_movie_post);
    }

    @Override
    public int getCount() {
        // Count falls back to 1 when getList() returns null; otherwise it is the size of the list
        // kept by this class.
        int count = 1;
        if(getList() == null){
        }else{
            count = list.size();
        }
        return count;
    }

    @Override
    public void distory() {
        super.distory();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if(convertView ==null){
                holder = new ViewHolder();
                convertView = View.inflate(c.getApplicationContext(), R.layout.pic_big_browse_item, null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.pic_big_browse_item_imageView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // A string starting with "/" is read as a local file path, and anything else goes to
            // imageLoader. An empty string makes subSequence throw; the catch below only logs it
            // and returns the view unchanged.
            if(list.get(position).subSequence(0,1).equals("/")){
                //本地图片
                holder.imageView.setImageURI(Uri.parse(list.get(position)));
            }else{
                //网络图片
                imageLoader.DisplayImage(list.get(position), holder.imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder{
        ImageView imageView;
    }
}
