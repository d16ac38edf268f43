/*
 * Feeds the home screen's RecyclerView with three fixed rows (a banner carousel at position 0, an
 * icon menu at 1 and a divider at 2), followed by one row per charging station. getItemViewType
 * maps a position to a row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row by checking the holder's class, reading station data at position
 * minus 3. setBanner and setList swap the data and redraw every row; a null station list leaves
 * only the three fixed rows. The four menu icons share one click listener that routes by view id,
 * and the map icon needs the constructor's Context to be a MainActivity.
 */
package com.zalmetec.sunny.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseViewHolder;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.charge.ui.ChargeMonitorActivity;
import com.zalmetec.sunny.module.charge.ui.PileStationDetailActivity;
import com.zalmetec.sunny.module.main.entity.BannerItem;
import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.module.mine.ui.CollectActivity;
import com.zalmetec.sunny.module.mine.ui.MyWalletActivity;
import com.zalmetec.sunny.widget.IconMenuItem;
import com.zalmetec.sunny.widget.SwitchBannerView;
import com.mining.app.zxing.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainFragmentAdapter extends RecyclerView.Adapter<BaseViewHolder>{

	/**
	 * Passed to the banner view whenever position 0 is bound; stays null until setBanner is
	 * called.
	 */
	private List<BannerItem> mBanner;
	/**
	 * Stations shown from position 3 onward; null counts as zero station rows.
	 */
	private List<PileStation> mList; 
	
	/**
	 * Returned by getItemViewType and switched on in onCreateViewHolder; the station type is also
	 * what any position past 2 gets.
	 */
	private final int VIEWTYPE_BANNER = 1 , VIEWTYPE_ICONMENU = 2 ,
			VIEWTYPE_DIVIDER = 3 , VIEWTYPE_PILESTATION = 4;

	private LayoutInflater mInflater=null; 
	/**
	 * Used for colours, for starting activities and, by the map icon, cast to MainActivity.
	 */
	private Context mContext;
	
	
	/**
	 * 装载轮播图片的Holderview
	 *
	 */
	class BannerViewHolder extends BaseViewHolder{
		
		SwitchBannerView<BannerItem> mBannerView;
		
		public BannerViewHolder(View itemView) {
			super(itemView);
			mBannerView = (SwitchBannerView<BannerItem>) itemView.findViewById(R.id.banner);
		}
		
	}
	
	/**
	 * 功能菜单holderView;
	 */
	class IconMenuHolder extends BaseViewHolder {

		IconMenuItem mIconCharge;
		IconMenuItem mIconMap;
		IconMenuItem mIconAccount;
		IconMenuItem mIconCollect;

		public IconMenuHolder(View itemView) {
			super(itemView);
			mIconCharge = (IconMenuItem) itemView.findViewById(R.id.icon_sm);
			mIconMap = (IconMenuItem) itemView.findViewById(R.id.icon_map);
			mIconAccount = (IconMenuItem) itemView.findViewById(R.id.icon_account);
			mIconCollect = (IconMenuItem) itemView.findViewById(R.id.icon_collect);
		}

	}

	/**
	 * 分隔栏的Viewholder
	 */
	class DividerHolder extends BaseViewHolder{

		public DividerHolder(View itemView) {
			super(itemView);
		}
		
	}

	
	  /**
	   * Looks up the six station views once when the row is inflated, so binding only sets their
	   * contents.
	   */
	  class PileStationViewHolder extends BaseViewHolder {

		public ImageView ivHeader;
		public TextView tvTitle , tvAddress;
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
	
	
	
	/**
	 * 设置轮播图片
	 * @param banner
	 */
	public void setBanner(List<BannerItem> banner) {
		// Stores the caller's list reference; notifyDataSetChanged then rebinds every row, the
		// banner included.
		mBanner = banner;
		notifyDataSetChanged();
	}
	
	public void setList(List<PileStation> datas){
		// After this the row count is datas.size() + 3, or just 3 when datas is null.
		mList = datas;
		notifyDataSetChanged();
	}
	
	public MainFragmentAdapter(Context c){
		// Every holder layout is inflated through this one inflater.
		mInflater = LayoutInflater.from(c);
		mContext = c;
	}
	@Override
	public int getItemCount(){
		// banner, icon menu and divider come before the stations
		return mList != null?mList.size() + 3 : 3;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if(holder instanceof BannerViewHolder){
			BannerViewHolder bH = (BannerViewHolder) holder;
			bH.mBannerView.setData(mBanner);
		}else if(holder instanceof PileStationViewHolder){
			PileStationViewHolder vh = (PileStationViewHolder) holder;
			// The three fixed rows come first, so the station index is position - 3; for example,
			// position 5 reads mList.get(2). This must stay in step with getItemViewType and the
			// +3 in getItemCount.
			final PileStation ps = mList.get(position-3);
			vh.tvTitle.setText(ps.getName());
			vh.tvAddress.setText(ps.getAddress());
			// Yields text such as 直流桩(3/10), with getDcNouseSum() before the slash and getDcSum()
			// after it.
			String dcText = String.format("直流桩(%s/%s)",ps.getDcNouseSum(),ps.getDcSum());
			String acText = String.format("交流桩(%s/%s)",ps.getAcNouseSum(),ps.getAcSum());
			
			SpannableStringBuilder dcssb = new SpannableStringBuilder(dcText);
			// Colours only the text between "(" and the first "/": for 直流桩(3/10) that is indices 4
			// to 5, the single character 3.
			dcssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_tv_green)), dcText.indexOf("(")+1, dcText.indexOf("/"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			
			SpannableStringBuilder acssb = new SpannableStringBuilder(acText);
			acssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_tv_green)), acText.indexOf("(")+1, acText.indexOf("/"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			
			vh.tvDC.setText(dcssb);
			vh.tvAC.setText(acssb);
			// The distance text comes from LocationHelper, built from the station's latitude and
			// longitude.
			vh.tvDis.setText(LocationHelper.getInstance(mContext).getDistance(new LatLng(ps.getLat(), ps.getLon())));
			// The image URL is Config.UPLOAD joined with the station's photo path; mOptions shows
			// the default list image while loading and when the URI is empty.
			ImageLoader.getInstance().displayImage(Config.UPLOAD + ps.getPhotoPath(), vh.ivHeader, mOptions);
		
			// A fresh listener is set on each bind, so a recycled row always opens the station it
			// currently shows.
			vh.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, PileStationDetailActivity.class);
					// The detail screen receives the whole station object under the key "station".
					i.putExtra("station", ps);
					mContext.startActivity(i);					
				}
			});
		}else if(holder instanceof IconMenuHolder){
			
			// All four icons get the same listener, which tells them apart by view id.
			IconMenuHolder vh = (IconMenuHolder) holder;
			vh.mIconCharge.setOnClickListener(mListener);
			vh.mIconMap.setOnClickListener(mListener);
			vh.mIconAccount.setOnClickListener(mListener);
			vh.mIconCollect.setOnClickListener(mListener);
		}
	}
	
	/**
	 * Built once per adapter and reused for every station image; loaded images are also cached on
	 * disc.
	 */
	protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.list_img_default)
	.showStubImage(R.drawable.list_img_default)
	.cacheOnDisc()
	.build();
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.icon_sm : {
				Intent intent = new Intent(mContext, MipcaActivityCapture.class);
				// The scan screen is started through PermissionHelper with request code 0.
				PermissionHelper.getHelper().startActivityForResult(mContext, intent, 0);
			}
				break;
				
			case R.id.icon_map:
				((MainActivity)mContext).getPager().setCurrentItem(1, true);
				break;
				
			case R.id.icon_account: {
				Intent aIntent = new Intent(mContext, MyWalletActivity.class);
				// Wallet and collection screens are both opened through PermissionHelper.
				PermissionHelper.getHelper().startActivity(mContext, aIntent);
			}
				break;
				
			case R.id.icon_collect:{
				Intent cIntent = new Intent(mContext , CollectActivity.class);
				PermissionHelper.getHelper().startActivity(mContext, cIntent);
			}
				break;
			case R.id.btn_charge_state: {
				Intent i = new Intent(mContext, ChargeMonitorActivity.class);
				mContext.startActivity(i);
			}
				break;
			
			default:
				break;
			}
		}
	};

	

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder = null;
		// 创建一个ViewHolder
		
		switch(viewType){
		case VIEWTYPE_BANNER:
			holder = new BannerViewHolder(mInflater.inflate(R.layout.item_main_baner,parent ,false));
			break;
		case VIEWTYPE_ICONMENU:
			holder = new IconMenuHolder(mInflater.inflate(R.layout.item_main_icon_menu, parent ,false));
			break;
		case VIEWTYPE_DIVIDER:
			holder = new DividerHolder(mInflater.inflate(R.layout.item_main_divider ,parent ,false));
			break;
			
		// Covers VIEWTYPE_PILESTATION and any other value, so every position past 2 gets a station
		// row.
		default :
			holder = new PileStationViewHolder(mInflater.inflate(R.layout.lv_item_pile_station, parent,false));
			break;
		}

		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Starting from the station type means only positions 0, 1 and 2 need cases; position 3 is
		// the first station, mList.get(0).
		int type = VIEWTYPE_PILESTATION;
		switch (position) {
		case 0:
			type = VIEWTYPE_BANNER;
			break;
		case 1:
			type = VIEWTYPE_ICONMENU;
			break;
		case 2:
			type = VIEWTYPE_DIVIDER;
			break;
		}
		return type;
	}


}
