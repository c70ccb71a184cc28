/*
 * Shows a playable drum kit whose parts are placed on an 800x480 reference layout and scaled to
 * the real screen. onCreate computes the scale ratios, then loadInstruments decodes, scales and
 * places one ImageView per part, and loadSounds fills a SoundPool. Each new finger touch goes from
 * onTouchEvent to playSound, which finds the first part whose scaled rectangle contains the point,
 * plays its sound and may animate its view. Two AsyncTasks fetch JSON from URLs held in Globals
 * and, back on the UI thread, store values in Globals and may show dialogs or toasts.
 * Globals.startCheck tells the update task whether the check was started automatically or from the
 * menu.
 */
package com.welsatia.drumset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

public class JazzSet extends Activity {

    /**
     * Screen width and height in pixels, read once in onCreate and used only to derive the two
     * ratios below.
     */
    private int x;
    private int y;
    /**
     * Screen size divided by the 480-pixel-high, 800-pixel-wide reference layout; on a 1280x720
     * screen heightRatio is 1.5 and widthRatio is 1.6.
     */
    double heightRatio;
    double widthRatio;
    
    /**
     * Each part uses the same field group: a Bitmap held only while loading, a position in screen
     * pixels, a position in reference pixels, its ImageView, and its scaled width and height,
     * which also bound its touch rectangle.
     */
    Bitmap hihat_pedal;
    int hihat_pedal_posX;
    int hihat_pedal_posY;
    int hihat_pedalX=2;
    int hihat_pedalY=340;
    ImageView hihat_pedalView;
    int hihat_pedalW;
    int hihat_pedalH;
    
    Bitmap tom1;
    int tom1_posX;
    int tom1_posY;
    int tom1X=190;
    int tom1Y=160;
    ImageView tom1View;
    int tom1W;
    int tom1H;

    Bitmap snare;
    int snare_posX;
    int snare_posY;
    int snareX=185;
    int snareY=320;
    ImageView snareView;
    int snareW;
    int snareH;
    
    Bitmap tom2;
    int tom2_posX;
    int tom2_posY;
    int tom2X=343;
    int tom2Y=142;
    ImageView tom2View;
    int tom2W;
    int tom2H;

    Bitmap tom3;
    int tom3_posX;
    int tom3_posY;
    int tom3X=483;
    int tom3Y=210;
    ImageView tom3View;
    int tom3W;
    int tom3H;

    Bitmap bell;
    int bell_posX;
    int bell_posY;
    int bellX=615;
    int bellY=310;
    ImageView bellView;
    int bellW;
    int bellH;

    Bitmap hihat_open;
    int hihat_open_posX;
    int hihat_open_posY;
    int hihat_openX=10;
    int hihat_openY=190;
    ImageView hihat_openView;
    int hihat_openW;
    int hihat_openH;
    
    Bitmap crash1;
    int crash1_posX;
    int crash1_posY;
    int crash1X=10;
    int crash1Y=1;
    ImageView crash1View;
    int crash1W;
    int crash1H;
    
    Bitmap crash3;
    int crash3_posX;
    int crash3_posY;
    int crash3X=371;
    int crash3Y=1;
    ImageView crash3View;
    int crash3W;
    int crash3H;
    
    Bitmap crash2;
    int crash2_posX;
    int crash2_posY;
    int crash2X=190;
    int crash2Y=1;
    ImageView crash2View;
    int crash2W;
    int crash2H;
    
    Bitmap ride;
    int ride_posX;
    int ride_posY;
    int rideX=536;
    int rideY=1;
    ImageView rideView;
    int rideW;
    int rideH;
    
    Bitmap bass_left;
    int bass_left_posX;
    int bass_left_posY;
    int bass_leftX=209;
    int bass_leftY=300;
    ImageView bass_leftView;
    int bass_leftW;
    int bass_leftH;
    
    Bitmap bass_right;
    int bass_right_posX;
    int bass_right_posY;
    int bass_rightX=355;
    int bass_rightY=300;
    ImageView bass_rightView;
    int bass_rightW;
    int bass_rightH;
    
    SoundPool soundPool;
    ToneGenerator tg;
    /**
     * Maps instrument numbers 1 to 12 to the sample IDs that SoundPool.load returned for them.
     */
    private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    RelativeLayout parent;
    /**
     * Switched by the animation menu item; read by animate() and by onCreateOptionsMenu to pick
     * the item's label.
     */
    boolean animate = true;
    Animation animation;
    
