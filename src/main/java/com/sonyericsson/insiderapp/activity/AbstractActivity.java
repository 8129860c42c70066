package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

public abstract class AbstractActivity extends Activity {

	private static final String TAG = LogHelper.createTag(AbstractActivity.class);

	public static final String RESTART_INTENT = "com.sonyericsson.insiderapp.activity.RESTART";

	protected enum ActivityAnimation {
		NONE, RIGHT_TO_LEFT, FADE_IN, TOP_TO_BOTTOM, LEFT_TO_RIGHT
	}

	/**
	 * Returns whether or not this activity requires external resources.
	 * Examples of external resources are those loaded by the FrameLoader
	 * activity.
	 * 
	 * If external resources is required, and they are not available when the
	 * activity is started, then it will skip initializing the activity and
	 * redirect the user to FrameLoader instead so that requires data can be
	 * loaded.
	 * 
	 * @return true if external resources are required
	 */
	protected abstract boolean requiresExternalResourcesInitialized();

	protected abstract boolean showOptionsMenu();

	public boolean showAmba(InsiderContentAdpater adapter) {
		User user = adapter.getCurrentUser();

		// True only for a logged-in ambassador (flag value 1) when a non-empty ambassador headline
		// is configured.
		if (	user != null &&
				user.isLoggedIn() &&
				user.getAmbassador().intValue() == 1 &&
				GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline().length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// When false, no items are added, and returning false keeps the menu from being shown.
		boolean show = showOptionsMenu();
		if (show) {

			InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
			User currentUser = contentAdpater.getCurrentUser();

			SyncContentAdapter syncContentAdpater = new SyncContentAdapter(getApplicationContext());
			boolean hasTablets = syncContentAdpater.hasTablets(currentUser.getCcLc());
			boolean hasUxCatalogue = syncContentAdpater.hasUxCatalogue(currentUser.getCcLc());

			com.sonyericsson.insiderapp.assets.model.appframe.Menu menuText = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getMenu();

			MenuItem mnu1 = menu.add(0, 0, 0, menuText.getLine1Left());
			mnu1.setIcon(R.drawable.menu_home); // Home
			MenuItem mnu2 = menu.add(0, 1, 1, menuText.getLine1Right());
			mnu2.setIcon(R.drawable.menu_phones); // Mobile Phones

			if (hasTablets) {
				MenuItem mnu5 = menu.add(0, 2, 2, GlobalContext.INSTANCE.getAddon3Strings().getTablet().getMenu());
				mnu5.setIcon(R.drawable.menu_tablets); // Tablets
			}

			if (hasUxCatalogue) {
				MenuItem mnu6 = menu.add(0, 3, 3, GlobalContext.INSTANCE.getUxcatalogue().menu);
				mnu6.setIcon(R.drawable.sony_world_menu_icon); // UX Catalogue
			}

			// The third argument is display order, not the id. The menu shows Home, Phones,
			// Tablets, UX Catalogue, Ambassador (4), Settings (5), Contact (6), Profile (7). Ids
			// must stay in step with the cases in onOptionsItemSelected.
			MenuItem mnu3 = menu.add(0, 4, 6, menuText.getLine2Left());
			mnu3.setIcon(R.drawable.menu_contact); // Contact

			MenuItem mnu4 = menu.add(0, 5, 5, menuText.getLine2Right());
			mnu4.setIcon(R.drawable.menu_settings); // Settings
			MenuItem mnu5 = menu.add(0, 6, 7, getApplicationStrings().getSettings().getMenu().getProfileMenu().getFunction());
			mnu5.setIcon(R.drawable.menu_profile); // My profile

			if (showAmba(contentAdpater)) {
				MenuItem mnu6 = menu.add(0, 7, 4, GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline());
				mnu6.setIcon(R.drawable.menu_amba); // Ambassador
			}
		}
		return show;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		// These ids match those given in onCreateOptionsMenu. An unknown id falls through with
		// processed false, so the activity stays open and the framework may handle the item.
		switch (item.getItemId()) {
		case 0: // Home
			startActivity(Home.class, ActivityAnimation.FADE_IN);
			processed = true;
			break;
		case 1: // Mobile phones
			startActivity(PhonesNew.class, ActivityAnimation.FADE_IN);
			processed = true;
			break;
		case 2: // Tablets
			// Tablets reuse PhonesNew, with extra_tablet marking the tablet listing.
			Intent intent = new Intent(getApplicationContext(), PhonesNew.class);
			intent.putExtra("extra_tablet", true);
			startActivity(intent);
			this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			processed = true;
			break;
		case 3: // Adoption UX
			startActivity(UxCatalogueIntro.class, ActivityAnimation.FADE_IN);
			processed = true;
			break;
		case 4: // Contact
			startActivity(Contact.class, ActivityAnimation.FADE_IN);
			processed = true;
			break;
		case 5: // Settings
			startActivity(isTablet(this.getApplicationContext()) ? TabSettings.class : Settings.class, ActivityAnimation.FADE_IN);
			processed = true;
			break;
		case 6: // Profile
			Intent i6 = new Intent(getApplicationContext(), Home.class);
			i6.putExtra("tab_profile", true);
			// The passed intent is the one started, so its extra reaches Home and picks the tab to
			// open.
			startActivity(Home.class, ActivityAnimation.FADE_IN, i6);
			processed = true;
			break;
		case 7: // Amba
			Intent i7 = new Intent(getApplicationContext(), Home.class);
			i7.putExtra("tab_amba", true);
			startActivity(Home.class, ActivityAnimation.FADE_IN, i7);
			processed = true;
			break;

		}
		// After any handled item, this activity is finished, so Back does not return to it.
		if (processed) this.finish();
		return processed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lock the orientation, except for Training and Video
		if (!(this instanceof Training || this instanceof Video)) {
			if (!isTablet(getApplicationContext())) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		// check if we can read the insider files directory.
		// try to handle it if it fails.
		if (requiresExternalResourcesInitialized()) {

			// Both redirect branches return before the receiver is created, so receiver stays null
			// and onDestroy skips unregistering.
			if (!FileUtil.isInsiderFilesDirAccessible(getApplicationContext())) {
				Log.d(TAG, "insider file dir is not accessible, redirecting...");
				// go to FrameLoader and reload external resources
				startActivity(FrameLoader.class, ActivityAnimation.NONE);
				finish();
				return;
			} else if (!GlobalContext.INSTANCE.isXmlInitialized()) {
				Log.d(TAG, "xml objects are required but not initialized, redirecting...");
				// go to FrameLoader and reload external resources
				startActivity(FrameLoader.class, ActivityAnimation.NONE);
				finish();
				return;
			} else {
				// register broadcast receiver so we can restart the app if we
				// receive the RESTART_INTENT broadcast

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(RESTART_INTENT);

				// The receiver is created only when external resources are required and already
				// loaded. It finishes this activity on the restart broadcast.
				receiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						Log.d(TAG, "received broadcast: " + RESTART_INTENT);
						// only perform the restart if the subclass actually
						// requires the external resources
						if (requiresExternalResourcesInitialized()) {
							Log.d(TAG, "finishing current activity");
							finish();
						}
					}
				};
				Log.d(TAG, "register broadcast receiver: " + RESTART_INTENT);
				registerReceiver(receiver, intentFilter);
			}
		}
	}

