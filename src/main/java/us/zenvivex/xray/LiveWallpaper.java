/*
 * Runs a live wallpaper that paints the screen black and draws one bitmap scaled to cover it,
 * redrawing about every 5 ms while visible. The engine's draw method reschedules itself through a
 * Handler, so visibility and surface callbacks start the loop and the hide, surface-destroyed and
 * destroy callbacks stop it. A shared-preferences listener copies one boolean setting into the
 * service's show_appname field.
 */
package us.zenvivex.xray;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {

	public boolean show_appname=true;

	public static final String SHARED_PREFS_NAME="livewallpapersettings";

	@Override
	public Engine onCreateEngine() {
		return new DemoWallpaperEngine();
	}

	private class DemoWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {


		private boolean mVisible = false;
		/**
		 * Decoded once, when the engine is constructed, and reused for every frame.
		 */
		public Bitmap obj2=BitmapFactory.decodeResource(getResources(), R.drawable.xray_right);
		public Bitmap obj1_sca, obj2_sca, obj3_sca;

		private final Handler mHandler = new Handler();
		private final Runnable mUpdateDisplay = new Runnable() {
			public void run() {
				draw();
			}
		};
		public SharedPreferences mPreferences;
		public int laser_y=450;
		public boolean laser_up=false;


		DemoWallpaperEngine() {        	
			super();
			mPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPreferences.registerOnSharedPreferenceChangeListener(this);                
			// A null key reads the stored value once at construction, before any change arrives.
			onSharedPreferenceChanged(mPreferences, null);
		}      

		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {


					Paint customPaint=new Paint();
					customPaint.setTextSize(30);	        	
					customPaint.setAntiAlias(true); 

					String text="";
					float textWidth=customPaint.measureText(text, 0, text.length());
					int halfTextWidth=(int)textWidth/2;          
					int leftPadding = c.getWidth()/2-halfTextWidth;
					int topPadding=c.getHeight()/2;

					customPaint.setColor(Color.BLACK); 
					c.drawRect(0, 0, c.getWidth(), c.getHeight(), customPaint); 


					// Scaling by the larger ratio makes the bitmap cover the whole canvas, with
					// any overflow cut off at the right or bottom because it is drawn at 0,0.
					// Example: canvas 1080x1920 and bitmap 540x1280 give ratios 2.0 and 1.5, so
					// the bitmap becomes 1080x2560.
					float wdpi=((float)c.getWidth())/obj2.getWidth();
					float hdpi=((float)c.getHeight())/obj2.getHeight();            

					float scaler=Math.max(wdpi, hdpi);
					obj2_sca = Bitmap.createScaledBitmap(obj2, (int)(obj2.getWidth()*scaler), (int)(obj2.getHeight()*scaler), true);
					c.drawBitmap(obj2_sca, 0, 0, null);

				}
			} finally {
				// Only a canvas that was locked is posted, and the finally block posts it even if
				// drawing throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mUpdateDisplay);
			// Removing pending callbacks first keeps at most one redraw queued, and nothing is
			// queued once the engine is hidden.
			if (mVisible) {

				mHandler.postDelayed(mUpdateDisplay, 5);
			}
		}

		/**
		 * Bounces laser_y between 450 and 570 in steps of 8, flipping direction at each bound.
		 * Example: at 568 moving down, 568+8=576 exceeds 570, so it clamps to 570 and turns up.
		 */
		private int moveLaser() {
			if(laser_up){
				laser_y-=8;        		
				if(laser_y<450) { laser_y=450; laser_up=!laser_up; }
			}
			else {
				laser_y+=8;
				if(laser_y>570) { laser_y=570; laser_up=!laser_up; }
			}
			return laser_y;
		}

		private int randomColor(){
			// Math.random is below 1, so this yields 1 to 10, each about equally likely, and each
			// value maps to one color.
			int random = (int) (Math.random() * 10 + 1);
			int color=Color.BLACK;
			switch (random)
			{
			case 1:
				color=Color.BLACK;
				break;
			case 2:
				color=Color.BLUE;
				break;
			case 3:
				color=Color.GREEN;
				break;
			case 4:
				color=Color.RED;
				break;
			case 5:
				color=Color.WHITE;
				break;
			case 6:
				color=Color.YELLOW;
				break;
			case 7:
				color=Color.CYAN; // aqua
				break;
			case 8:
				color=Color.GRAY;
				break;
			case 9:
				color=Color.MAGENTA; // fuchsia
				break;
			case 10:
				color=Color.LTGRAY; // silver
				break;			
			}
			return color;
		}

		private int littleMove() {
			int move=0;
			int random = (int) (Math.random() * 10 + 1);

			// Returns -15 in about one call in ten, otherwise 0.
			if(random==2) move=-15;
			return move;
		}

		public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {        	           			
			show_appname = preferences.getBoolean("livewallpaper_movement", true);        	
		}


		@Override
		public void onVisibilityChanged(boolean visible) {
			// Drawing on becoming visible restarts the loop; hiding cancels the queued redraw.
			mVisible = visible;
			if (visible) {			
				draw();
			} else {
				mHandler.removeCallbacks(mUpdateDisplay);
			}        			
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			draw();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible stops draw from rescheduling if a queued redraw still runs.
			mVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Undoes the registration made in the constructor.
			mPreferences.unregisterOnSharedPreferenceChangeListener(this);
			mVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
		}
	}
}