    boolean playing = false;
    
    private InterstitialAd interstitial;
    private AdView adView;
    private boolean shown = false;
    
    Random r = new Random();
    /**
     * Random number from 1 to 9999999, fixed for this activity instance and appended to every
     * check URL it requests.
     */
    int cacheID = r.nextInt(9999999) + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView, or the platform throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().getAttributes().format = PixelFormat.RGBA_8888;

        setContentView(R.layout.jazzset);
        // Looked up after setContentView; loadInstruments adds every instrument view to this
        // layout, so it must be set first.
        parent = findViewById(R.id.JazzSet);
        
        //Set hardware volume controls to game sounds
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //Get screen resolution
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        x = metrics.widthPixels;
        y = metrics.heightPixels;
        
        // Cast to double first so the division is not integer division; on an 800x480 screen both
        // ratios are exactly 1.0 and the reference coordinates are used unchanged.
        heightRatio = (double) y / 480;
        widthRatio = (double) x / 800;
        
        // One Animation instance is shared by every instrument view that animate() starts.
        animation = AnimationUtils.loadAnimation(this, R.anim.animation);
        
        // Fills Globals.appVersion now, before the update task's onPostExecute compares it with
        // the server version on the UI thread.
        getAppVersion();
        
        // True marks this check as automatic, so the updater shows no toast when the check fails
        // or the app is current.
        Globals.startCheck = true;
        checkStartUpdate();
        
