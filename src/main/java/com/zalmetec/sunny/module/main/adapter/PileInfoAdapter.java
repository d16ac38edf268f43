/*
 * Binds a list of charging stations plus footer rows, using TYPE_ITEM, FooterViewHolder,
 * initFootView, mList and the other shared fields, none of them declared here. onCreateViewHolder
 * picks the station layout for TYPE_ITEM and the footer container for every other type.
 * onBindViewHolder then dispatches on the holder's class. Station rows read mList at the same
 * index, show name, address, green-marked counts, distance and photo, and open the detail screen
 * on tap; footer rows are handed to initFootView.
 */
package com.zalmetec.sunny.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerViewAdapter;
import com.zalmetec.sunny.base.BaseViewHolder;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.charge.ui.PileStationDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 桩点列表
 */
public class PileInfoAdapter extends
		BaseRecyclerViewAdapter<PileStation> {

	public PileInfoAdapter(Context c) {
		super(c);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int index) {

		if (holder instanceof PileStationViewHolder) {
			PileStationViewHolder vh = (PileStationViewHolder) holder;

			// Requires mList to be non-null and to hold this index, so any position past the last
			// station must report a view type other than TYPE_ITEM.
			final PileStation ps = mList.get(index);

			vh.tvTitle.setText(ps.getName());
			vh.tvAddress.setText(ps.getAddress());
			// Produces text such as 直流桩(3/10), with getDcNouseSum() before the slash and
			// getDcSum() after it.
			String dcText = String.format("直流桩(%s/%s)", ps.getDcNouseSum(),
					ps.getDcSum());
			String acText = String.format("交流桩(%s/%s)", ps.getAcNouseSum(),
					ps.getAcSum());

			SpannableStringBuilder dcssb = new SpannableStringBuilder(dcText);
			// The span covers just the text between "(" and the first "/": for 直流桩(3/10), indices
			// 4 to 5, the character 3.
			dcssb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.common_tv_green)),
					dcText.indexOf("(") + 1, dcText.indexOf("/"),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			SpannableStringBuilder acssb = new SpannableStringBuilder(acText);
			acssb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.common_tv_green)),
					acText.indexOf("(") + 1, acText.indexOf("/"),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			vh.tvDC.setText(dcssb);
			vh.tvAC.setText(acssb);
			vh.tvDis.setText(LocationHelper.getInstance(mContext).getDistance(
					new LatLng(ps.getLat(), ps.getLon())));// 距离
			// The image URL is Config.UPLOAD plus the photo path, shown with the inherited
			// mOptions.
			ImageLoader.getInstance().displayImage(
					Config.UPLOAD + ps.getPhotoPath(), vh.ivHeader, mOptions);

			// Reset on each bind, so a recycled row opens the station it now shows, passed under
			// the key "station".
			vh.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,
							PileStationDetailActivity.class);
					i.putExtra("station", ps);
					mContext.startActivity(i);
				}
			});
		} else if(holder instanceof FooterViewHolder){
			// This adapter leaves the footer's contents entirely to initFootView.
			initFootView((FooterViewHolder) holder);
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		// view type 2 is a station item, anything else is the footer
		if (viewType == TYPE_ITEM) {
			holder = new PileStationViewHolder(mInflater.inflate(
					R.layout.lv_item_pile_station, parent, false));
		} else {
			// attachToRoot is false because RecyclerView adds the row to parent itself; parent
			// still supplies the layout params.
			View view = mInflater.inflate(R.layout.listview_footer_container, parent, false);
			holder = new FooterViewHolder(view);  
		}
		return holder;
	}

	/**
	 * Holds the six station views, found once per inflated row.
	 */
	class PileStationViewHolder extends BaseViewHolder {

		public ImageView ivHeader;
		public TextView tvTitle, tvAddress;
		public TextView tvDC, tvAC, tvDis;

		public PileStationViewHolder(View view) {
			super(view);
			ivHeader = (ImageView) view.findViewById(R.id.iv_pile_pic);
			tvTitle = (TextView) view.findViewById(R.id.tv_pile_name);
			tvAddress = (TextView) view.findViewById(R.id.tv_pile_address);
			tvDC = (TextView) view.findViewById(R.id.tv_pile_dc);
			tvAC = (TextView) view.findViewById(R.id.tv_pile_ac);
			tvDis = (TextView) view.findViewById(R.id.tv_pile_distance);
		}
	}
}
