/*
 * Lists the items of one category, chosen by the CT_PK extra, with an InMobi banner, and decides
 * from the shape of a tapped URL how the stream is played. Formats that PlayerActivity handles
 * open it directly. Other formats open a dialog that offers either the MyPlayer activity or an
 * external player, found by package with the free edition tried before the paid one and a store
 * prompt when neither is installed. Back returns to CategoryListActivity, and a resume after
 * GlobalAppData.loggingOut was set finishes the screen.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.db.ItemDAO;
import com.evmezo.livetv.db.pojo.Item;
import com.evmezo.livetv.utils.GAnalytics;
import com.evmezo.livetv.utils.Utils;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import java.util.List;

public class ItemListActivity extends Activity implements AdapterView.OnItemClickListener {
	private IMAdRequest mAdRequest;
	private IMAdView mIMAdView;
	int itemsPlayCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		ItemDAO itemDao = new ItemDAO(this);
		int ctPK = 0;
		Bundle extras = getIntent().getExtras();
		// Without extras the key stays 0, and the DAO is queried with that value.
		if (extras != null) {
			ctPK = extras.getInt("CT_PK");
		}

		List<Item> items = itemDao.getItemByPk(ctPK);
		ItemListAdapter adapter = new ItemListAdapter(this, items);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadInmobiAd();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Item item = (Item) parent.getItemAtPosition(position);
		String playerURL = item.getUrl();

		itemsPlayCount++;

		if (playerURL.startsWith("vnd.youtube") || playerURL.endsWith(".m3u8")
				|| playerURL.endsWith(".m3u8?bitrate=800")
				|| playerURL.endsWith(".mp4") || playerURL.startsWith("rtsp:")
				|| playerURL.startsWith("mmp:")) {
			Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
			intent.putExtra("TV_LINK", playerURL);
			startActivity(intent);
		} else if (playerURL.startsWith("rtmp")
				|| playerURL.endsWith(".avi") || playerURL.endsWith(".mkv")
				|| playerURL.endsWith(".flv") || playerURL.startsWith("http:")
				|| playerURL.startsWith("mms:")) {
			// Links using rtmp, mms or plain http, and links ending in avi, mkv or flv, let the
			// user pick a player.
			createPlayDailog(playerURL);
		}
	}

	private void openMXPlayerDownloadDialog() {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(this);
		downloadDialog.setTitle("Down load MX Player");
		downloadDialog
				.setMessage("This link can be played only with MX Player . Click below button to get MX Player from Google Play.");

		downloadDialog.setPositiveButton("Get MX Player",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getMXPlayer();
					}
				});

		AlertDialog dailog = downloadDialog.create();
		dailog.show();
	}

	/**
	 * Opens the store page of the free MX Player edition.
	 */
	private void getMXPlayer() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
		startActivity(intent);
	}

	private void loadInmobiAd() {
		mIMAdView = (IMAdView) findViewById(R.id.imAdview);
		mAdRequest = new IMAdRequest();
		mIMAdView.setIMAdRequest(mAdRequest);
		mIMAdView.loadNewAd(mAdRequest);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reuturnVal;
		// Consuming the back press and starting the category list keeps the user on that screen,
		// so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getBaseContext(),
					CategoryListActivity.class);
			startActivity(intent);
			reuturnVal = true;
		} else {
			reuturnVal = super.onKeyDown(keyCode, event);
		}
		return reuturnVal;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this, getString(R.string.app_name) + "/ItemListingPage");
		if (GlobalAppData.loggingOut)
			finish();
	}

	private void createPlayDailog(final String playerURL) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.play_dailog);

		TextView mxPlayer = (TextView) dialog
				.findViewById(R.id.play_with_mx_player);
		mxPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Both editions are checked before choosing. The free one is preferred when both
				// are installed, and the two use different activity class names in their
				// ComponentName.
				boolean isMXPlayerFreeExists = Utils.isPackageExisted(
						ItemListActivity.this, "com.mxtech.videoplayer.ad");
				boolean isMXPlayerPaidExists = Utils.isPackageExisted(
						ItemListActivity.this, "com.mxtech.videoplayer.pro");

				if (isMXPlayerFreeExists) {
					Intent mxFree = new Intent(Intent.ACTION_VIEW);
					mxFree.setComponent(new ComponentName(
							"com.mxtech.videoplayer.ad",
							"com.mxtech.videoplayer.ad.ActivityScreen"));
					mxFree.setData(Uri.parse(playerURL));
					startActivity(mxFree);
				} else if (isMXPlayerPaidExists) {
					Intent mxPaid = new Intent(Intent.ACTION_VIEW);
					mxPaid.setComponent(new ComponentName(
							"com.mxtech.videoplayer.pro",
							"com.mxtech.videoplayer.ActivityScreen"));
					mxPaid.setData(Uri.parse(playerURL));
					startActivity(mxPaid);
				} else {
					// Neither edition is installed, so the user is offered the store page of the
					// free edition.
					openMXPlayerDownloadDialog();
				}
			}
		});

		TextView nativePlayer = (TextView) dialog.findViewById(R.id.play_with_native_player);
		nativePlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each option dismisses the dialog before launching, so returning to this screen
				// shows the list rather than the dialog.
				dialog.dismiss();
				// MyPlayer receives the URL under the same TV_LINK key that PlayerActivity uses.
				Intent intent = new Intent(getBaseContext(), MyPlayer.class);
				intent.putExtra("TV_LINK", playerURL);
				startActivity(intent);
			}
		});
		
		dialog.show();
	}
}
