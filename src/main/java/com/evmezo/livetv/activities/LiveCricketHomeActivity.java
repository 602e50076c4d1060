/*
 * Runs the app's home screen: onCreate makes it full screen, counts the launch, may show an
 * upgrade prompt and the first-run terms dialog, wires the buttons and loads a banner ad. Shared
 * data comes from DataRepo, whose static upgradeObj, when set, supplies the version to compare, up
 * to three promoted apps and other share, rating and upgrade links. Every button click passes
 * through onClick, which can divert it to a rating prompt first. The back key opens an exit screen
 * when promo rows are stored locally, and a quit dialog otherwise.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.db.BaseDAO;
import com.evmezo.livetv.db.CategoryDAO;
import com.evmezo.livetv.db.DBSQLiteHelper;
import com.evmezo.livetv.db.pojo.Category;
import com.evmezo.livetv.utils.DataRepo;
import com.evmezo.livetv.utils.GAnalytics;
import com.evmezo.livetv.utils.PromoObj;
import com.evmezo.livetv.utils.UpgradeObject;
import com.evmezo.livetv.utils.Utils;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.startapp.android.publish.StartAppAd;

import java.util.List;
import java.util.Random;

public class LiveCricketHomeActivity extends Activity implements
		View.OnClickListener {

	private boolean isShown = false;

	Dialog dialog = null;

	/**
	 * The package name is appended at the end of onCreate; the share and promo handlers fall back
	 * to this link.
	 */
	private String downloadLink = "https://play.google.com/store/apps/details?id=";
	private String sharestory = "Download and Enjoy Live Cricket TV and 100+ working tv channels for Free.";
	/**
	 * Set in onCreate before any listener is attached, so the click handlers and dialogs can use
	 * it.
	 */
	private DataRepo dataRepo;
	private IMAdView mIMAdView;
	private IMAdRequest mAdRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.home_page);
		// A logout flag left set would make onResume finish this screen at once, so creation
		// clears it.
		if (GlobalAppData.loggingOut) {
			GlobalAppData.loggingOut = false;
		}
		dataRepo = DataRepo.getInstance(getApplicationContext());
		GAnalytics.StartAnalytics(this);
		// Counts this launch; the rating prompt in onClick reads the count.
		dataRepo.getNumberOfTimesAppLaunched();
		UpgradeObject upObj = DataRepo.upgradeObj;
		if (null != upObj) {
			String existingVer = dataRepo.getApplicationVersion();
			// An upgrade is offered only when dataRepo reports a version and it differs from the
			// feed's: 1.2 against 1.3 opens the dialog, while a null reported version skips it.
			if (null != existingVer && !existingVer.equals(upObj.getVersion())) {
				openUpgradeDialog();
			}
		}

		// The terms dialog shows until Accept records the first load as done.
		if (dataRepo.isItFisrtTimeLoad()) {
			showLegalAgreementPopUp();
		}
		StartAppAd.init(LiveCricketHomeActivity.this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID");

		Button continueButton = (Button) this.findViewById(R.id.website);
		continueButton.setOnClickListener(this);

		Button rateButton = (Button) this.findViewById(R.id.rateus);
		rateButton.setOnClickListener(this);

		Button shareButton = (Button) this.findViewById(R.id.shareus);
		shareButton.setOnClickListener(this);

		// Show up to three promoted apps supplied by the upgrade info
		if (null != upObj && upObj.getPromoObj() != null) {
			List<PromoObj> promo = upObj.getPromoObj();
			// Each slot needs the list to hold at least that many entries, so a list of two fills
			// otherapps0 and otherapps1 and leaves the third button as the layout set it.
			if (promo.size() >= 1) {
				Button otherApps1 = (Button) this
						.findViewById(R.id.otherapps0);
				otherApps1.setText(promo.get(0).getTitle());
				otherApps1.setVisibility(View.VISIBLE);
				otherApps1.setOnClickListener(this);
			}

			if (promo.size() >= 2) {
				Button otherApps2 = (Button) this
						.findViewById(R.id.otherapps1);
				otherApps2.setText(promo.get(1).getTitle());
				otherApps2.setVisibility(View.VISIBLE);
				otherApps2.setOnClickListener(this);
			}

			if (promo.size() >= 3) {
				Button otherApps3 = (Button) this
						.findViewById(R.id.otherapps2);
				otherApps3.setText(promo.get(2).getTitle());
				otherApps3.setVisibility(View.VISIBLE);
				otherApps3.setOnClickListener(this);
			}
		}

		// onCreate runs once per instance, so the package name is appended once, and before any
		// click handler can read the link.
		downloadLink += getPackageName();
		loadInmobiAd();

	}

	/**
	 * Binds a new ad request to the banner view from the layout and asks it to load.
	 */
	private void loadInmobiAd() {

		mIMAdView = (IMAdView) findViewById(R.id.imAdview);
		mAdRequest = new IMAdRequest();
		mIMAdView.setIMAdRequest(mAdRequest);
		mIMAdView.loadNewAd(mAdRequest);

	}

	/**
	 * The dialog is made non-cancelable, so back does not close it; the user must choose Accept or
	 * Decline to go on.
	 */
	private void showLegalAgreementPopUp() {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_legal_agreement);
		dialog.setTitle(null);
		dialog.setCancelable(false);
		TextView appTitle = (TextView) dialog.findViewById(R.id.appTitle);
		appTitle.setText("Welcome to \"" + getString(R.string.app_name)
				+ "\"\n");
		TextView termsText = (TextView) dialog
				.findViewById(R.id.pwdYutubeTxt);
		termsText.setText(R.string.terms_and_condition);
		TextView dialogContent = (TextView) dialog
				.findViewById(R.id.dialogContent);
		dialogContent.setText("By clicking \"Accept\", I agree to the\n ");
		Button readFull = (Button) dialog.findViewById(R.id.readFullTerms);
		readFull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the summary layout and shows the web view with the policy page bundled in
				// the app's assets.
				RelativeLayout detailLayout = (RelativeLayout) dialog
						.findViewById(R.id.detailLayout);
				detailLayout.setVisibility(View.GONE);
				TextView loadingText = (TextView) dialog
						.findViewById(R.id.loadingTxt);
				loadingText.setVisibility(View.VISIBLE);
				WebView webview = (WebView) dialog.findViewById(R.id.webView);
				webview.setVisibility(View.VISIBLE);
				webview.loadUrl("file:///android_asset/legal_agreement/policy.html");
			}
		});
		Button acceptButton = (Button) dialog.findViewById(R.id.accept);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dataRepo.commitFisrtTimeLoad(false);
			}
		});

		Button declineButton = (Button) dialog.findViewById(R.id.decline);
		declineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining closes the home screen along with the dialog.
				LiveCricketHomeActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Routes each button by its view id; when the rating check fires it consumes the click, so the
	 * chosen action does not run.
	 */
	@Override
	public void onClick(View v) {
		// After a few launches, ask for a rating before any other action
		if (!dataRepo.isRatingDone()) {
			// With DataRepo.launches at 4 and no rating recorded, tapping website opens the rate
			// dialog instead, while tapping rateus still reaches rateApp below, which records the
			// rating and stops later prompts.
			if (DataRepo.launches > 3 && v.getId()!= R.id.rateus) {
				openRateDialog();
				return;
			}
		}
		
		
		if (v.getId() == R.id.website) {
			BaseDAO baseDao = new BaseDAO(this);
			
			// The category list is used only when the database exists and both the category and
			// item tables hold rows; otherwise the fixed stream page opens in WebViewActivity.
			if (Utils.isDBExists(this) && baseDao.isTableDataExists(DBSQLiteHelper.TABLE_TV_CATEGORY) && baseDao.isTableDataExists(DBSQLiteHelper.TABLE_TV_ITEMS)) {
				CategoryDAO catDao = new CategoryDAO(this);
				Category topCategory = catDao.getFirstCategory();
				// A first category whose key is 1 also leads to the fixed stream page; any other
				// key opens ItemListActivity for that category through the CT_PK extra.
				if (topCategory.getPk() != 1) {
					Intent intent = new Intent(getBaseContext(), ItemListActivity.class);
					intent.putExtra("CT_PK", topCategory.getPk());
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
				intent.putExtra("TV_LINK", "http://www.streams.example/tv/t20/t20-sports.html");
				startActivity(intent);
			} else {
				Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
				intent.putExtra("TV_LINK", "http://www.streams.example/tv/t20/t20-sports.html");
				startActivity(intent);
			}
		} else if (v.getId() == R.id.shareus) {
			// The feed's share URL replaces this app's store link in the share text.
			String downlLink = downloadLink;
			UpgradeObject upgradeObj = DataRepo.upgradeObj;
			if (null != upgradeObj) {
				downlLink = upgradeObj.getShareUrl();
			}
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = sharestory + " --> Download the app "
					+ downlLink;
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Tamil Live TV HD");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			// Request code 1 lets onActivityResult record the share when the chooser returns.
			startActivityForResult(
					Intent.createChooser(sharingIntent, "Share via"), 1);
		} else if (v.getId() == R.id.rateus) {
			rateApp();
		} else if (v.getId() == R.id.otherapps0 || v.getId() == R.id.otherapps1
				|| v.getId() == R.id.otherapps2) {
			String link = downloadLink;
			UpgradeObject upObj = DataRepo.upgradeObj;
			// The pressed button's index picks the matching promo entry; the store link stays only
			// when upgradeObj is null.
			if (upObj != null) {
				if (v.getId() == R.id.otherapps0) {
					link = upObj.getPromoObj().get(0).getUrl();
				} else if (v.getId() == R.id.otherapps1) {
					link = upObj.getPromoObj().get(1).getUrl();
				} else {
					link = upObj.getPromoObj().get(2).getUrl();
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}
	}

	/**
	 * Stops the analytics tracker's session when this screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoogleAnalyticsTracker.getInstance().stopSession();
	}

	/**
	 * Logs a page view each time the screen returns to the foreground, and finishes it if the
	 * logout flag has been set since onCreate cleared it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this, getString(R.string.app_name) + "/HomePage");
		if (GlobalAppData.loggingOut) {
			finish();
		}
	}

	/**
	 * Records the rating before leaving so the prompt in onClick stops; the market URI for this
	 * package is replaced by the feed's share URL when Utils.isEmpty reports that URL as
	 * non-empty.
	 */
	private void rateApp() {
		dataRepo.commitRatingDone(true);
		String link = "market://details?id=" + getPackageName();
		UpgradeObject upgradeObj = DataRepo.upgradeObj;
		if (null != upgradeObj && !Utils.isEmpty(upgradeObj.getShareUrl())) {
			link = upgradeObj.getShareUrl();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		startActivity(intent);
	}

	/**
	 * Finishes this screen and then kills the process, which ends every activity running in it.
	 */
	private void exitApp() {
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Shown on back when no promo items are stored; either way the two buttons call exitApp and
	 * rateApp, and only which one is positive changes.
	 */
	private void openQuitDialog() {
		AlertDialog.Builder quitDialog = new AlertDialog.Builder(this);
		quitDialog.setTitle(R.string.app_name);
		// Randomly swap the positions of the quit and rate buttons
		int num = new Random().nextInt(2);

		// nextInt(2) yields 0 or 1, so each order appears about half the time.
		if (num == 0) {
			quitDialog.setPositiveButton("OK, Quit!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
						}
					});
			quitDialog.setNegativeButton("Rate US",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							rateApp();
						}
					});

		} else {

			quitDialog.setPositiveButton("Rate US",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							rateApp();
						}
					});
			quitDialog.setNegativeButton("OK, Quit!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
						}
					});
		}

		AlertDialog dailog = quitDialog.create();
		dailog.show();
	}

	/**
	 * Back is always reported as handled, so the default finish never runs; which exit path opens
	 * depends on whether the promo items table holds rows. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseDAO baseDao = new BaseDAO(this);
			boolean isExists = baseDao.isTableDataExists(DBSQLiteHelper.TABLE_TV_PROMO_ITEMS);
			if (isExists) {
				Intent intent = new Intent(getBaseContext(), ExitActivity.class);
				this.startActivity(intent);
			} else {
				openQuitDialog();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Records a share whenever the chooser returns, whatever the result code, since only the
	 * request code is checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			dataRepo.commitShare(true);
		}
	}

	/**
	 * Offers a single upgrade button; its click reads DataRepo.upgradeObj again and opens the
	 * upgrade URL only if the object is still set.
	 */
	private void openUpgradeDialog() {
		final UpgradeObject obj = DataRepo.upgradeObj;
		if (null != obj) {
			AlertDialog.Builder upgradeDialog = new AlertDialog.Builder(this);
			upgradeDialog.setTitle(" Upgrade Application ");
			upgradeDialog.setMessage(obj.getNewFeatures());
			upgradeDialog.setPositiveButton("Upgrade App!!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UpgradeObject obj = DataRepo.upgradeObj;
							if (null != obj) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(obj.getUpgradeUrl()));
								startActivity(intent);
							}
						}
					});
			AlertDialog dailog = upgradeDialog.create();
			// Size and gravity are set on the created dialog's window so it wraps its content and
			// sits centered when shown.
			Window window = dailog.getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);

			dailog.show();
		}
	}

	/**
	 * Offers only a rate button; closing it without rating leaves the rating unrecorded, so the
	 * next click after more than three launches opens it again.
	 */
	private void openRateDialog() {
		AlertDialog.Builder rateDialog = new AlertDialog.Builder(this);
		rateDialog.setTitle(" Rate App ");
		rateDialog.setMessage("If you enjoy using App , please take a moment to rate it. Thanks for your support!");
		rateDialog.setPositiveButton("Rate App!!",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rateApp();
					}
				});
		AlertDialog dailog = rateDialog.create();
		Window window = dailog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dailog.show();
	}
}
