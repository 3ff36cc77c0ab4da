/*
 * Fills each list row with one recording's name, date, time, duration and size, read from five
 * parallel lists at the same index. Recycled row views are reused. A ViewHolder stored in each
 * view's tag caches the five TextViews, so findViewById runs only when a row is first inflated.
 */
package com.calsavo.voicerecorderr;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListviewCallRecordingsAdapter extends ArrayAdapter<String> {

	/**
	 * Static, so building another adapter replaces the lists that every instance reads. The five
	 * lists are indexed together, and each must have at least as many entries as names, or get
	 * throws for the later rows.
	 */
	private static ArrayList<String> listRecordingName;
	private static ArrayList<String> listRecordingDate;
	private static ArrayList<String> listRecordingTime;
	private static ArrayList<String> listRecordingDuration;
	private static ArrayList<String> listRecordingSize;

	int count = 0;
	Context mContext;

	private LayoutInflater mInflater;
	Bitmap my_btmp;

	public ListviewCallRecordingsAdapter(Context context,
			ArrayList<String> names,
			ArrayList<String> dates,
			ArrayList<String> times,
			ArrayList<String> durations,
			ArrayList<String> sizes) {
		// No items are handed to ArrayAdapter. getCount and getView read the static lists instead
		// of the adapter's own storage.
		super(context, R.layout.list_items);
		listRecordingName = names;
		listRecordingDate = dates;
		listRecordingTime = times;
		listRecordingDuration = durations;
		listRecordingSize = sizes;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The row count comes from the names list alone.
		return listRecordingName.size();
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is built once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_items, null);

			holder = new ViewHolder();

			holder.txtname = (TextView) convertView
					.findViewById(R.id.recording_name);
			holder.txtdate = (TextView) convertView
					.findViewById(R.id.recording_date);
			holder.txttime = (TextView) convertView
					.findViewById(R.id.recording_time);
			holder.txtduration = (TextView) convertView
					.findViewById(R.id.recording_duration);
			holder.txtsize = (TextView) convertView
					.findViewById(R.id.recording_size);

			// The tag carries the holder, so the else branch can reuse the lookups when this view
			// comes back for another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtname.setText(listRecordingName.get(position));
		holder.txtdate.setText(listRecordingDate.get(position));
		holder.txttime.setText(listRecordingTime.get(position));
		holder.txtduration.setText(listRecordingDuration.get(position));
		holder.txtsize.setText(listRecordingSize.get(position));
		return convertView;
	}

	static class ViewHolder {


		TextView txtname;
		TextView txtdate;
		TextView txttime;
		TextView txtduration;
		TextView txtsize;

	}

}