        // Plays a short tone on the notification stream at volume 50 out of 100; onDestroy frees
        // the generator.
        tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);
        tg.startTone(ToneGenerator.TONE_PROP_BEEP, 200); 
        
        // loadInstruments depends on parent and both ratios, which is why it comes after them in
        // onCreate.
        loadInstruments();
        loadSounds();
    }
    
    /**
     * Stores the installed versionName in Globals.appVersion; if the package is not found, the
     * stack trace is printed and the old value is kept.
     */
    public void getAppVersion() {

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Globals.appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Starts the update task on its URL with cacheID appended; the result is handled in
     * updater.onPostExecute.
     */
    public void checkStartUpdate(){
    	
		updater task = new updater();
		task.execute(Globals.updateCheckURL + cacheID);
    }
    
    /**
     * Starts the startToast task on its URL with cacheID appended; that task may fill the
     * start-dialog fields in Globals and show startDialog.
     */
    public void getStartToast(){

		startToast task = new startToast();
		task.execute(Globals.startBoxURL + cacheID);
    }
    
    /**
     * Registers the twelve samples under keys 1 to 12; SoundPool loads samples in the background,
     * so the load calls return before the audio is ready.
     */
    private void loadSounds() {
    	
    	// At most 12 streams play at once on the music stream; the last argument is the
    	// sample-rate converter quality.
    	soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
    	soundMap.put(1, soundPool.load(this, R.raw.jazz_bass, 1));
    	soundMap.put(2, soundPool.load(this, R.raw.jazz_hihat_pedal, 1));
    	soundMap.put(3, soundPool.load(this, R.raw.jazz_hihat_open, 1));
    	soundMap.put(4, soundPool.load(this, R.raw.jazz_snare, 1));
    	soundMap.put(5, soundPool.load(this, R.raw.bell, 1));
    	soundMap.put(6, soundPool.load(this, R.raw.jazz_tom1, 1));
    	soundMap.put(7, soundPool.load(this, R.raw.jazz_tom2, 1));
    	soundMap.put(8, soundPool.load(this, R.raw.jazz_tom3, 1));
    	soundMap.put(9, soundPool.load(this, R.raw.jazz_crash1, 1));
    	soundMap.put(10, soundPool.load(this, R.raw.jazz_crash2, 1));
    	soundMap.put(11, soundPool.load(this, R.raw.jazz_crash3, 1));
    	soundMap.put(12, soundPool.load(this, R.raw.jazz_ride, 1));
    	
    }
    
    /**
     * Each part follows the same steps: decode the asset, scale its width and height by the
     * ratios, scale the reference position, then add an ImageView sized and placed by LayoutParams
     * margins. RelativeLayout draws later children above earlier ones, so the bass is drawn lowest
     * and the ride highest.
     */
    private void loadInstruments() {
    	
    	bass_right = getBitmapFromAsset(this,"gfx/bass.png");
		// Example: a 200x150 image on a 1280x720 screen becomes 320 wide (200 x 1.6) and 225 high
		// (150 x 1.5); the casts drop any fraction.
		bass_rightH = (int) (bass_right.getHeight() * heightRatio);
    	bass_rightW = (int) (bass_right.getWidth() * widthRatio);
		// The last argument turns on bilinear filtering while the bitmap is resized to the
		// computed size.
		bass_right = Bitmap.createScaledBitmap(bass_right, bass_rightW, bass_rightH, true);
		bass_right_posX = (int)(bass_rightX * widthRatio);
    	bass_right_posY = (int)(bass_rightY * heightRatio);
		
		bass_rightView = new ImageView(this);
		// The view gets the exact scaled size; with no layout rules, the left and top margins
		// place it relative to the parent's top-left corner.
		RelativeLayout.LayoutParams bass_rightLp = new RelativeLayout.LayoutParams(bass_rightW, bass_rightH);
		bass_rightLp.leftMargin = bass_right_posX;
		bass_rightLp.topMargin = bass_right_posY;
		parent.addView(bass_rightView, bass_rightLp);
		
		bass_rightView.setImageBitmap(bass_right);
		// Clearing the field leaves the ImageView as the holder of the bitmap; the saved position
		// and size stay in use for hit testing.
		bass_right = null;
	    
    	hihat_pedal = getBitmapFromAsset(this,"gfx/hihat_pedal.png");
		hihat_pedalH = (int) (hihat_pedal.getHeight() * heightRatio);
    	hihat_pedalW = (int) (hihat_pedal.getWidth() * widthRatio);
		hihat_pedal = Bitmap.createScaledBitmap(hihat_pedal, hihat_pedalW, hihat_pedalH, true);
    	hihat_pedal_posX = (int)(hihat_pedalX * widthRatio);
    	hihat_pedal_posY = (int)(hihat_pedalY * heightRatio);
		
		hihat_pedalView = new ImageView(this);
		RelativeLayout.LayoutParams hihat_pedalLp = new RelativeLayout.LayoutParams(hihat_pedalW, hihat_pedalH);
		hihat_pedalLp.leftMargin = hihat_pedal_posX;
		hihat_pedalLp.topMargin = hihat_pedal_posY;
		parent.addView(hihat_pedalView, hihat_pedalLp);
		
		hihat_pedalView.setImageBitmap(hihat_pedal);
		hihat_pedal = null;
	    
    	// All three toms decode the same image separately, so they share one size and differ only
    	// in position.
    	tom1 = getBitmapFromAsset(this,"gfx/tom.png");
		tom1H = (int) (tom1.getHeight() * heightRatio);
    	tom1W = (int) (tom1.getWidth() * widthRatio);
		tom1 = Bitmap.createScaledBitmap(tom1, tom1W, tom1H, true);
    	tom1_posX = (int)(tom1X * widthRatio);
    	tom1_posY = (int)(tom1Y * heightRatio);
		
		tom1View = new ImageView(this);
		RelativeLayout.LayoutParams tom1Lp = new RelativeLayout.LayoutParams(tom1W, tom1H);
		tom1Lp.leftMargin = tom1_posX;
		tom1Lp.topMargin = tom1_posY;
		parent.addView(tom1View, tom1Lp);
		
		tom1View.setImageBitmap(tom1);
		tom1 = null;
	    
    	snare = getBitmapFromAsset(this,"gfx/snare.png");
		snareH = (int) (snare.getHeight() * heightRatio);
    	snareW = (int) (snare.getWidth() * widthRatio);
		snare = Bitmap.createScaledBitmap(snare, snareW, snareH, true);
    	snare_posX = (int)(snareX * widthRatio);
    	snare_posY = (int)(snareY * heightRatio);
	    
		snareView = new ImageView(this);
		RelativeLayout.LayoutParams snareLp = new RelativeLayout.LayoutParams(snareW, snareH);
		snareLp.leftMargin = snare_posX;
		snareLp.topMargin = snare_posY;
		parent.addView(snareView, snareLp);
		
		snareView.setImageBitmap(snare);
		snare = null;
	    
    	tom2 = getBitmapFromAsset(this,"gfx/tom.png");
		tom2H = (int) (tom2.getHeight() * heightRatio);
    	tom2W = (int) (tom2.getWidth() * widthRatio);
		tom2 = Bitmap.createScaledBitmap(tom2, tom2W, tom2H, true);
    	tom2_posX = (int)(tom2X * widthRatio);
    	tom2_posY = (int)(tom2Y * heightRatio);
		
		tom2View = new ImageView(this);
		RelativeLayout.LayoutParams tom2Lp = new RelativeLayout.LayoutParams(tom2W, tom2H);
		tom2Lp.leftMargin = tom2_posX;
		tom2Lp.topMargin = tom2_posY;
		parent.addView(tom2View, tom2Lp);
		
		tom2View.setImageBitmap(tom2);
		tom2 = null;
	    
    	tom3 = getBitmapFromAsset(this,"gfx/tom.png");
		tom3H = (int) (tom3.getHeight() * heightRatio);
    	tom3W = (int) (tom3.getWidth() * widthRatio);
		tom3 = Bitmap.createScaledBitmap(tom3, tom3W, tom3H, true);
    	tom3_posX = (int)(tom3X * widthRatio);
    	tom3_posY = (int)(tom3Y * heightRatio);
		
		tom3View = new ImageView(this);
		RelativeLayout.LayoutParams tom3Lp = new RelativeLayout.LayoutParams(tom3W, tom3H);
		tom3Lp.leftMargin = tom3_posX;
		tom3Lp.topMargin = tom3_posY;
		parent.addView(tom3View, tom3Lp);
		
		tom3View.setImageBitmap(tom3);
		tom3 = null;
	    
    	bell = getBitmapFromAsset(this,"gfx/bell.png");
		bellH = (int) (bell.getHeight() * heightRatio);
    	bellW = (int) (bell.getWidth() * widthRatio);
		bell = Bitmap.createScaledBitmap(bell, bellW, bellH, true);
    	bell_posX = (int)(bellX * widthRatio);
    	bell_posY = (int)(bellY * heightRatio);
		
		bellView = new ImageView(this);
		RelativeLayout.LayoutParams bellLp = new RelativeLayout.LayoutParams(bellW, bellH);
		bellLp.leftMargin = bell_posX;
		bellLp.topMargin = bell_posY;
		parent.addView(bellView, bellLp);
		
		bellView.setImageBitmap(bell);
		bell = null;
	    
    	hihat_open = getBitmapFromAsset(this,"gfx/hihat_open.png");
		hihat_openH = (int) (hihat_open.getHeight() * heightRatio);
    	hihat_openW = (int) (hihat_open.getWidth() * widthRatio);
		hihat_open = Bitmap.createScaledBitmap(hihat_open, hihat_openW, hihat_openH, true);
    	hihat_open_posX = (int)(hihat_openX * widthRatio);
    	hihat_open_posY = (int)(hihat_openY * heightRatio);
		
		hihat_openView = new ImageView(this);
		RelativeLayout.LayoutParams hihat_openLp = new RelativeLayout.LayoutParams(hihat_openW, hihat_openH);
		hihat_openLp.leftMargin = hihat_open_posX;
		hihat_openLp.topMargin = hihat_open_posY;
		parent.addView(hihat_openView, hihat_openLp);
		
		hihat_openView.setImageBitmap(hihat_open);
		hihat_open = null;
	    
    	crash1 = getBitmapFromAsset(this,"gfx/crash1.png");
		crash1H = (int) (crash1.getHeight() * heightRatio);
    	crash1W = (int) (crash1.getWidth() * widthRatio);
		crash1 = Bitmap.createScaledBitmap(crash1, crash1W, crash1H, true);
    	crash1_posX = (int)(crash1X * widthRatio);
    	crash1_posY = (int)(crash1Y * heightRatio);
		
		crash1View = new ImageView(this);
		RelativeLayout.LayoutParams crash1Lp = new RelativeLayout.LayoutParams(crash1W, crash1H);
		crash1Lp.leftMargin = crash1_posX;
		crash1Lp.topMargin = crash1_posY;
		parent.addView(crash1View, crash1Lp);
		
		crash1View.setImageBitmap(crash1);
		crash1 = null;
	    
    	// crash3 reuses the crash1 image, so the two have equal sizes and differ only in
    	// placement.
    	crash3 = getBitmapFromAsset(this,"gfx/crash1.png");
		crash3H = (int) (crash3.getHeight() * heightRatio);
    	crash3W = (int) (crash3.getWidth() * widthRatio);
		crash3 = Bitmap.createScaledBitmap(crash3, crash3W, crash3H, true);
    	crash3_posX = (int)(crash3X * widthRatio);
    	crash3_posY = (int)(crash3Y * heightRatio);
		
		crash3View = new ImageView(this);
		RelativeLayout.LayoutParams crash3Lp = new RelativeLayout.LayoutParams(crash3W, crash3H);
		crash3Lp.leftMargin = crash3_posX;
		crash3Lp.topMargin = crash3_posY;
		parent.addView(crash3View, crash3Lp);
		
		crash3View.setImageBitmap(crash3);
		crash3 = null;
	    
    	crash2 = getBitmapFromAsset(this,"gfx/crash2.png");
		crash2H = (int) (crash2.getHeight() * heightRatio);
    	crash2W = (int) (crash2.getWidth() * widthRatio);
		crash2 = Bitmap.createScaledBitmap(crash2, crash2W, crash2H, true);
    	crash2_posX = (int)(crash2X * widthRatio);
    	crash2_posY = (int)(crash2Y * heightRatio);
		
		crash2View = new ImageView(this);
		RelativeLayout.LayoutParams crash2Lp = new RelativeLayout.LayoutParams(crash2W, crash2H);
		crash2Lp.leftMargin = crash2_posX;
		crash2Lp.topMargin = crash2_posY;
		parent.addView(crash2View, crash2Lp);
		
		crash2View.setImageBitmap(crash2);
		crash2 = null;
	    
    	ride = getBitmapFromAsset(this,"gfx/ride.png");
		rideH = (int) (ride.getHeight() * heightRatio);
    	rideW = (int) (ride.getWidth() * widthRatio);
		ride = Bitmap.createScaledBitmap(ride, rideW, rideH, true);
    	ride_posX = (int)(rideX * widthRatio);
    	ride_posY = (int)(rideY * heightRatio);
		
		rideView = new ImageView(this);
		RelativeLayout.LayoutParams rideLp = new RelativeLayout.LayoutParams(rideW, rideH);
		rideLp.leftMargin = ride_posX;
		rideLp.topMargin = ride_posY;
		parent.addView(rideView, rideLp);
		
		rideView.setImageBitmap(ride);
		ride = null;
		
    }
    
    /**
     * Tests the touch point against each part's rectangle in a fixed order, and only the first
     * match plays and animates; a point outside every rectangle does nothing. Because of this
     * order, where rectangles overlap the part tested earlier wins.
     */
    private void playSound(int pointX, int pointY) {
    	
		// Edges are inclusive. Example on an 800x480 screen: ride_posX is 536 and ride_posY is 1,
		// so with a 250x200 image a touch at (700, 150) falls inside the ride and is tested
		// against nothing else.
		if (pointX >= ride_posX && pointX <= ride_posX + rideW && pointY >= ride_posY && pointY <= ride_posY + rideH) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(12, 1, 1, 1, 0, 1f);
    		animate(1);

		} else if (pointX >= crash2_posX && pointX <= crash2_posX + crash2W && pointY >= crash2_posY && pointY <= crash2_posY + crash2H) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(10, 1, 1, 1, 0, 1f);
    		// animate() numbers views in its own order, so the number passed here does not match
    		// the sound ID.
    		animate(2);

		} else if (pointX >= crash1_posX && pointX <= crash1_posX + crash1W && pointY >= crash1_posY && pointY <= crash1_posY + crash1H) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(9, 1, 1, 1, 0, 1f);
    		animate(3);

		} else if (pointX >= crash3_posX && pointX <= crash3_posX + crash3W && pointY >= crash3_posY && pointY <= crash3_posY + crash3H) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(11, 1, 1, 1, 0, 1f);
    		animate(4);

		} else if (pointX >= snare_posX && pointX <= snare_posX + snareW && pointY >= snare_posY && pointY <= snare_posY + snareH) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(4, 1, 1, 1, 0, 1f);
    		// The snare and the three toms are tested before the bass and are also drawn above it,
    		// so on any overlap they take the touch.
    		animate(5);

		} else if (pointX >= tom1_posX && pointX <= tom1_posX + tom1W && pointY >= tom1_posY && pointY <= tom1_posY + tom1H) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(6, 1, 1, 1, 0, 1f);
    		animate(6);

		} else if (pointX >= tom2_posX && pointX <= tom2_posX + tom2W && pointY >= tom2_posY && pointY <= tom2_posY + tom2H) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(7, 1, 1, 1, 0, 1f);
    		animate(7);

		} else if (pointX >= tom3_posX && pointX <= tom3_posX + tom3W && pointY >= tom3_posY && pointY <= tom3_posY + tom3H) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(8, 1, 1, 1, 0, 1f);
    		animate(8);

		} else if (pointX >= bass_right_posX && pointX <= bass_right_posX + bass_rightW && pointY >= bass_right_posY && pointY <= bass_right_posY + bass_rightH) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(1, 1, 1, 1, 0, 1f);
    		animate(9);

		} else if (pointX >= hihat_open_posX && pointX <= hihat_open_posX + hihat_openW && pointY >= hihat_open_posY && pointY <= hihat_open_posY + hihat_openH) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(3, 1, 1, 1, 0, 1f);
    		animate(10);

		} else if (pointX >= hihat_pedal_posX && pointX <= hihat_pedal_posX + hihat_pedalW && pointY >= hihat_pedal_posY && pointY <= hihat_pedal_posY + hihat_pedalH) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(2, 1, 1, 1, 0, 1f);
    		animate(11);

		} else if (pointX >= bell_posX && pointX <= bell_posX + bellW && pointY >= bell_posY && pointY <= bell_posY + bellH) {
    		
    		// Full Volume, normal priority, loop off
    		soundPool.play(5, 1, 1, 1, 0, 1f);
    		animate(12);

		}

    }
    
    /**
     * Chooses a view by its number, 1 to 13, and runs the shared animation on it; it does nothing
     * while animations are disabled or for any other number.
     */
    private void animate(int instrument){
    	
    	if(animate == true) {
    	
	    	if(instrument == 1) {
				rideView.startAnimation(animation);
			} else if (instrument == 2) {
				crash2View.startAnimation(animation);
			} else if (instrument == 3) {
				crash1View.startAnimation(animation);
			} else if (instrument == 4) {
				crash3View.startAnimation(animation);
			} else if (instrument == 5) {
				snareView.startAnimation(animation);
			} else if (instrument == 6) {
				tom1View.startAnimation(animation);
			} else if (instrument == 7) {
				tom2View.startAnimation(animation);
			} else if (instrument == 8) {
				tom3View.startAnimation(animation);
			} else if (instrument == 9) {
				bass_rightView.startAnimation(animation);
			} else if (instrument == 10) {
				hihat_openView.startAnimation(animation);
			} else if (instrument == 11) {
				hihat_pedalView.startAnimation(animation);
			} else if (instrument == 12) {
				bellView.startAnimation(animation);
			} else if (instrument == 13) {
				bass_leftView.startAnimation(animation);
			}
    	
    	}
    	
    }
    
    /**
     * Opens and decodes an image from the app's assets. If the file cannot be opened, the
     * IOException is swallowed and null is returned; BitmapFactory also returns null for data it
     * cannot decode.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath){
        AssetManager assetManager = context.getAssets();
        
        Bitmap bitmap = null;
        
        try {
            InputStream istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
           
        }
        
        return bitmap;
    }
    
    /**
     * Only a first-finger ACTION_DOWN and an extra-finger ACTION_POINTER_DOWN trigger a sound, so
     * moves and lifts play nothing and several fingers can hit different parts. Returning true
     * consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // get pointer index from the event object
        int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;


        switch (maskedAction) {

        // For ACTION_DOWN the shifted index is 0, the first finger; coordinates are truncated to
        // whole pixels to match the integer rectangles.
        case MotionEvent.ACTION_DOWN: {
        	int touchX = (int)event.getX(pointerIndex);
        	int touchY = (int)event.getY(pointerIndex);
            playSound(touchX, touchY);
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
        	int touchX = (int)event.getX(pointerIndex);
        	int touchY = (int)event.getY(pointerIndex);
            playSound(touchX, touchY);
        	break;
        }
        }

        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        
        // The label always states the action a tap would take, which is the opposite of the
        // current animate value.
        MenuItem menuAnimation = menu.findItem(R.id.menu_animation);

        if(animate == true){
	        menuAnimation.setTitle("Disable Animations");
        } else {
			menuAnimation.setTitle("Enable Animations");
        }
        
        return true;
    }
    
	/**
	 * Both buttons use dialogClickListener, which reads Globals.URL, set by the updater just
	 * before this dialog is shown.
	 */
	public void updateDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("New update available");
		builder.setMessage("Do you want to update now (recommended)?").setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
	
	}
	
	/**
	 * Yes opens Globals.URL with ACTION_VIEW; No does nothing beyond the dialog's own dismissal.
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
	 * Like dialogClickListener, but opens Globals.startURL, which startToast.onPostExecute fills
	 * before it shows the start dialog.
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
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// The menu is rebuilt by onCreateOptionsMenu every time it opens. The set-switch item is
    	// relabelled here because from this activity it leads back to the default set.
    	menu.clear();
    	// Inflate the menu; this adds items to the action bar if it is present.
        onCreateOptionsMenu(menu);
        MenuItem menuJazzSet = menu.findItem(R.id.menu_jazz_set);

        menuJazzSet.setTitle("Default Set");
        
    	// menu.clear() above stops a second inflation from duplicating items, since
    	// onCreateOptionsMenu inflates again here.
    	return super.onPrepareOptionsMenu(menu);
    }
	
    /**
     * Handles three items: the animation toggle, a manual update check and switching to the
     * DrumSet activity; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        case R.id.menu_animation:
        	// The title is changed to what the next tap would do, and kept in step with the label
        	// onCreateOptionsMenu sets.
        	if (this.animate == true) {
        		item.setTitle("Enable Animations");
    			animate = false;
        	} else {
        		item.setTitle("Disable Animations");
    			animate = true;
        	}
        	return true;
        case R.id.menu_updates:
            // Set to false before the task starts, so updater.onPostExecute reports a failed check
            // and an up-to-date result with toasts.
            Globals.startCheck = false;
            
    		updater task = new updater();
    		task.execute(Globals.updateCheckURL + cacheID);
    		return true;
        case R.id.menu_jazz_set:
        	
        	Intent startNewActivityOpen = new Intent(this, DrumSet.class);
    		// This activity is finished before DrumSet starts, so going back from DrumSet does not
    		// return here.
    		this.finish();
    		startActivityForResult(startNewActivityOpen, 0);
        	
        	return true;
        default:
    		return super.onOptionsItemSelected(item);
        }
    }
    
	/**
	 * Uses the title and description that startToast.onPostExecute stored in Globals just before
	 * it calls this method.
	 */
	public void startDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Globals.startTitle);
		builder.setMessage(Globals.startDescription).setPositiveButton("Yes", startDialogClickListener)
		    .setNegativeButton("No", startDialogClickListener).show();
	
	}
	
	/**
	 * Back finishes the activity and then ends the whole process with System.exit. Every key, Back
	 * included, returns false without calling the superclass, so no default key handling runs
	 * here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)
		  {
			  finish();
			  System.exit(0);
		  }
		  return false;
	  }
    
    /**
     * Has the public void method(View) signature a layout onClick attribute needs, and opens the
     * store listing given by the market URI with ACTION_VIEW.
     */
    public void VirtualPianoClick(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welsatia.virtualpiano"));
		startActivity(browserIntent);
    }
	
	  @Override
	  public void onResume() {
	    super.onResume();
	  }
	
	  @Override
	  public void onPause() {
	    super.onPause();
	  }
	
	  /**
	   * Releases the tone generator and sound pool that onCreate created; both must be non-null,
	   * so this relies on onCreate having finished.
	   */
	  @Override
	  public void onDestroy() {
	    super.onDestroy();
	    tg.release();
	    soundPool.release();
	  }
	  
		/**
		 * Downloads each URL's body on a background thread and concatenates them; onPostExecute
		 * reads the result as JSON describing an optional start dialog.
		 */
		private class startToast extends AsyncTask<String, Void, String>{

			@Override
			protected String doInBackground(String... urls) {
				
				String response = "";
		        
		        for(String url : urls){
		            DefaultHttpClient client = new DefaultHttpClient();
		            HttpGet httpGet = new HttpGet(url);

		            try{
		            	
		                HttpResponse execute = client.execute(httpGet);
		                
		                InputStream content = execute.getEntity().getContent();
		                
		                StatusLine status = execute.getStatusLine();
		                // The status line's text is tested, such as "HTTP/1.1 200 OK"; if it does
		                // not contain "200", the task returns "error" at once, and the finally
		                // block still shuts the client down.
		                if(!status.toString().contains("200")){
		                	return "error";
		                }

		                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
		                String s = "";
		                
		                // readLine removes line terminators, so a body spread over several lines
		                // is joined into one string, which JSON parsing still accepts.
		                while((s = buffer.readLine()) != null){
		                    response += s;
		                }
		                
		            } catch (Exception e){
		               // Unlike updater, an exception here is only logged, and the loop continues
		               // with whatever text was gathered so far, possibly empty.
		               e.printStackTrace();
		            } finally {
		               client.getConnectionManager().shutdown();
		            }
		        }
		    return response;
		}

			/**
			 * Runs on the UI thread. An "error" or empty result is not valid JSON, so
			 * JSONException is logged and nothing is shown. getString throws on a missing key,
			 * which skips the assignments after it.
			 */
			@Override
			protected void onPostExecute(String result) {
				
				if(result.equals("error")){
				
				}
				
		        try{
		            
		            JSONObject jObject = new JSONObject(result);
		            Globals.startTitle = jObject.getString("title");
		            Globals.startDescription = jObject.getString("description");
		            Globals.startURL = jObject.getString("url");
		            
		            // The dialog appears only when start_toast is the string "1"; any other value
		            // just leaves the three fields stored.
		            if(jObject.getString("start_toast").equals("1")){
		            	startDialog();
		            }
		            
		        }catch(JSONException e){
		            // When Error
		            e.printStackTrace();
		        }
				
			}
			
		}
		
		/**
		 * Fetches the update JSON in the same way as startToast, except that any exception ends
		 * the task with "error".
		 */
		private class updater extends AsyncTask<String, Void, String>{

			@Override
			protected String doInBackground(String... urls) {
				
				String response = "";
		        
		        // The bodies of all given URLs are joined into one string, with line breaks
		        // dropped. An exception, such as an unreachable server, is logged and returns
		        // "error", as a failed status does.
		        for(String url : urls){
		            DefaultHttpClient client = new DefaultHttpClient();
		            HttpGet httpGet = new HttpGet(url);

		            try{
		            	
		                HttpResponse execute = client.execute(httpGet);
		                
		                InputStream content = execute.getEntity().getContent();
		                
		                StatusLine status = execute.getStatusLine();
		                if(!status.toString().contains("200")){
		                	return "error";
		                }

		                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
		                String s = "";
		                
		                while((s = buffer.readLine()) != null){
		                    response += s;
		                }
		                
		            } catch (Exception e){
		               e.printStackTrace();
		               return "error";
		            } finally {
		               client.getConnectionManager().shutdown();
		            }
		        }
		    return response;
		}

			@Override
			protected void onPostExecute(String result) {
				
				// A failed check raises a toast only when it was started from the menu; the
				// automatic check at startup stays silent.
				if(result.equals("error") && Globals.startCheck == false){
					Toast.makeText(getApplicationContext(), "Unable to check for updates right now. Please try again later or check on Play Store directly.", Toast.LENGTH_LONG).show();
				}
				
		        // The string "error" is not valid JSON, so after a failure the parse throws and no
		        // dialog or second toast appears.
		        try{
		            
		            JSONObject jObject = new JSONObject(result);
		            Globals.version = jObject.getString("version");
		            Globals.URL = jObject.getString("url");
		            
		            // Any difference in the version strings shows the dialog: with "1.2" installed
		            // and "1.3" on the server it appears, while equal strings give the up-to-date
		            // toast only on a manual check.
		            if(!Globals.version.equals(Globals.appVersion)){
		            	updateDialog();
		            } else if(Globals.startCheck == false) {
		            	Toast.makeText(getApplicationContext(), "No new updates available. Your app is up-to-date.", Toast.LENGTH_LONG).show();
		            }
		            
		        }catch(JSONException e){
		            // When Error
		            e.printStackTrace();
		        }
				
			}
			
		}
}
