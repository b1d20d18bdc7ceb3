/*
 * Backs a list of recorded events from an IPVSDRecordInformation list, showing each as a formatted
 * local date and time plus its raw alarm type. getView inflates search_result_item once per
 * recycled row and caches its two TextViews in a ViewHolder tag. dateToString converts the
 * record's RTSP date string to a Date through SVTimeZoneHelper. It then fills the device date
 * pattern and appends an "HH:mm:ss" time. With the no-argument constructor mData stays null and
 * getCount reports 0 rows.
 */
package com.zennolor.psn.android.nwcam.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SVTimeZoneHelper;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;

import java.util.ArrayList;
import java.util.Date;

public class EventSearchResultAdapter  extends BaseAdapter{
	Context mContext;
	ArrayList<IPVSDRecordInformation> mData;
	LayoutInflater inflater;
	public EventSearchResultAdapter() {
		
	}
	public EventSearchResultAdapter(Context context, ArrayList<IPVSDRecordInformation> data ) {
		mData = data;
		mContext = context;
	    inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		return mData==null ? 0:mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData==null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		IPVSDRecordInformation ipvData = mData.get(position);
		if(convertView==null){
			convertView = inflater.inflate(R.layout.search_result_item, null, false);
			holder = new ViewHolder();
			holder.tvTimeSearch = (TextView)convertView.findViewById(R.id.tvTimeSearch);
			holder.tvTypeSearch = (TextView)convertView.findViewById(R.id.tvTypeSearch);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			try {
				// A summarize time of 1 puts a "*" before the time text.
				String strType = ipvData.getSummarizeTime()==1? "*" : "";
				String strDate = dateToString(mContext , ipvData.getSummarizeTime(), strType , ipvData.getDateStringFrom(), ipvData.getDeltaGMT() );
				holder.tvTimeSearch.setText(strDate);
			}catch (Exception e) {
				e.printStackTrace();
				holder.tvTimeSearch.setText("");
			}
			holder.tvTypeSearch.setText(ipvData.getRawAlarmType());
		return convertView;
	}
	
	  /**
     * Date to String Conversion.
     * @param context - Application Context
     * @param summarizeTime - the summarize time
     * @param mark - prefix placed before the time
     * @param str - the Date String from Search Result 
     * @param deltaGMT - timezone offset
     * @return the string representation of date in the device date format
     */
    public String dateToString(Context context, int summarizeTime, String mark, String str, int deltaGMT) 
    {
    	Date date = SVTimeZoneHelper.getRealDateFromRTSPString(str, summarizeTime, deltaGMT);

		// Each field goes through stringLPAD with width 2 and "0" before replacing its token in
		// the fixed "HH:mm:ss" template.
		String strTime = "HH:mm:ss".replace("HH", SvCommonUtils.stringLPAD(String.valueOf(date.getHours()), 2, "0"))
				.replace("mm", SvCommonUtils.stringLPAD(String.valueOf(date.getMinutes()), 2, "0"))
				.replace("ss", SvCommonUtils.stringLPAD(String.valueOf(date.getSeconds()), 2, "0"));
		
		String strForm = SvCommonUtils.getPatternDeviceDateFormat(context);
		
		String previous = "";
		// 連続する同じ書式文字を1文字にまとめる
		String regex = "";
		// Collapses each run of the same letter, ignoring case, to one character. For example,
		// "dd/MM/yyyy" becomes "d/M/y", so each field is replaced once.
		for (int i = 0; i < strForm.length(); i++) {
			String current = strForm.substring(i, i + 1);
			if (current != null && !current.isEmpty()
					&& !current.equalsIgnoreCase(previous)) {

				previous = current;
				regex = regex.concat(current);

			}
		}
		
		// Tokens are replaced in the order d, M, y. The inserted values are digits, so a later
		// replacement never changes an earlier one.
		String strResult = regex.replace("d", SvCommonUtils.stringLPAD(String.valueOf(date.getDate()), 2, "0"))
				.replace("M", SvCommonUtils.stringLPAD(String.valueOf(date.getMonth() + 1), 2, "0"))
				.replace("y", String.valueOf(date.getYear()));
		
		// The result has the form "<date> \t <mark><time>", for example "05/03/... \t *14:07:09".
		return strResult  + " \t " + mark + strTime;
    }

    
	 private class ViewHolder {
		 TextView tvTimeSearch;
		 TextView tvTypeSearch;
			
	 }
}
