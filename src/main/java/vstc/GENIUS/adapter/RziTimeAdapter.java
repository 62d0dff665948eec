/*
 * Shows a list of timer entries. Each row shows a start time, a status text and a device icon,
 * with the status and icon parsed from the colon-separated entry name, plus seven day checkboxes.
 * For timetype 1, int2byte and getBooleanArray split the lowest byte of timevalue into bits, and
 * each set bit keeps one checkbox visible; any other timetype hides all seven. secToTime and
 * unitFormat turn the start-time seconds into mm:ss or hh:mm:ss.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import vstc.GENIUS.bean.RziTimeBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LanguageUtil;

public class RziTimeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public, so callers can reach the backing list directly. The empty list created here is
     * dropped when the constructor stores its argument.
     */
    public ArrayList<RziTimeBean> arrayList = new ArrayList<RziTimeBean>();


    public RziTimeAdapter(Context context, ArrayList<RziTimeBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the RziTimeBean; read arrayList to get the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row root's layout params are not applied at
            // inflation.
            convertView = inflater.inflate(R.layout.rzi_time_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.status = (TextView) convertView.findViewById(R.id.device_statue);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_type);
            holder.ch1 = (CheckBox) convertView.findViewById(R.id.id1);
            holder.ch2 = (CheckBox) convertView.findViewById(R.id.id2);
            holder.ch3 = (CheckBox) convertView.findViewById(R.id.id3);
            holder.ch4 = (CheckBox) convertView.findViewById(R.id.id4);
            holder.ch5 = (CheckBox) convertView.findViewById(R.id.id5);
            holder.ch6 = (CheckBox) convertView.findViewById(R.id.id6);
            holder.ch7 = (CheckBox) convertView.findViewById(R.id.id7);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        RziTimeBean timeBean = arrayList.get(position);
        // The start value is treated as a count of seconds; see secToTime for the output format.
        holder.time.setText(secToTime(timeBean.getTimestart()));

        String name = timeBean.getName();
        // Field 0 is the device type used for the icon below, and field 3 is the status text. A
        // name with no colon yields one field, and the whole name is then used as the type.
        String[] pp = name.split(":");
        String deviceType = pp[0];

        try {
            // With fewer than four fields this throws and the status text is cleared.
            holder.status.setText(pp[3]);
        }catch (Exception e){
            holder.status.setText("");
        }
        
        // When the lunar setting is on, the seven checkbox labels are replaced with the plug_one
        // to plug_seven strings; otherwise the labels come from the layout.
        if(LanguageUtil.isLunarSetting()){
        	holder.ch1.setText(context.getString(R.string.plug_one));
        	holder.ch2.setText(context.getString(R.string.plug_two));
        	holder.ch3.setText(context.getString(R.string.plug_three));
        	holder.ch4.setText(context.getString(R.string.plug_four));
        	holder.ch5.setText(context.getString(R.string.plug_five));
        	holder.ch6.setText(context.getString(R.string.plug_six));
        	holder.ch7.setText(context.getString(R.string.plug_seven));
        }

        // Other timetypes hide all day checkboxes.
        if (timeBean.getTimetype() != 1) {
            holder.ch1.setVisibility(View.GONE);
            holder.ch2.setVisibility(View.GONE);
            holder.ch3.setVisibility(View.GONE);
            holder.ch4.setVisibility(View.GONE);
            holder.ch5.setVisibility(View.GONE);
            holder.ch6.setVisibility(View.GONE);
            holder.ch7.setVisibility(View.GONE);
        }
        if (timeBean.getTimetype() == 1) {
            // Lowest byte of the time value holds the weekday bits; index 0 (the top bit) is unused
            byte[] b = int2byte(timeBean.getTimevalue());
            // Arrays.toString gives "[0, 1, ...]". Removing the spaces, cutting off the brackets
            // and splitting on commas leaves eight "0" or "1" strings, highest bit first.
            String time = Arrays.toString(getBooleanArray(b[0])).replaceAll(" ", "");
            String[] data = time.substring(1, time.length() - 1).split(",");
            // Index a drives checkbox ch(8-a): data[7], the lowest bit, drives ch1, and data[1],
            // bit 6, drives ch7. Example: timevalue 0x41 gives data 0,1,0,0,0,0,0,1, so only ch7
            // and ch1 stay visible.
            for (int a = 0; a < data.length; a++) {
                switch (a) {
                    case 1:
                        if (data[1].equals("0")) {
                            holder.ch7.setVisibility(View.GONE);
                        } else {
                            holder.ch7.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (data[2].equals("0")) {
                            holder.ch6.setVisibility(View.GONE);
                        } else {
                            holder.ch6.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (data[3].equals("0")) {
                            holder.ch5.setVisibility(View.GONE);
                        } else {
                            holder.ch5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        if (data[4].equals("0")) {
                            holder.ch4.setVisibility(View.GONE);
                        } else {
                            holder.ch4.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        if (data[5].equals("0")) {
                            holder.ch3.setVisibility(View.GONE);
                        } else {
                            holder.ch3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        if (data[6].equals("0")) {
                            holder.ch2.setVisibility(View.GONE);
                        } else {
                            holder.ch2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 7:
                        if (data[7].equals("0")) {
                            holder.ch1.setVisibility(View.GONE);
                        } else {
                            holder.ch1.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }


        // Same type-to-icon mapping as the device list. Unlisted types get the air icon, and a
        // null type throws because a String switch calls hashCode.
        switch (deviceType) {
            case "Tv":
                holder.imgType.setImageResource(R.drawable.tv_time_icon);
                break;
            case "Air":
                holder.imgType.setImageResource(R.drawable.air_time_icon);
                break;
            case "Projector":
                holder.imgType.setImageResource(R.drawable.ic_time_projector_blue);
                break;
            case "Switch":
                holder.imgType.setImageResource(R.drawable.ic_time_switch_blue);
                break;
            case "Box":
                holder.imgType.setImageResource(R.drawable.ic_time_box_blue);
                break;
            case "Fan":
                holder.imgType.setImageResource(R.drawable.fan_time_icon);
                break;
            case "STB":
                holder.imgType.setImageResource(R.drawable.stb_time_icon);
                break;
            default:
                holder.imgType.setImageResource(R.drawable.air_time_icon);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView time;
        TextView status;
        ImageView imgType;
        CheckBox ch1;
        CheckBox ch2;
        CheckBox ch3;
        CheckBox ch4;
        CheckBox ch5;
        CheckBox ch6;
        CheckBox ch7;
    }


    /**
     * 秒数转为 mm:ss 或 hh:mm:ss
     *
     * @param times
     * @return
     */
    public static String secToTime(int times) {
        // Example: 125 gives minute 2 and second 5, so "02:05". 3725 gives minute 62, so hour 1,
        // minute 2 and second 3725-3600-120=5, giving "01:02:05". Any value of 360000 or more
        // (hour above 99) returns the cap "99:59:59", and zero or a negative value returns
        // "00:00".
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (times <= 0)
            return "00:00";
        else {
            minute = times / 60;
            if (minute < 60) {
                second = times % 60;
                timeStr =  unitFormat(minute) + ":" + unitFormat(second);

            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = times - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);

            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        // Pads 0 to 9 to two digits, so 7 becomes "07". Values of 10 and above, and negative
        // values, are printed unchanged. Minutes and seconds passed in from secToTime are always 0
        // to 59.
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static byte[] int2byte(int res) {
        // Splits the int into four bytes, lowest first. Example: 0x12345678 gives 0x78, 0x56,
        // 0x34, 0x12.
        byte[] targets = new byte[4];
        targets[0] = (byte) (res & 0xff);// 最低位
        targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
        targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
        targets[3] = (byte) (res >>> 24);// 最高位,无符号右移。
        return targets;
    }


    public static byte[] getBooleanArray(byte b) {
        // Fills the array from the end, so array[7] gets bit 0 and array[0] gets bit 7. Only eight
        // shifts are made, so a negative byte such as 0x81 still yields 1,0,0,0,0,0,0,1.
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

}
