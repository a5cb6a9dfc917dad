/*
 * Shows a list of image paths, each in a pic_browse_item ImageView sized to the full screen width
 * and 0.625 of that width in height. For example, a 1080-pixel-wide screen gives 1080 by 675.
 * Paths starting with "/" are set directly as local URIs, and everything else goes through the
 * inherited imageLoader, which shows the default_movie_post stub meanwhile. Size and layout
 * parameters are computed once in the constructor and shared by every row.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.smartcc_119.R;

import java.util.List;

public class PicAdapter extends ParentsAdapter
{  
    private List<String> list;  
    private float aspectRatio = 0.625F;
    private float width,height;
    private RelativeLayout.LayoutParams param;
	private DisplayMetrics localDisplayMetrics;
    public PicAdapter(Context c, List list) 
    {  
        // The list reaches both the parent and this field, so getList() and list normally refer to
        // the same object.
        super(c, list);  
        this.list = list;  
        imageLoader.setStub_id(R.drawable.default_movie_post);
        this.localDisplayMetrics = c.getResources().getDisplayMetrics();
        this.width = localDisplayMetrics.widthPixels;
        this.height = width * aspectRatio;
        // A single LayoutParams instance is built here and handed to every row's ImageView.
        param = new  RelativeLayout.LayoutParams((int)width, (int)height);
    }  
    @Override  
    public int getCount() 
    {  
        // Reports one row when the parent's getList() is null; otherwise the size of this
        // adapter's own list.
        return (this.getList() == null) ? 1 : this.list.size();  
    }  
    @Override  
    public void distory() 
    {  
        // Only delegates cleanup to ParentsAdapter.
        super.distory();  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
  
    	// Any exception while binding is printed and the view is returned as it stands; an empty
    	// path, for instance, makes subSequence(0,1) throw.
    	try{
        	ViewHolder holder;  
            if (convertView == null) 
            {  
                holder = new ViewHolder();  
                convertView = View.inflate(c.getApplicationContext(),R.layout.pic_browse_item, null);  
                holder.iv = (ImageView) convertView.findViewById(R.id.pic_browse_item_imageView);  
                
                // Sized only when the row is first created; recycled rows keep the same shared
                // parameters.
                holder.iv.setLayoutParams(param);
                convertView.setTag(holder);  
                        
            } 
            else 
            {  
                holder = (ViewHolder) convertView.getTag(); 
            }

            // local paths start with "/", everything else is loaded as a URL
            if(list.get(position).subSequence(0,1).equals("/"))
            {
            	holder.iv.setImageURI(Uri.parse(list.get(position)));
            }
            else
            {  
            	  imageLoader.DisplayImage(list.get(position), holder.iv);  
            }
    	}
       catch(Exception e){
    	   e.printStackTrace();
       }  
        return convertView;  
    }  
  
    static class ViewHolder 
    {  
        ImageView iv;  
    }  
  
}
