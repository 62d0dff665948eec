/*
 * Keeps a list of single-entry maps, each from a plan number to its plan value, sorted by plan
 * number. Each map is shown as a time range and weekday text through PlanTime. addPlan inserts in
 * order, removePlan drops the first match, and notify rewrites a value in place. None of these
 * refresh the view, so calling notifyDataSetChanged is left to the caller.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utils.PlanTime;

/**
 * 时间计划列表：每行是 {计划序号(1..21) -> 计划值}，按序号排列，显示计划的时间段与星期。
 */
public class PushVideoTimingAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Each map must hold exactly one entry, because only its first key or value is ever read.
     */
    public List<Map<Integer, Integer>> movetiming = new ArrayList<Map<Integer, Integer>>();

    public PushVideoTimingAdapter(Context context) {
        this.context = context;
    }

    public void addPlan(int key, int time) {
        Map<Integer, Integer> item = new HashMap<Integer, Integer>();
        item.put(key, time);
        int pos = 0;
        // Stops at the first plan whose number is not smaller. For example, inserting 5 into keys
        // 2 and 7 puts it at index 1, and a duplicate key goes in before the existing one.
        while (pos < movetiming.size() && movetiming.get(pos).keySet().iterator().next() < key) {
            pos++;
        }
        movetiming.add(pos, item);
    }

    public void removePlan(int key) {
        for (int i = 0; i < movetiming.size(); i++) {
            // Only the first map holding the key is removed, so an earlier duplicate survives.
            if (movetiming.get(i).containsKey(key)) {
                movetiming.remove(i);
                return;
            }
        }
    }

    /** 修改序号 key 的计划值。 */
    public void notify(int key, int time) {
        // Updates every map holding the key, whereas removePlan stops at the first.
        for (Map<Integer, Integer> item : movetiming) {
            if (item.containsKey(key)) {
                item.put(key, time);
            }
        }
    }

    @Override
    public int getCount() {
        return movetiming.size();
    }

    @Override
    public Object getItem(int position) {
        return movetiming.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_push_video_timing, parent, false);
        }
        // Reads the map's only value; the plan number itself is not shown.
        int time = movetiming.get(position).values().iterator().next();
        ((TextView) convertView.findViewById(R.id.item_timing_time_tv)).setText(PlanTime.timeText(time));
        ((TextView) convertView.findViewById(R.id.item_timing_week_tv)).setText(PlanTime.weekText(context, time));
        return convertView;
    }
}
