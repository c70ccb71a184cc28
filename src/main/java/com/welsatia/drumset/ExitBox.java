/*
 * Shows a full-screen page from the exit URL in a WebView with a blocking progress dialog while it
 * loads, and ends the whole process when the user presses back or triggers the exit handler. The
 * same random cacheID is appended to the URL given to the WebChecker task and to the URL the
 * WebView loads.
 */
package com.welsatia.drumset;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Random;

public class ExitBox extends Activity {
    RelativeLayout parent;
    Random r = new Random();
    /**
     * nextInt(9999999) yields 0 to 9999998, so cacheID ranges from 1 to 9999999; it is chosen once
     * per activity instance and fills the URL's trailing c= parameter.
     */
    int cacheID = r.nextInt(9999999)+1;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Title removal must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.exit_box);

        WebChecker task = new WebChecker();
        task.execute(Globals.exitBoxURL+cacheID);


        parent = findViewById(R.id.ExitBox);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        WebView wv = new WebView(this);
        wv.setLayoutParams(params);
        wv.setId(256);
        // Index 0 puts the WebView first among the ExitBox children, so the layout's other views
        // draw over it.
        parent.addView(wv,0);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog with back while the page loads.
        progressDialog.setCancelable(false);
        final Activity box = this;


        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressDialog.show();
                progressDialog.setMessage("Loading...");
                // Scales the 0 to 100 page progress to the window progress range of 0 to 10000.
                box.setProgress(progress * 1000);
                progressDialog.setMessage("Loading...");
                // Every callback calls show first, so a callback at 70 or above shows and
                // dismisses the dialog in the same call, while one at 40 leaves it showing.
                if (progress >= 70) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        wv.loadUrl(Globals.exitBoxURL+cacheID);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("Exit Back", "");
            finish();
            System.exit(0);
        }

        // Every key returns false, so all keys except back fall through as unhandled.
        return false;
    }





    public void exit(View v){
        Log.i("Exit Click", "");
        finish();
        System.exit(0);
    }
}
