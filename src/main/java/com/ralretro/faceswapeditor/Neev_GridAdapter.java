package com.ralretro.faceswapeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class Neev_GridAdapter extends BaseAdapter
{
    Context context;
    /**
     * Drawable resource ids, one grid cell each.
     */
    int[] IMAGE_LIST; //images to be load
 
    public Neev_GridAdapter(Context context, int[] imageList)
    {	//Constructor
        this.context = context;
        this.IMAGE_LIST = imageList;
    }
 
    @Override
    public int getCount()
    {	//returns the total number of images
        return IMAGE_LIST.length;
    }
 
    /**
     * These return null and 0, so callers must work from the position alone.
     */
    @Override
    public Object getItem(int arg0)
    {
        return null;
    }
    
    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }
 
   
    @Override
    public View getView(int pos, View v, ViewGroup par)
    { 
    	View vc =v;
    	Holder holder =null;
        if( vc ==null)
        {	//if the view is not exist create view
            //take layout view
            vc = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.neev_gridadapterview,par, false);
          
            holder = new Holder(vc);
            vc.setTag(holder);
        }
        else
        	holder = (Holder) vc.getTag();
        
        // A reused view only needs its image replaced here.
        holder.vview.setImageResource(IMAGE_LIST[pos]);
       
        return vc;
    }
    
    //View holder pattern: helpful to reduce frequent call of findViewbyId
    class Holder
    {
    	ImageView vview;
    	
    	public Holder(View v)
        {
        	vview = (ImageView)v.findViewById(R.id.mygifview);
        }
    }
    
}
