/*
 * Builds a full-screen drum kit and plays a sound for each touch that lands on a drum or cymbal.
 * On creation it scales 13 instrument images from an 800x480 design layout to the real screen,
 * places them in the parent layout, and loads 12 samples into a SoundPool. Each touch or extra
 * finger is hit-tested against the scaled rectangles in a fixed order. The first match plays its
 * sample and, if enabled, runs the shared animation on that view. Two background tasks fetch JSON
 * for an update check and a startup announcement; they exchange results through static Globals
 * fields and show dialogs or toasts.
 */
package com.welsatia.drumset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geometry fields must be filled by loadInstruments before touches arrive, because playSound
 * compares against them and they start at zero.
 */
public class DrumSet extends Activity {
	private InterstitialAd interstitial;
	private AdView adView;
	 
	SoundPool soundPool;
	ToneGenerator tg;
	Animation animation;

	/**
	 * Screen size in pixels, read once in onCreate and used only to derive the two scale ratios.
	 */
	private int x,y;
	double widthRatio, heightRatio;
	
	/**
	 * Toggled from the options menu; when false, animate() does nothing but sounds still play.
	 */
	boolean animate=true, playing=false;
	
	RelativeLayout parent;
	
	/**
	 * Per instrument, X and Y are fixed top-left coordinates in the 800x480 design space, W and H
	 * are the scaled image size, and _posX and _posY are the scaled top-left on screen; the Bitmap
	 * field is cleared once its view holds the image.
	 */
	int bass_leftX=209,bass_leftY=300,bass_leftW,bass_leftH,bass_left_posX,bass_left_posY;
	Bitmap bass_left;
	ImageView bass_leftView;
	
	int bass_rightX=400,bass_rightY=300,bass_rightW,bass_rightH,bass_right_posX,bass_right_posY;
	Bitmap bass_right;
	ImageView bass_rightView;
	
	int hihat_pedalX=2,hihat_pedalY=340,hihat_pedalW,hihat_pedalH,hihat_pedal_posX,hihat_pedal_posY;
	Bitmap hihat_pedal;
	ImageView hihat_pedalView;
	
	int tom1X=190,tom1Y=160,tom1W,tom1H,tom1_posX,tom1_posY;
	Bitmap tom1;
	ImageView tom1View;
	
	int snareX=326,snareY=296,snareW,snareH,snare_posX,snare_posY;
	Bitmap snare;
	ImageView snareView;
	
	int tom2X=343,tom2Y=142,tom2W,tom2H,tom2_posX,tom2_posY;
	Bitmap tom2;
	ImageView tom2View;
	
	int tom3X=483,tom3Y=210,tom3W,tom3H,tom3_posX,tom3_posY;
	Bitmap tom3;
	ImageView tom3View;
	
	int bellX=615,bellY=310,bellW,bellH,bell_posX,bell_posY;
	Bitmap bell;
	ImageView bellView;
	
	int hihat_openX=10,hihat_openY=190,hihat_openW,hihat_openH,hihat_open_posX,hihat_open_posY;
	Bitmap hihat_open;
	ImageView hihat_openView;
	
	int crash1X=10,crash1Y=1,crash1W,crash1H,crash1_posX,crash1_posY;
	Bitmap crash1;
	ImageView crash1View;
	
	int crash3X=371,crash3Y=1,crash3W,crash3H,crash3_posX,crash3_posY;
	Bitmap crash3;
	ImageView crash3View;
	
	int crash2X=190,crash2Y=1,crash2W,crash2H,crash2_posX,crash2_posY;
	Bitmap crash2;
	ImageView crash2View;
	
	int rideX=536,rideY=1,rideW,rideH,ride_posX,ride_posY;
	Bitmap ride;
	ImageView rideView;

	/**
	 * Keys 1 to 12 map to the ids returned by SoundPool.load, in the order the samples are loaded
	 * in loadSounds.
	 */
	private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	private boolean shown=false;
	Random r = new Random();
	/**
	 * A random value from 1 to 9999999 appended to both request URLs, so each instance of the
	 * activity asks for a URL that differs from earlier runs.
	 */
	int cacheID=r.nextInt(9999999)+1;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().getAttributes().format = PixelFormat.RGBA_8888;
    	setContentView(R.layout.main);
    	
