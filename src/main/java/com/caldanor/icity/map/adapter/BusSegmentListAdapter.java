/*
 * Builds a flat list of rows for a bus route once, in the constructor, and serves it to a
 * ListView. Each row's kind and colour are kept as resource ids and resolved in getView. Each
 * row's text is formatted from the steps up front, so later changes to the step objects do not
 * reach the rows.
 */
package com.caldanor.icity.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.caldanor.icity.map.AMapUtil;
import com.caldanor.icity.map.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a bus path's detail: the start, each walk and each ride of the steps in order, and
 * the end. A row shows its kind (in its own colour) and what to do.
 */
public class BusSegmentListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Segment> mSegments = new ArrayList<>();

    /**
     * One row: kind is a string resource id, color a colour resource id used as the label's
     * background, and text the finished sentence.
     */
    private static class Segment {
        final int kind;
        final int color;
        final String text;

        Segment(int kind, int color, String text) {
            this.kind = kind;
            this.color = color;
            this.text = text;
        }
    }

    public BusSegmentListAdapter(Context context, List<BusStep> steps) {
        mContext = context;
        mSegments.add(new Segment(R.string.map_segment_start, R.color.map_route_start,
                context.getString(R.string.map_segment_start_desc)));
        for (BusStep step : steps) {
            // A walk row appears only when the step has a walk with a positive distance; a walk of
            // 0 m, or no walk at all, adds no row.
            if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                mSegments.add(new Segment(R.string.map_segment_walk, R.color.map_route_walk,
                        context.getString(R.string.map_segment_walk_desc,
                                AMapUtil.getFriendlyLength((int) step.getWalk().getDistance()))));
            }
            for (RouteBusLineItem line : step.getBusLines()) {
                // The last format argument is the pass-station count plus one, so a line that
                // passes 3 stations is formatted with 4.
                mSegments.add(new Segment(R.string.map_segment_bus, R.color.map_route_bus,
                        context.getString(R.string.map_segment_bus_desc, line.getBusLineName(),
                                line.getDepartureBusStation().getBusStationName(),
                                line.getArrivalBusStation().getBusStationName(), line.getPassStationNum() + 1)));
            }
        }
        // Start and end rows are always added, so getCount is at least 2 even for an empty step
        // list.
        mSegments.add(new Segment(R.string.map_segment_end, R.color.map_route_end,
                context.getString(R.string.map_segment_end_desc)));
    }

    @Override
    public int getCount() {
        return mSegments.size();
    }

    @Override
    public Object getItem(int position) {
        return mSegments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts and the background are set on every call,
        // so no values from its old position remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.map_item_bus_segment, parent, false);
        }
        Segment segment = mSegments.get(position);
        TextView kind = convertView.findViewById(R.id.bus_segment_kind);
        kind.setText(segment.kind);
        kind.setBackgroundResource(segment.color);
        ((TextView) convertView.findViewById(R.id.bus_segment_text)).setText(segment.text);
        return convertView;
    }
}
