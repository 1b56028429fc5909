/*
 * Shows the x-ray image picked on the menu, scrolls it up or down one pixel at a time as the
 * device tilts, animates a ray overlay, offers a rating dialog after 15 seconds and loads a banner
 * ad with fallbacks. The accelerometer callback only records a direction in sensor_pos. A
 * background thread sends a message about every 2 ms, and the main-thread handler reads that
 * direction and scrolls while scroll_position stays within plus or minus limit. The sensor
 * listener is registered in onResume and removed in onPause and onStop, while onDestroy cancels
 * the rating timer and interrupts the thread.
 */
package us.zenvivex.xray;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.appbrain.AppBrain;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mobilcore.MobileCore;

import java.util.List;

public class MainActivity extends Activity implements  SensorEventListener{

	ImageView xray_image;
	boolean pressed=false;
	float limit;
	int num_country;
	int pageFinished_cont;
	int screen_width, screen_height;
	boolean show_rate_button=true;

	Thread mThread;
	Handler mHandler;
	/**
	 * Holds "up", "down" or "stop"; written by onSensorChanged and read by the scroll handler.
	 */
	String sensor_pos="stop";
	/**
	 * Net pixels scrolled: each up step adds one and each down step subtracts one.
	 */
	int scroll_position=0;
	static float UPLIMIT=0, DOWNLIMIT=0;
	boolean touched=false;
	WebViewClient wclient;
	boolean ad_displayed=false, touched_banner=false;
	String[] LINKS_params=null;
	Porras_c porrasc;
	SharedPreferences preferences;
	CountDownTimer rateTimer;
	AdView adView_fb;
	boolean ad_showed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
		setContentView(R.layout.activity_main);

		xray_image=findViewById(R.id.xray);

		Bundle bundle = getIntent().getExtras();                 
		// The starting intent must carry an "info" extra; a value matching none of the four leaves
		// the layout's own image in place.
		String info = bundle.getString("info");
		if(info.equals("left")) xray_image.setImageResource(R.drawable.xray_left);
		else if(info.equals("right")) xray_image.setImageResource(R.drawable.xray_right);
		else if(info.equals("head")) xray_image.setImageResource(R.drawable.xray_head);
		else if(info.equals("cheast")) xray_image.setImageResource(R.drawable.xray_cheast);

		xray_image.setScaleType(ScaleType.CENTER_CROP);
		xray_image.invalidate();
		
		//keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//remember preferences
		preferences=getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Stays true until the user accepts the rating dialog, which stores false.
		show_rate_button=preferences.getBoolean("show_rate", true);
		
		
		//get screen dimensions function
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getWindowManager().getDefaultDisplay(); 
			screen_width = display.getWidth();  // deprecated
			screen_height = display.getHeight();  // deprecated
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screen_width = size.x;
			screen_height = size.y;
		}

		// The scroll range is the gap between the half widths of the image and the screen, plus 80
		// pixels. Example: image 1200 and screen 1080 give |600-540|+80 = 140. The view is not laid
		// out yet, so it is measured unconstrained to read the image's own width.
		xray_image.measure(0, 0);
		limit=Math.abs(xray_image.getMeasuredWidth()/2-(screen_width/2));
		limit+=80;


		mHandler=new Handler()				
		{
			@Override
			public void handleMessage(Message msg)				
			{	
				// Each message moves the image by at most one pixel, so scrolling speed is set by
				// the thread's 2 ms pause. Example: with limit 140, tilting up stops after 140 net
				// up steps, and tilting down can then travel 280 steps to reach -140.
				if(sensor_pos.equals("up") && scroll_position<limit) { xray_image.scrollBy(0, -1); scroll_position++;}
				else if(sensor_pos.equals("down") && scroll_position>-limit) { xray_image.scrollBy(0, 1); scroll_position--;}

			};				

		};



		//Thread that keeps triggering the scroll handler
		mThread=new Thread(new Runnable(){

			@Override
			public void run() {
				while(true)
				{
					// The handler was created on the main thread, so the scroll itself runs there.
					// This loop only paces it, at about one message every 2 ms, until onDestroy
					// interrupts it.
					mHandler.sendEmptyMessage(0);
					try {						
						Thread.sleep(2);
					} catch (InterruptedException e) {
						return;
					}
				}

			}

		});
		mThread.start();

		// Interval and duration are both 15 seconds, so onFinish runs once, 15 seconds after
		// creation, and shows the rating dialog.
		rateTimer = new CountDownTimer(15000, 15000) {
			public void onTick(long millisUntilFinished) {}

			public void onFinish() {
				rate();

			}
		}.start();


		ImageView iv_ray=findViewById(R.id.xray_ray);		
		animate_ray(iv_ray);		

