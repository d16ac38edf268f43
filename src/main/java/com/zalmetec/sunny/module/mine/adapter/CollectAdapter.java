/*
 * Lists saved charging stations as RecyclerView rows with a trailing footer. Each data row shows
 * the station's name and address, and the free/total counts for DC and AC piles with the free
 * count in green. It also shows the distance from LocationHelper and a photo loaded by
 * ImageLoader. Tapping a row opens PileStationDetailActivity with that station. onCreateViewHolder
 * picks the layout by view type, and onBindViewHolder fills rows from mList or passes the footer
 * to initFootView.
 */
package com.zalmetec.sunny.module.mine.adapter;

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

public class CollectAdapter extends BaseRecyclerViewAdapter<PileStation> {

	private int currIndex = -1;

	public CollectAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if (holder instanceof PileStationViewHolder) {
			PileStationViewHolder vh = (PileStationViewHolder) holder;
			// The station is final so the click listener below can capture the station for this
			// exact binding.
			final PileStation station = mList.get(position);
			vh.tvTitle.setText(station.getName());
			vh.tvAddress.setText(station.getAddress());
			// With 3 free of 8 DC piles this gives "直流桩(3/8)".
			String dcText = String.format("直流桩(%s/%s)", station.getDcNouseSum(), station.getDcSum());
			String acText = String.format("交流桩(%s/%s)", station.getAcNouseSum(), station.getAcSum());
			SpannableStringBuilder dcssb = new SpannableStringBuilder(dcText);
			// Colours from just after "(" up to "/". In "直流桩(3/8)" that is indexes 4 to 5, so only
			// the free count "3" turns green.
			dcssb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_tv_green)),
					dcText.indexOf("(") + 1, dcText.indexOf("/"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			SpannableStringBuilder acssb = new SpannableStringBuilder(acText);
			acssb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_tv_green)),
					acText.indexOf("(") + 1, acText.indexOf("/"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			vh.tvDC.setText(dcssb);
			vh.tvAC.setText(acssb);
			// The distance text is worked out from the station's lat and lon against
			// LocationHelper's shared instance.
			vh.tvDis.setText(LocationHelper.getInstance(mContext).getDistance(
					new LatLng(station.getLat(), station.getLon())));

			// The photo path is appended to Config.UPLOAD to form the image address, and mOptions
			// comes from the base adapter.
			ImageLoader.getInstance().displayImage(
					Config.UPLOAD + station.getPhotoPath(), vh.ivHeader,
					mOptions);
			// The listener is set again on every bind, so a recycled row never opens the station
			// it showed before.
			vh.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PileStationDetailActivity.class);
					// The detail screen reads the station back under the key "station".
					intent.putExtra("station", station);
					mContext.startActivity(intent);
				}
			});
		} else if (holder instanceof BaseRecyclerViewAdapter.FooterViewHolder) {
			initFootView((FooterViewHolder) holder);
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both branches below assign holder, so it is never returned as null.
		BaseViewHolder holder = null;
		View view;
		// view type 2 is a regular item, anything else is the footer
		if (viewType == TYPE_ITEM) {
			view = mInflater.inflate(R.layout.item_activity_collect, parent,
					false);
			holder = new PileStationViewHolder(view);

		} else {
			view = mInflater.inflate(R.layout.listview_footer_container,
					parent, false);
			holder = new FooterViewHolder(view);

		}
		return holder;
	}

	/**
	 * Looks up the photo view and the five text views once when the row is inflated.
	 */
	class PileStationViewHolder extends BaseViewHolder {
		public ImageView ivHeader;
		public TextView tvTitle;
		public TextView tvAddress;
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