		parent = findViewById(R.id.parent);
		// Hardware volume keys on this screen adjust the music stream that the SoundPool plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
    	x = displaymetrics.widthPixels;
    	y = displaymetrics.heightPixels;
    	// Design space is 800x480; on a 1280x720 screen widthRatio is 1.6 and heightRatio 1.5, so
    	// the snare at (326, 296) lands at (521, 444) after truncation to int.
    	heightRatio = (double)y / 480;
    	widthRatio = (double)x / 800;
			
		animation = AnimationUtils.loadAnimation(this, R.anim.animation);
		
		// The installed version name must be in Globals before the update response is compared
		// with it.
		getAppVersion();
		// Marks the check as automatic, so updater's onPostExecute stays quiet on failure or when
		// no update exists.
		Globals.startCheck = true;
		checkStartUpdate();
		getStartToast();
    	
		// A 200 ms beep at volume 50 on the notification stream plays once at startup; the
		// generator is released in onDestroy.
		tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);
	    tg.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
	    
		// Must run after setContentView and after the ratios are set, since it adds views to
		// parent and scales with both ratios.
		loadInstruments();
		loadSounds();
	}
	
    /**
     * Stores the installed versionName in Globals.appVersion; if the package lookup fails the
     * field keeps its previous value.
     */
    public void getAppVersion(){
		try {
			Globals.appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Starts an automatic update check in the background; the result arrives later in
	 * updater.onPostExecute on the UI thread.
	 */
	public void checkStartUpdate(){
		updater task = new updater();
		task.execute(Globals.updateCheckURL + cacheID);
	}
	
	public void getStartToast(){
		startToast task = new startToast();
		task.execute(Globals.startBoxURL + cacheID);
	}
	
	private void loadSounds() {
		// Up to 12 samples can sound at the same time before the pool starts stopping older
		// streams.
		soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC , 0);
		soundMap.put(1, soundPool.load(this, R.raw.bass, 1));
		soundMap.put(2, soundPool.load(this, R.raw.hihat_pedal, 1));
		soundMap.put(3, soundPool.load(this, R.raw.hihat_open, 1));
		soundMap.put(4, soundPool.load(this, R.raw.snare, 1));
		soundMap.put(5, soundPool.load(this, R.raw.bell, 1));
		soundMap.put(6, soundPool.load(this, R.raw.tom1, 1));
		soundMap.put(7, soundPool.load(this, R.raw.tom2, 1));
		soundMap.put(8, soundPool.load(this, R.raw.tom3, 1));
		soundMap.put(9, soundPool.load(this, R.raw.crash1, 1));
		soundMap.put(10, soundPool.load(this, R.raw.crash2, 1));
		soundMap.put(11, soundPool.load(this, R.raw.crash3, 1));
		soundMap.put(12, soundPool.load(this, R.raw.ride, 1));

	}

	/**
	 * For each instrument: decode the asset, scale its pixel size by the two ratios, scale its
	 * design position the same way, and add an ImageView with those margins and that size to the
	 * RelativeLayout.
	 */
	private void loadInstruments() {
		bass_left = getBitmapFromAsset(this, "gfx/bass.png");
		bass_leftH = (int) (bass_left.getHeight() * heightRatio);
		bass_leftW = (int) (bass_left.getWidth() * widthRatio);
		// The bitmap is resized to the scaled size, so the view shows it unscaled and W and H
		// match the drawn area used for hit-testing.
		bass_left = Bitmap.createScaledBitmap(bass_left, bass_leftW, bass_leftH, true);
		bass_left_posX = (int) (bass_leftX * widthRatio);
		bass_left_posY = (int) (bass_leftY * heightRatio);
		bass_leftView=new ImageView(this);
		RelativeLayout.LayoutParams bass_leftParams = new RelativeLayout.LayoutParams(bass_leftW,bass_leftH);
		bass_leftParams.leftMargin = bass_left_posX;
		bass_leftParams.topMargin = bass_left_posY;
		// Children added later are drawn above earlier ones, so the cymbals added last sit on top
		// where images overlap.
		parent.addView(bass_leftView,bass_leftParams);
		bass_leftView.setImageBitmap(bass_left);
		// The view keeps its own reference to the bitmap, so clearing the field does not remove
		// the image.
		bass_left = null;
	
		// Both bass drums decode the same asset and differ only in position.
		bass_right = getBitmapFromAsset(this, "gfx/bass.png");
		bass_rightH = (int) (bass_right.getHeight() * heightRatio);
		bass_rightW = (int) (bass_right.getWidth() * widthRatio);
		bass_right = Bitmap.createScaledBitmap(bass_right, bass_rightW, bass_rightH, true);
		bass_right_posX = (int) (bass_rightX * widthRatio);
		bass_right_posY = (int) (bass_rightY * heightRatio);
		bass_rightView=new ImageView(this);
		RelativeLayout.LayoutParams bass_rightParams = new RelativeLayout.LayoutParams(bass_rightW,bass_rightH);
		bass_rightParams.leftMargin = bass_right_posX;
	    bass_rightParams.topMargin = bass_right_posY;
	    parent.addView(bass_rightView,bass_rightParams);
	    bass_rightView.setImageBitmap(bass_right);
	    bass_right = null;
		
		hihat_pedal = getBitmapFromAsset(this, "gfx/hihat_pedal.png");
		hihat_pedalH = (int) (hihat_pedal.getHeight() * heightRatio);
		hihat_pedalW = (int) (hihat_pedal.getWidth() * widthRatio);
		hihat_pedal = Bitmap.createScaledBitmap(hihat_pedal, hihat_pedalW, hihat_pedalH, true);
		hihat_pedal_posX = (int) (hihat_pedalX * widthRatio);
		hihat_pedal_posY = (int) (hihat_pedalY * heightRatio);
		hihat_pedalView=new ImageView(this);
		RelativeLayout.LayoutParams hihat_pedalParams = new RelativeLayout.LayoutParams(hihat_pedalW,hihat_pedalH);
		hihat_pedalParams.leftMargin = hihat_pedal_posX;
		hihat_pedalParams.topMargin = hihat_pedal_posY;
		parent.addView(hihat_pedalView,hihat_pedalParams);
		hihat_pedalView.setImageBitmap(hihat_pedal);
		hihat_pedal = null;
		
		tom1 = getBitmapFromAsset(this, "gfx/tom.png");
		tom1H = (int) (tom1.getHeight() * heightRatio);
		tom1W = (int) (tom1.getWidth() * widthRatio);
		tom1 = Bitmap.createScaledBitmap(tom1, tom1W, tom1H, true);
		tom1_posX = (int) (tom1X * widthRatio);
		tom1_posY = (int) (tom1Y * heightRatio);
		tom1View=new ImageView(this);
		RelativeLayout.LayoutParams tom1Params = new RelativeLayout.LayoutParams(tom1W,tom1H);
		tom1Params.leftMargin = tom1_posX;
		tom1Params.topMargin = tom1_posY;
		parent.addView(tom1View,tom1Params);
		tom1View.setImageBitmap(tom1);
		tom1 = null;
		
		snare = getBitmapFromAsset(this, "gfx/snare.png");
		snareH = (int) (snare.getHeight() * heightRatio);
		snareW = (int) (snare.getWidth() * widthRatio);
		snare = Bitmap.createScaledBitmap(snare, snareW, snareH, true);
		snare_posX = (int) (snareX * widthRatio);
		snare_posY = (int) (snareY * heightRatio);
		snareView=new ImageView(this);
		RelativeLayout.LayoutParams snareParams = new RelativeLayout.LayoutParams(snareW,snareH);
		snareParams.leftMargin = snare_posX;
		snareParams.topMargin = snare_posY;
		parent.addView(snareView,snareParams);
		snareView.setImageBitmap(snare);
		snare = null;
		
		// All three toms share one image and are told apart only by position.
		tom2 = getBitmapFromAsset(this, "gfx/tom.png");
		tom2H = (int) (tom2.getHeight() * heightRatio);
		tom2W = (int) (tom2.getWidth() * widthRatio);
		tom2 = Bitmap.createScaledBitmap(tom2, tom2W, tom2H, true);
		tom2_posX = (int) (tom2X * widthRatio);
		tom2_posY = (int) (tom2Y * heightRatio);
		tom2View=new ImageView(this);
		RelativeLayout.LayoutParams tom2Params = new RelativeLayout.LayoutParams(tom2W,tom2H);
		tom2Params.leftMargin = tom2_posX;
		tom2Params.topMargin = tom2_posY;
		parent.addView(tom2View,tom2Params);
		tom2View.setImageBitmap(tom2);
		tom2 = null;
		
		tom3 = getBitmapFromAsset(this, "gfx/tom.png");
		tom3H = (int) (tom3.getHeight() * heightRatio);
		tom3W = (int) (tom3.getWidth() * widthRatio);
		tom3 = Bitmap.createScaledBitmap(tom3, tom3W, tom3H, true);
		tom3_posX = (int) (tom3X * widthRatio);
		tom3_posY = (int) (tom3Y * heightRatio);
		tom3View=new ImageView(this);
		RelativeLayout.LayoutParams tom3Params = new RelativeLayout.LayoutParams(tom3W,tom3H);
		tom3Params.leftMargin = tom3_posX;
		tom3Params.topMargin = tom3_posY;
		parent.addView(tom3View,tom3Params);
		tom3View.setImageBitmap(tom3);
		tom3 = null;
		
		bell = getBitmapFromAsset(this, "gfx/bell.png");
		bellH = (int) (bell.getHeight() * heightRatio);
		bellW = (int) (bell.getWidth() * widthRatio);
		bell = Bitmap.createScaledBitmap(bell, bellW, bellH, true);
		bell_posX = (int) (bellX * widthRatio);
		bell_posY = (int) (bellY * heightRatio);
		bellView=new ImageView(this);
		RelativeLayout.LayoutParams bellParams = new RelativeLayout.LayoutParams(bellW,bellH);
		bellParams.leftMargin = bell_posX;
		bellParams.topMargin = bell_posY;
		parent.addView(bellView,bellParams);
		bellView.setImageBitmap(bell);
		bell = null;
		
		hihat_open = getBitmapFromAsset(this, "gfx/hihat_open.png");
		hihat_openH = (int) (hihat_open.getHeight() * heightRatio);
		hihat_openW = (int) (hihat_open.getWidth() * widthRatio);
		hihat_open = Bitmap.createScaledBitmap(hihat_open, hihat_openW, hihat_openH, true);
		hihat_open_posX = (int) (hihat_openX * widthRatio);
		hihat_open_posY = (int) (hihat_openY * heightRatio);
		hihat_openView=new ImageView(this);
		RelativeLayout.LayoutParams hihat_openParams = new RelativeLayout.LayoutParams(hihat_openW,hihat_openH);
		hihat_openParams.leftMargin = hihat_open_posX;
		hihat_openParams.topMargin = hihat_open_posY;
		parent.addView(hihat_openView,hihat_openParams);
		hihat_openView.setImageBitmap(hihat_open);
		hihat_open = null;
		
		crash1 = getBitmapFromAsset(this, "gfx/crash1.png");
		crash1H = (int) (crash1.getHeight() * heightRatio);
		crash1W = (int) (crash1.getWidth() * widthRatio);
		crash1 = Bitmap.createScaledBitmap(crash1, crash1W, crash1H, true);
		crash1_posX = (int) (crash1X * widthRatio);
		crash1_posY = (int) (crash1Y * heightRatio);
		crash1View=new ImageView(this);
		RelativeLayout.LayoutParams crash1Params = new RelativeLayout.LayoutParams(crash1W,crash1H);
		crash1Params.leftMargin = crash1_posX;
		crash1Params.topMargin = crash1_posY;
		parent.addView(crash1View,crash1Params);
		crash1View.setImageBitmap(crash1);
		crash1 = null;
		
		// The third crash decodes the first crash's image but has its own position and sound.
		crash3 = getBitmapFromAsset(this, "gfx/crash1.png");
		crash3H = (int) (crash3.getHeight() * heightRatio);
		crash3W = (int) (crash3.getWidth() * widthRatio);
		crash3 = Bitmap.createScaledBitmap(crash3, crash3W, crash3H, true);
		crash3_posX = (int) (crash3X * widthRatio);
		crash3_posY = (int) (crash3Y * heightRatio);
		crash3View=new ImageView(this);
		RelativeLayout.LayoutParams crash3Params = new RelativeLayout.LayoutParams(crash3W,crash3H);
		crash3Params.leftMargin = crash3_posX;
		crash3Params.topMargin = crash3_posY;
		parent.addView(crash3View,crash3Params);
		crash3View.setImageBitmap(crash3);
		crash3 = null;
		
		crash2 = getBitmapFromAsset(this, "gfx/crash2.png");
		crash2H = (int) (crash2.getHeight() * heightRatio);
		crash2W = (int) (crash2.getWidth() * widthRatio);
		crash2 = Bitmap.createScaledBitmap(crash2, crash2W, crash2H, true);
		crash2_posX = (int) (crash2X * widthRatio);
		crash2_posY = (int) (crash2Y * heightRatio);
		crash2View=new ImageView(this);
		RelativeLayout.LayoutParams crash2Params = new RelativeLayout.LayoutParams(crash2W,crash2H);
		crash2Params.leftMargin = crash2_posX;
		crash2Params.topMargin = crash2_posY;
		parent.addView(crash2View,crash2Params);
		crash2View.setImageBitmap(crash2);
		crash2 = null;
		
		ride = getBitmapFromAsset(this, "gfx/ride.png");
		rideH = (int) (ride.getHeight() * heightRatio);
		rideW = (int) (ride.getWidth() * widthRatio);
		ride = Bitmap.createScaledBitmap(ride, rideW, rideH, true);
		ride_posX = (int) (rideX * widthRatio);
		ride_posY = (int) (rideY * heightRatio);
		rideView=new ImageView(this);
		RelativeLayout.LayoutParams rideParams = new RelativeLayout.LayoutParams(rideW,rideH);
		rideParams.leftMargin = ride_posX;
		rideParams.topMargin = ride_posY;
		parent.addView(rideView,rideParams);
		rideView.setImageBitmap(ride);
		ride = null;
	
	}
	
	/**
	 * Rectangles include their edges, and the first match in this chain wins, so overlapping
	 * images resolve toward the cymbals checked first; a touch outside every rectangle does
	 * nothing.
	 */
	private void playSound(int pX, int pY){
		if(pX >= ride_posX && pX <= ride_posX + rideW && pY >= ride_posY && pY <= ride_posY + rideH){
			// Arguments are sound id, left and right volume 1, priority 1, no loop and normal
			// rate.
			soundPool.play(12, 1, 1, 1, 0, 1f);
			animate(1);
		}else if(pX >= crash2_posX && pX <= crash2_posX + crash2W && pY >= crash2_posY && pY <= crash2_posY + crash2H){
			soundPool.play(10, 1, 1, 1, 0, 1f);
			animate(2);
		}else if(pX >= crash1_posX && pX <= crash1_posX + crash1W && pY >= crash1_posY && pY <= crash1_posY + crash1H){
			soundPool.play(9, 1, 1, 1, 0, 1f);
			animate(3);
		}else if(pX >= crash3_posX && pX <= crash3_posX + crash3W && pY >= crash3_posY && pY <= crash3_posY + crash3H){
			soundPool.play(11, 1, 1, 1, 0, 1f);
			animate(4);
		}else if(pX >= snare_posX && pX <= snare_posX + snareW && pY >= snare_posY && pY <= snare_posY + snareH){
			soundPool.play(4, 1, 1, 1, 0, 1f);
			animate(5);
		}else if(pX >= tom1_posX && pX <= tom1_posX + tom1W && pY >= tom1_posY && pY <= tom1_posY + tom1H){
			soundPool.play(6, 1, 1, 1, 0, 1f);
			animate(6);
		}else if(pX >= tom2_posX && pX <= tom2_posX + tom2W && pY >= tom2_posY && pY <= tom2_posY + tom2H){
			soundPool.play(7, 1, 1, 1, 0, 1f);
			animate(7);
		}else if(pX >= tom3_posX && pX <= tom3_posX + tom3W && pY >= tom3_posY && pY <= tom3_posY + tom3H){
			soundPool.play(8, 1, 1, 1, 0, 1f);
			animate(8);
		}else if(pX >= bass_right_posX && pX <= bass_right_posX + bass_rightW && pY >= bass_right_posY && pY <= bass_right_posY + bass_rightH){
			// Left and right bass regions play the same sound but animate different views.
			soundPool.play(1, 1, 1, 1, 0, 1f);
			animate(9);
		}else if(pX >= hihat_open_posX && pX <= hihat_open_posX + hihat_openW && pY >= hihat_open_posY && pY <= hihat_open_posY + hihat_openH){
			soundPool.play(3, 1, 1, 1, 0, 1f);
			animate(10);
		}else if(pX >= hihat_pedal_posX && pX <= hihat_pedal_posX + hihat_pedalW && pY >= hihat_pedal_posY && pY <= hihat_pedal_posY + hihat_pedalH){
			soundPool.play(2, 1, 1, 1, 0, 1f);
			animate(11);
		}else if(pX >= bell_posX && pX <= bell_posX + bellW && pY >= bell_posY && pY <= bell_posY + bellH){
			soundPool.play(5, 1, 1, 1, 0, 1f);
			animate(12);
		}else if(pX >= bass_left_posX && pX <= bass_left_posX + bass_leftW && pY >= bass_left_posY && pY <= bass_left_posY + bass_leftH){
			soundPool.play(1, 1, 1, 1, 0, 1f);
			animate(13);
		}
	}

	/**
	 * The codes 1 to 13 follow the order of the hit tests in playSound; one Animation object is
	 * shared, so starting it on a new view restarts the same animation there.
	 */
	private void animate(int instrument){
		if(animate == true){
			if(instrument==1){
				rideView.startAnimation(animation);
			}else if(instrument==2){
				crash2View.startAnimation(animation);
			}else if(instrument==3){
				crash1View.startAnimation(animation);
			}else if(instrument==4){
				crash3View.startAnimation(animation);
			}else if(instrument==5){
				snareView.startAnimation(animation);
			}else if(instrument==6){
				tom1View.startAnimation(animation);
			}else if(instrument==7){
				tom2View.startAnimation(animation);
			}else if(instrument==8){
				tom3View.startAnimation(animation);
			}else if(instrument==9){
				bass_rightView.startAnimation(animation);
			}else if(instrument==10){
				hihat_openView.startAnimation(animation);
			}else if(instrument==11){
				hihat_pedalView.startAnimation(animation);
			}else if(instrument==12){
				bellView.startAnimation(animation);
			}else if(instrument==13){
				bass_leftView.startAnimation(animation);
			}
		}
	}
	
	/**
	 * Returns null if the asset cannot be opened, and loadInstruments uses the result without a
	 * check, so every asset it names must exist.
	 */
	public static Bitmap getBitmapFromAsset( Context context,String strName )
	{
	   AssetManager assetManager = context.getAssets();

	   InputStream istr = null;
	   Bitmap bitmap = null;
	   try {
	       istr = assetManager.open(strName);
	       bitmap = BitmapFactory.decodeStream(istr);
	       istr.close();
	   } catch (IOException e) {
	   } 

	   return bitmap;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	     // get pointer index from the event object
		final int action = ev.getAction();
	     // The pointer index sits above the low byte of the action; for a second finger going down
	     // the action is 0x105, giving index 1 and masked action ACTION_POINTER_DOWN.
	     int pointerIndex = ev.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	     // Only a first finger going down or an extra finger going down triggers a hit; moves and
	     // releases fall through to default.
	     switch (action & MotionEvent.ACTION_MASK){
	     case MotionEvent.ACTION_DOWN:{
	    	 final int pX=(int)ev.getX(pointerIndex);
		     final int pY=(int)ev.getY(pointerIndex);
	    	 playSound(pX,pY);
	    	 break;
	     }case MotionEvent.ACTION_POINTER_DOWN:{
	    	 final int pX=(int)ev.getX(pointerIndex);
		     final int pY=(int)ev.getY(pointerIndex);
	    	 playSound(pX,pY);
	    	 break;
	     }default:{
	    	 break;
	     }}
	     // Returning true consumes every event so later pointer events keep arriving.
	     return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem mi = menu.findItem(R.id.menu_animation);
		// The title names the action a tap will take, so it shows the opposite of the current
		// animate state.
		if(animate == true){ mi.setTitle("Disable Animations"); }else{ mi.setTitle("Enable Animations"); }
		return true;
	}
	
	/**
	 * Shown by updater when the server version differs from the installed one; Yes opens
	 * Globals.URL through dialogClickListener.
	 */
	public void updateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("New update available");
		builder.setMessage("Do you want to update now (recommended)?")
		 .setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
	    switch (item.getItemId()) {
	    case R.id.menu_animation:
	        // The new title always describes the next toggle, matching the rule used in
	        // onCreateOptionsMenu.
	        if(animate == true){
	        	item.setTitle("Enable Animations");
	        	animate=false;
	        }else{
	        	item.setTitle("Disable Animations");
	        	animate=true;
	        }
	        break;
	    case R.id.menu_updates:
	    	// A manual check clears startCheck, so the result, success or failure, is reported
	    	// with a toast.
	    	Globals.startCheck = false;
			updater task = new updater();
			task.execute(Globals.updateCheckURL + cacheID);
			break;
	    case R.id.menu_jazz_set:
			Intent startNewActivityOpen = new Intent(this,JazzSet.class);
			// This activity is finished and JazzSet is started, so the two sets are not kept on
			// the back stack together.
			finish();
    		startActivityForResult(startNewActivityOpen, 0);
			break;
	    default:
	    	retValue = super.onOptionsItemSelected(item);
	    	break;
	    }
	    return retValue;
	}

	/**
	 * Yes opens the download URL from the last update response in a viewer; No only closes the
	 * dialog.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.URL));
	    		startActivity(browserIntent);
	            break;
	        case DialogInterface.BUTTON_NEGATIVE:
	            break;
	        }
	    }
	};
	
    /**
     * Back finishes the activity and ends the whole process; any other key is reported as
     * unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			System.exit(0);
		}
        return false;
    }
    
    /**
     * Fetches each URL in turn and joins the body lines into one string, or returns "error" on a
     * non-200 status or any exception.
     */
    private class updater extends AsyncTask<String, Void, String> {
		
		@Override
	    protected String doInBackground(String... urls) {
			
			String response = "";
	        for (String url : urls) {
	            DefaultHttpClient client = new DefaultHttpClient();
	            HttpGet httpGet = new HttpGet(url);
	            try {
	                HttpResponse execute = client.execute(httpGet);
	                InputStream content = execute.getEntity().getContent();
	                StatusLine status = execute.getStatusLine();
	                // The status line text, such as "HTTP/1.1 200 OK", is searched for the digits
	                // 200.
	                if(!status.toString().contains("200")){
	                	return "error";
	                }

	                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
	                String s = "";
	                while ((s = buffer.readLine()) != null) {
	                    // Lines are joined with no separator, which is fine for JSON because line
	                    // breaks carry no meaning there.
	                    response += s;
	                }

	            } catch (Exception e) {
	                e.printStackTrace();
	                return "error";
	            } finally {
	                // Runs on both success and failure, so each client's connections are closed
	                // before the next URL or the return.
	                client.getConnectionManager().shutdown();
	            }
	        }
	        return response;
	    }

	    @Override
	    protected void onPostExecute(String result) {
    		// A failure is reported only for a manual check; afterwards "error" fails JSON parsing
    		// and the catch below ends the method.
    		if(result.equals("error") && Globals.startCheck == false){
				Context context = getApplicationContext();
				CharSequence text = "Unable to check for updates right now. Please try again later or check on Play Store directly.";
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
	    	}
	    	
    		JSONObject jObject;
			try {
				jObject = new JSONObject(result);
				Globals.version = jObject.getString("version");
				Globals.URL = jObject.getString("url");
				// Any difference counts as an update, so a server version lower than the installed
				// one still shows the dialog.
				if(!Globals.version.equals(Globals.appVersion)){
					updateDialog();
				}else{
					// When the versions match, only a manual check confirms it to the user.
					if(Globals.startCheck == false){
						Context context = getApplicationContext();
						CharSequence text = "No new updates available. Your app is up-to-date.";
						int duration = Toast.LENGTH_LONG;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

	    }
	}
    
    /**
     * Fetches the startup announcement JSON the same way updater does and may show it as a dialog.
     */
    private class startToast extends AsyncTask<String, Void, String> {
		
		@Override
	    protected String doInBackground(String... urls) {
			
			String response = "";
	        for (String url : urls) {
	            DefaultHttpClient client = new DefaultHttpClient();
	            HttpGet httpGet = new HttpGet(url);
	            try {
	                HttpResponse execute = client.execute(httpGet);
	                InputStream content = execute.getEntity().getContent();
	                StatusLine status = execute.getStatusLine();
	                if(!status.toString().contains("200")){
	                	return "error";
	                }

	                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
	                String s = "";
	                while ((s = buffer.readLine()) != null) {
	                    response += s;
	                }

	            } catch (Exception e) {
	                // Unlike updater, an exception here does not return "error"; the text read so
	                // far, often empty, is returned, and parsing then fails in onPostExecute and
	                // is caught.
	                e.printStackTrace();
	            } finally {
	                client.getConnectionManager().shutdown();
	            }
	        }
	        return response;
	    }

	    @Override
	    protected void onPostExecute(String result) {
    		if(result.equals("error")){
    			
	    	}
	    	
    		JSONObject jObject;
			try {
				// The response must contain title, description, url, max_views, id and
				// start_toast, or getString throws and the catch skips the rest.
				jObject = new JSONObject(result);
				Globals.startTitle = jObject.getString("title");
				Globals.startDescription = jObject.getString("description");
				Globals.startURL = jObject.getString("url");
				Globals.startMaxViews = Integer.parseInt(jObject.getString("max_views"));
				Globals.startToastId = jObject.getString("id");
				// The view count is looked up under the announcement title, so a new title starts
				// its own count.
				Integer startViews = Manage.readPref(getApplicationContext(), Globals.startTitle);
				// With start_toast "1" and max_views 3, the dialog shows on the first three
				// launches that get this title, each raising the stored count by one.
				if(jObject.getString("start_toast").equals("1")){
					if(startViews < Globals.startMaxViews){
						startDialog();
						Manage.writePref(getApplicationContext(), Globals.startTitle, startViews+1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}

    /**
     * Uses the title and description that startToast stored in Globals just before calling this.
     */
    public void startDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Globals.startTitle);
		builder.setMessage(Globals.startDescription)
		 .setPositiveButton("Yes", startDialogClickListener)
		    .setNegativeButton("No", startDialogClickListener).show();
	}

	/**
	 * Yes opens Globals.startURL from the announcement; No only closes the dialog.
	 */
	DialogInterface.OnClickListener startDialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.startURL));
	    		startActivity(browserIntent);
	            break;
	        case DialogInterface.BUTTON_NEGATIVE:
	            break;
	        }
	    }
	};
	
	/**
	 * Public with a View argument so a layout can bind it as a click handler; it asks the system
	 * to open a market: store page.
	 */
	public void VirtualPianoClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.virtualpiano"));
        startActivity(browserIntent);
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Records app activation for event logging; any exception is ignored so logging cannot
	    // stop the resume.
	    try{AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");}catch(Exception e){}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onDestroy() {
	   super.onDestroy();
	   // Releases the tone generator and sound pool created in onCreate; both must exist by then.
	   tg.release();
	   soundPool.release();
	}
}