	private BroadcastReceiver receiver;

	protected void startActivity(final Class<? extends Activity> activity, final ActivityAnimation animation) {
		Intent intent = new Intent(getApplicationContext(), activity);
		startActivity(activity, animation, intent);
	}

	protected void startActivity(final Class<? extends Activity> activity, final ActivityAnimation animation, Intent intent) {

		switch (animation) {
			case NONE:
				// setFlags replaces any flags already set on the intent rather than adding to
				// them.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				break;
		}

		startActivity(intent);

		// overridePendingTransition only takes effect when called right after startActivity, so
		// the transition is applied after the start. NONE is handled before the start through the
		// intent flag instead.
		switch (animation) {
			case RIGHT_TO_LEFT:
				this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
				break;
			case FADE_IN:
				this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
				break;
			case TOP_TO_BOTTOM:
				this.overridePendingTransition(R.anim.activity_top_to_bottom_in, R.anim.activity_top_to_bottom_out);
				break;
			case LEFT_TO_RIGHT:
				this.overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
				break;
		}
	}

	/**
	 * Sets the text of the given TextView and applies the app font style.
	 * 
	 * @param view
	 *            the TextView
	 * @param text
	 */
	protected void setTextViewText(View view, String text) {
		((TextView) view).setText(text);
		FontUtil.styleView(view);
	}

	/**
	 * a version of the above, which looks up the TextView by id
	 * 
	 * @param id
	 *            resource id
	 * @param text
	 */
	protected void setTextViewText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
		FontUtil.styleView(tv);
	}

	protected void setBoldTextViewText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
		FontUtil.setTypewriterTypeface(tv);
	}

	/**
	 * a version of the above, which looks up the TextView by id, but with a
	 * parent view
	 * 
	 * @param parent
	 *            View inhereting from ViewGroup
	 * @param id
	 *            resource id
	 * @param text
	 */
	protected void setTextViewText(View parent, int id, String text) {
		TextView tv = (TextView) parent.findViewById(id);
		tv.setText(text);
		FontUtil.styleView(tv);
	}

	protected void setBoldTextViewText(View parent, int id, String text) {
		TextView tv = (TextView) parent.findViewById(id);
		tv.setText(text);
		FontUtil.setTypewriterTypeface(tv);
	}

	protected Messages getMessageStrings() {
		return GlobalContext.INSTANCE.getApplicationStrings().getMessages();
	}

	protected ApplicationStrings getApplicationStrings() {
		return GlobalContext.INSTANCE.getApplicationStrings();
	}

	protected void destoryListViewAdapter(AdapterView listView) {
		// Detaches the adapter so the list no longer holds it. A null list is ignored.
		if (listView != null) listView.setAdapter(null);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "onLowMemory");
	}

	@Override
	protected void onDestroy() {
		// receiver is null when onCreate redirected or resources were not required, so there is
		// nothing to unregister.
		if (receiver != null) {
			Log.d(TAG, "unregister broadcast receiver: " + RESTART_INTENT);
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start and stop reports are paired in onStart and onStop so Analytics sees each visible
		// period of the activity.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (!isTablet(getApplicationContext())) {

		}
	}

	/**
	 * True only for the xlarge size class, so large screens count as phones here. The mask
	 * isolates the size bits of screenLayout, and >= also admits any bigger size class.
	 */
	public static boolean isTablet(final Context ctx) {
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