/////////ADS
		com.google.android.gms.ads.AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()        
		.build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {	
			@Override
			public void onAdLoaded() {

			}
			// When the first banner fails, a second banner is added to the root layout, once. If that
			// one errors too, the banner_appbrain view is shown.
			@Override
			public void onAdFailedToLoad(int error) {				
				// Keeps a second fallback banner from being built if this callback fires again.
				if (adView_fb != null) return;
				adView_fb = new AdView(MainActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
				RelativeLayout rl_parent = findViewById(R.id.relativeLayout_main);
				rl_parent.addView(adView_fb);			

				adView_fb.setAdListener(new com.facebook.ads.AdListener() {	

					@Override
					public void onError(Ad ad, AdError error) {
						Log.d("FB_ADS",error.getErrorMessage());
						//appbrain			 		
						AppBrain.init(MainActivity.this);
						// The banner_appbrain view is shown only when the fallback banner also
						// fails.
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
		porrasc.ads_interstitial(false, 10);


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		SensorManager sm=(SensorManager)getSystemService(SENSOR_SERVICE);
		List<Sensor>sensors=sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Only the first accelerometer is used; without one, sensor_pos stays "stop" and the image
		// never scrolls.
		if(sensors.size()>0) sm.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);

		super.onResume();
	}

	@Override
	protected void onStop() {
		SensorManager sm=(SensorManager)getSystemService(SENSOR_SERVICE);
		sm.unregisterListener(this);
		super.onStop();
	}

	public void onPause() {

		super.onPause();		
		SensorManager sm=(SensorManager)getSystemService(SENSOR_SERVICE);
		// Unregisters here as well as in onStop, so no sensor events arrive while the activity is
		// paused.
		sm.unregisterListener(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling keeps the rating dialog from appearing after the activity is gone, and the
		// interrupt makes the scroll thread's sleep throw, which ends its loop.
		if (rateTimer != null) { rateTimer.cancel(); }
		mThread.interrupt();
		super.onDestroy();
	}

	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is acceleration along the device's x axis. The thresholds are uneven: above 1
		// scrolls up, below -0.5 scrolls down, and anything between, such as 0.8, stops.
		if(event.values[0] > 1) sensor_pos="up";
		else if(event.values[0] < -0.5) sensor_pos="down";
		else sensor_pos="stop";

	}

	private void rate() {

		// Declining stores nothing, so the dialog comes back 15 seconds into the next visit; only
		// accepting turns it off.
		if(show_rate_button){

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.rate_text)
			.setCancelable(false)
			.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					Intent intent = new Intent(Intent.ACTION_VIEW); 
					intent.setData(Uri.parse("market://details?id=com.example.xraycamera")); 
					startActivity(intent);				

					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("show_rate", false);
					// commit writes synchronously, so the choice is saved before the click handler
					// returns.
					editor.commit();
				}
			})
			.setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void animate_ray(View v) {
		// Passing true makes the set's ease-in-out interpolator apply to both child animations.
		AnimationSet set = new AnimationSet(true);
		set.setFillEnabled(true);
		set.setInterpolator(new AccelerateDecelerateInterpolator());

		// Moves the view 480 pixels down over 450 ms and, with REVERSE, back up on the next
		// repeat, so the ray sweeps without end.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 480);
		ta.setDuration(450); 
		ta.setRepeatCount(Animation.INFINITE); 
		ta.setRepeatMode(Animation.REVERSE);
		set.addAnimation(ta);

		// Restarts every 85 ms, fading from full to 45% opacity, which makes the ray flicker as it
		// sweeps.
		AlphaAnimation aa2 = new AlphaAnimation(1.00f, 0.45f);
		aa2.setDuration(85); 
		aa2.setRepeatCount(Animation.INFINITE); 	
		set.addAnimation(aa2);		

		// Clearing first replaces any animation already running on the view.
		v.clearAnimation();
		v.startAnimation(set); 
	}
}
