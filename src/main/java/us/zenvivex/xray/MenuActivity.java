/*
 * Runs the start menu: four main buttons, a how-to overlay and a panel for choosing which x-ray to
 * show. The state field records which of these is showing, so onBackPressed closes the overlay or
 * panel before reaching the exit dialog. Choosing a body part adds one to a scan count saved in
 * shared preferences and opens MainActivity with the tapped view's tag as the "info" extra. A
 * banner ad loads with the same fallback chain as in MainActivity, and one font from assets is
 * applied to every button and text view.
 */
package us.zenvivex.xray;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mobilcore.MobileCore;

public class MenuActivity extends Activity{
	
	Button b_scan;
	Button b_howto;
	Button b_rate;
	Button b_moreapps;
	RelativeLayout rl_howto;
	/**
	 * One of "menu", "howto" or "xray_selection"; onBackPressed branches on it.
	 */
	String state = "menu";
	SharedPreferences preferences;
	int num_scans=0;
	/**
	 * Set once the scan button is tapped and never cleared, it picks which exit-dialog call a back
	 * press makes on the menu.
	 */
	boolean tap_scan=false;
	Porras_c porrasc;
	AdView adView_fb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
		
		setContentView(R.layout.activity_menu);
		rl_howto = findViewById(R.id.rl_howto);
		
		TextView b_lhand = findViewById(R.id.b_lhand);
		TextView b_rhand = findViewById(R.id.b_rhand);
		TextView b_cheast = findViewById(R.id.b_cheast);
		TextView b_head = findViewById(R.id.b_head);	
		b_scan = findViewById(R.id.b_scan);
		b_howto = findViewById(R.id.b_howto);
		b_rate = findViewById(R.id.b_rate);
		b_moreapps = findViewById(R.id.b_moreapps);
		
		TextView howto_title = findViewById(R.id.tv_title);
		TextView howto_text = findViewById(R.id.tv_text);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arkitech_medium.ttf");
		b_scan.setTypeface(tf);
		b_howto.setTypeface(tf);
		b_rate.setTypeface(tf);
		b_moreapps.setTypeface(tf);
		howto_title.setTypeface(tf);
		howto_text.setTypeface(tf);
		b_lhand.setTypeface(tf);
		b_rhand.setTypeface(tf);
		b_cheast.setTypeface(tf);
		b_head.setTypeface(tf);
		
		// Same preferences file name that MainActivity uses for its rating flag.
		preferences=getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);	
		num_scans=preferences.getInt("num_scans", 0);
		
		
		
//////////ADS
		com.google.android.gms.ads.AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
         .build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {	
			@Override
			public void onAdLoaded() {

			}
			@Override
			public void onAdFailedToLoad(int error) {

				// Builds the fallback banner only on the first failure.
				if (adView_fb != null) return;
				adView_fb = new AdView(MenuActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
				RelativeLayout rl_parent = findViewById(R.id.rl_parent);
				rl_parent.addView(adView_fb);
				
				

				adView_fb.setAdListener(new com.facebook.ads.AdListener() {	

					@Override
					public void onError(Ad ad, AdError error) {
						Log.d("FB_ADS",error.getErrorMessage());
						//appbrain			 		
						AppBrain.init(MenuActivity.this);
						findViewById(R.id.banner_appbrain).setVisibility(View.VISIBLE);

					}
					@Override
					public void onAdLoaded(Ad ad) {

					}
					@Override
					public void onAdClicked(Ad ad) {

					}			
				});
				adView_fb.loadAd();
			}

			@Override
			public void onAdClosed() {

			}
		});
		
		porrasc=new Porras_c(this);
		porrasc.crosspromo(Porras_c.PORRASC.Banner, R.id.adView);	
		porrasc.parseEvent("porrascads_start", "activity", "game");
		porrasc.bang(R.id.rl_porrascbang, R.id.porrascbang_button, R.id.porrascbang_webview, 0);
		porrasc.showCookies();
	}
	
	@Override
	public void onBackPressed(){
	   // From the how-to overlay or the selection panel, back returns to the menu. Only from the
	   // menu does it reach the exit dialog, called with 1000 before any scan tap and 100 after.
	   if(state.equals("howto")) click_rl_howto(null);
	   else if(state.equals("xray_selection")){
		   porrasc.ads_interstitial(false, 1);
		   RelativeLayout ll = findViewById(R.id.ll_xray_selection);
			ll.setVisibility(View.GONE);
			state="menu";
			b_scan.setVisibility(View.VISIBLE);
			b_howto.setVisibility(View.VISIBLE);
			b_rate.setVisibility(View.VISIBLE);
			b_moreapps.setVisibility(View.VISIBLE);
	   }	   
	   else {
		   if(tap_scan==false){
			   porrasc.ads_interstitial(false, 1);
			   porrasc.showExitDialog(1000);
		   }
		   else{
			   porrasc.showExitDialog(100);
		   }
	   }
	}
	
	public void click_howto(View v){
		// The main buttons are left as they are here; click_rl_howto sets them visible again
		// regardless.
		rl_howto.setVisibility(View.VISIBLE);
		state="howto";
	}
	
	public void click_rl_howto(View v){
		rl_howto.setVisibility(View.GONE);
		state="menu";
		b_scan.setVisibility(View.VISIBLE);
		b_howto.setVisibility(View.VISIBLE);
		b_rate.setVisibility(View.VISIBLE);
		b_moreapps.setVisibility(View.VISIBLE);
	}
	
	public void click_scan(View v){
		tap_scan=true;
		porrasc.crosspromo(Porras_c.PORRASC.Interstitial, 0);
		// Hides the four main buttons so only the selection panel remains, until back restores
		// them.
		RelativeLayout ll = findViewById(R.id.ll_xray_selection);
		ll.setVisibility(View.VISIBLE);
		state="xray_selection";
		b_scan.setVisibility(View.GONE);
		b_howto.setVisibility(View.GONE);
		b_rate.setVisibility(View.GONE);
		b_moreapps.setVisibility(View.GONE);
	}
	
	public void click_moreapps(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setData(Uri.parse("market://search?q=pub:ExampleDev")); 
		startActivity(intent);	
	}
	
	public void click_rate(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setData(Uri.parse("market://details?id=com.example.xraycamera")); 
		startActivity(intent);	
	}
	
	public void click_xray_selection(View v){
		// The tapped view must have a tag; its text becomes the "info" extra that MainActivity
		// matches against "left", "right", "head" and "cheast".
		String info=v.getTag().toString();
		SharedPreferences.Editor editor = preferences.edit();
		// Stores the incremented count before updating the field, so both stay equal. Example:
		// with 3 scans, 4 is committed and num_scans becomes 4.
		editor.putInt("num_scans", num_scans+1);			
		editor.commit();
		num_scans+=1;
		
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("info", info);
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	protected void onStart() {
		// Logs lifecycle steps under the tag "GPS".
		Log.d ("GPS", "onStart()");
		super .onStart();		
	}
	
	@Override
	protected void onStop() {
		Log.d ("GPS", "onStop()");
		super .onStop();			 				
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
