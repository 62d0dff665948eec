/*
 * Feeds an AdapterView with controllable devices, drawing each RziInfraredDevice as an icon plus a
 * display name. The constructor registers the adapter with MenuIndexFragment as its status
 * listener and stores the initial online mode. Later status() calls overwrite that mode, and each
 * getView reads it to choose between two icon sets: mode 2 picks the *_online images and any other
 * value picks the *_online_03 images. The display name is rewritten through MyStringUtils at the
 * end of getView, after the icon has been chosen.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vstc.GENIUS.bean.RziInfraredDevice;
import vstc.GENIUS.client.R;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.utils.MyStringUtils;

public class RziControlAdapter extends BaseAdapter implements MenuIndexFragment.statusInterface{
	private LayoutInflater mInflater;
    /**
     * Held by reference, because the constructor assigns the caller's list directly, so changes to
     * that list are seen on the next getCount or getView.
     */
    List<RziInfraredDevice> list;

    /**
     * Current online mode. Only the value 2 counts as online when choosing icons; every other
     * value selects the _03 images. It is set by the constructor and by status().
     */
    int statue=0;
    Context mContext;
    
	public  RziControlAdapter(Context context, List<RziInfraredDevice> mlist, int online){
		this.mInflater = LayoutInflater.from(context);
		this.list=mlist;
		// Registers this instance as the fragment's status callback, so the fragment can push mode
		// changes into statue through status().
		MenuIndexFragment.setstatusInterface(this);
		this.statue=online;
		this.mContext=context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: a new row is inflated with parent for layout params but not attached
		// (attachToRoot false), and its ImageView and TextView are cached in the view's tag so
		// recycled rows skip findViewById.
		ViewHolder viewHolder = null;  
        if (convertView == null)  
        {  
            viewHolder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.activity_index_gallery_item, parent,  
                    false);  
            viewHolder.mImg = (ImageView) convertView  
                    .findViewById(R.id.id_index_gallery_item_image);  
            viewHolder.mText = (TextView) convertView  
                    .findViewById(R.id.id_index_gallery_item_text);  
  
            convertView.setTag(viewHolder);  
        } else  
        {  
            viewHolder = (ViewHolder) convertView.getTag();  
        } 
		
        // The type string selects the icon. Switching on a String calls hashCode, so a null type
        // throws here.
        String type=list.get(position).type;
        switch (type){
        // Text set in the Zigbee branches is replaced by the name conversion after the switch, so
        // only the image chosen in these branches lasts.
        case "Zigbee_Bulb":
        	if(statue==2)
        	{
        		viewHolder.mText.setText(list.get(position).name);
        		viewHolder.mImg.setImageResource(R.drawable.control_lamp_online);	
        	}
        	else
        	{
        		viewHolder.mImg.setImageResource(R.drawable.control_lamp_online_03);
        		viewHolder.mText.setText(list.get(position).name);
        	}
        	break;
        	
        case "Zigbee_Socket":
        	if(statue==2)
        	{
        		viewHolder.mText.setText(list.get(position).name);
        		viewHolder.mImg.setImageResource(R.drawable.control_plug_online);
        	}
        	else
        	{
        		viewHolder.mImg.setImageResource(R.drawable.control_plug_online_03);
        		viewHolder.mText.setText(list.get(position).name);
        	}
        	break;
        case "Zigbee_Environment":
        	if(statue==2)
        	{
        		viewHolder.mText.setText(list.get(position).name);
        		viewHolder.mImg.setImageResource(R.drawable.control_environment_online);
        	}
        	else
        	{
        		viewHolder.mImg.setImageResource(R.drawable.control_environment_online_03);
        		viewHolder.mText.setText(list.get(position).name);
        	}
        	break;
        case "Air":
        	if(statue==2){
        		viewHolder.mImg.setImageResource(R.drawable.control_airconditioner_online);
        	}else{
        		viewHolder.mImg.setImageResource(R.drawable.control_airconditioner_online_03);
        	}
        	break;
        case "Tv":
        	if(statue==2){
        		viewHolder.mImg.setImageResource(R.drawable.control_tv_online);
        	}else{
        		viewHolder.mImg.setImageResource(R.drawable.control_tv_online_03);
        	}
        	break;
        case "Fan":
        	if(statue==2){
        		viewHolder.mImg.setImageResource(R.drawable.control_fan_online);
        	}else{
        		viewHolder.mImg.setImageResource(R.drawable.control_infrared_online_03);
        	}
        	break;
        case "Projector":
        	if(statue==2){
        		viewHolder.mImg.setImageResource(R.drawable.control_projector_online);
        	}else{
        		viewHolder.mImg.setImageResource(R.drawable.control_projector_online_03);
        	}
        	break;
        case "Switch":
        	if(statue==2){
        		viewHolder.mImg.setImageResource(R.drawable.control_infrared_online);
        	}else{
        		viewHolder.mImg.setImageResource(R.drawable.control_infrared_online_03);
        	}
        	break;
        case "STB":
        	if(statue==2){
        		viewHolder.mImg.setImageResource(R.drawable.control_tvbox_online);
        	}else{
        		viewHolder.mImg.setImageResource(R.drawable.control_tvbox_online_03);
        	}
        	break;
        case "Box":
        	if(statue==2){
        		viewHolder.mImg.setImageResource(R.drawable.control_box_online);
        	}else{
        		viewHolder.mImg.setImageResource(R.drawable.control_box_online_03);
        	}
        	break;
        }
        
        // Names starting with "stu" go through infraredStuNameChange with the localized the_custom
        // label as an extra argument; all other names go through infraredNameChange with name and
        // type.
        if (list.get(position).name.startsWith("stu")) {
            viewHolder.mText.setText(MyStringUtils.infraredStuNameChange(mContext, list.get(position).name, list.get(position).type, mContext.getString(R.string.the_custom)));
        } else {
            viewHolder.mText.setText(MyStringUtils.infraredNameChange(mContext, list.get(position).name, list.get(position).type));
        }

        
		 return convertView; 
	}
	private class ViewHolder  
    {  
        ImageView mImg;  
        TextView mText;  
    }  
	@Override
	public void status(int mode) {
		// Only stores the mode. Rows already on screen keep their icons until getView runs for
		// them again.
		this.statue=mode;
		
	}
}
