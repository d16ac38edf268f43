/*
 * Shows the about screen with the app version and four list items: protocol, share, customer
 * service and update check. initView writes the version label and posts the current version to
 * "version/updateVersion". On success, verHandler stores the download address and sets hasUpdate,
 * which onClick reads when the check item is tapped. Confirming the update downloads the APK
 * through mHandler, whose callbacks drive a progress dialog. Its onFinish then launches the
 * installer and closes this activity.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.util.FileUtil;
import com.zalmetec.sunny.util.UiUtil;
import com.zalmetec.sunny.widget.ClickableListItem;

public class AboutActivity extends ToolBarActivity implements
		View.OnClickListener {

	/**
	 * All four items share this activity as click listener; onClick tells them apart by view id.
	 */
	ClickableListItem cliProtocol,cliShare,cliService,cliCheck;
	TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
	
	@Override
	protected void initView() {
		cliProtocol = (ClickableListItem) findViewById(R.id.cli_yhxy);
		cliShare = (ClickableListItem) findViewById(R.id.cli_share);
		cliService = (ClickableListItem) findViewById(R.id.cli_kefu);
		cliCheck = (ClickableListItem) findViewById(R.id.cli_check);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// getVersion returns null when the package lookup throws, and String.format then prints
		// "null" after the label.
		tv_version.setText(String.format("版本号:%s", getVersion()));
		cliProtocol.setOnClickListener(this);
		cliShare.setOnClickListener(this);
		cliService.setOnClickListener(this);
		cliCheck.setOnClickListener(this);
		JSONObject js = new JSONObject();
		js.put("versionNo", getVersion());
		// The reply goes to verHandler; until it succeeds hasUpdate stays false, so the check item
		// only reports being up to date.
		HttpConnection.getConnection().httpPostViaJson("version/updateVersion",js, verHandler);
	}

	@Override
	protected String getTbTitle() {
		return "关于";
	}

	
	String version_name;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cli_yhxy:
			Intent proIntent = new Intent(this,ProtocolActivity.class);
			startActivity(proIntent);
			break;
		case R.id.cli_share:
			showShare();
			break;
		case R.id.cli_check:
			// Set only by verHandler, so a tap before the version reply arrives shows the
			// up-to-date toast.
			if (hasUpdate) {
				DialogHelper.showDialog(AboutActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogHelper.dismiss();
								// The URL is Config.UPLOAD followed by the server's loadAddress,
								// and the file is saved as Sunny.apk in the cache path, the same
								// name installApk opens.
								HttpConnection
										.getConnection()
										.download(FileUtil
												.getNetroidCachePath(),
												"Sunny.apk",
												new StringBuilder(Config.UPLOAD)
														.append(loadAddress)
														.toString(), mHandler);
							}
						}, null, true, new String[] { "是否进行版本更新?" });
			} else{
				UiUtil.toast("当前已是最新版本");
			}
			break;
		case R.id.cli_kefu:
			DialogHelper.showDialog(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials straight away without the dialer screen, so the dialog
					// above serves as the user's confirmation.
					Intent serIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
					startActivity(serIntent);
					DialogHelper.dismiss();
				}
			}, null, true, new String[]{"需要拨打客服吗？","000-00000000"});
		default:
			break;
		}
	}
	/**
	 * Reads versionName of this app's own package; flag 0 asks for no extra package details.
	 */
	public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	/**
	 * progressView is filled in onStart and only then can onProcess update the bar and text.
	 */
	private ResultHandler mHandler = new ResultHandler() {
		View progressView;

		@Override
		protected void onProcess(long writeByte, long total) {
			// The bar uses truncating long division and the text rounds up, so 1000 of 3000 bytes
			// shows bar 33 and text "34 %".
			if (progressView != null) {
				((ProgressBar) progressView.findViewById(R.id.progress_bar))
						.setProgress((int) (writeByte * 100 / total));
				((TextView) progressView.findViewById(R.id.tv_progress))
						.setText(String
								.format("%.0f %%", Math.ceil((float) writeByte
										/ total * 100f)));
			}
		}

		@Override
		protected void onStart() {
			progressView = DialogHelper.showLoadingDialog(AboutActivity.this, "正在下载",0);
		}

		@Override
		protected void onFinish() {
			// Closes the progress dialog and clears the "new version" subtitle before handing the
			// file to the installer and finishing.
			DialogHelper.dismiss();
			cliCheck.setSubTitle("");
			installApk();
			finish();
		}

		@Override
		protected void onSuccess(String data) {

		}
	};
	
	private boolean hasUpdate = false;
	/**
	 * The response's "body" field is itself a JSON string and is parsed a second time. Any reply
	 * reaching onSuccess sets hasUpdate; no comparison with the local version happens here.
	 */
	private ResultHandler verHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			String data = JSON.parseObject(response).getString("body");
			JSONObject _data = JSON.parseObject(data);
			mVerName = _data.getString("versionName");
			loadAddress = _data.getString("loadAddress");
			cliCheck.setSubTitle("发现新版本");
			hasUpdate = true;
		}
	};
	
	/**
	 * Initialises the share SDK on every call, then fills a one-key share panel with fixed title,
	 * text, image path and links.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText("这里是阳光充电");
		oks.setImagePath("/sdcard/test.jpg");
		oks.setUrl("http://sharesdk.cn");
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");

		oks.show(this);
	}
	/**
	 * Both are filled by verHandler; loadAddress is appended to Config.UPLOAD for the download.
	 */
	String mVerName,loadAddress;
	public void installApk() {//安装
		new Thread() {

			public void run() {

				// 下载完毕进行安装
				Intent i = new Intent(Intent.ACTION_VIEW);

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://"
						+ FileUtil.getNetroidCachePath() + "/"
						+ "Sunny.apk"),
						"application/vnd.android.package-archive");

				startActivity(i);
			};

		}.start();

	}

}
