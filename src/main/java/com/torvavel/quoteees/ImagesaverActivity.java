/*
 * Lets the user restyle the panel linear1 with one of 21 fixed colours or 10 drawable backgrounds,
 * then saves that panel as a JPEG in the external Download folder and shows an interstitial ad.
 * onCreate calls initialize to find every view and attach every click listener. It then runs
 * initializeLogic at once if both storage permissions are held, or else from the permission
 * callback for request 1000. linear6, colors and images share one area: each tab handler shows one
 * of them and hides the other two. The shared preference "c" records which tab opened the colour
 * strip, and a swatch recolours linear1 only while it holds "b".
 */
package com.torvavel.quoteees;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Every view is kept as a field so the anonymous listeners built in initialize can reach them
 * after onCreate returns.
 */
public class ImagesaverActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	
	private LinearLayout linear4;
	/**
	 * The panel that the swatch and picture handlers restyle and that _saveView captures, so its
	 * laid-out size at save time sets the size of the saved image.
	 */
	private LinearLayout linear1;
	private LinearLayout linear5;
	private LinearLayout linear6;
	private HorizontalScrollView colors;
	private HorizontalScrollView images;
	private AdView adview1;
	private ImageView imageview9;
	private TextView textview2;
	private TextView textview3;
	private LinearLayout backgroundwallaper;
	private LinearLayout backgroundcolour;
	private ImageView wallpaper;
	private TextView textview4;
	private ImageView insertcolour;
	private TextView textview5;
	private LinearLayout linear2;
	/**
	 * Colour swatches: each writes one fixed opaque colour to linear1, and only while preference
	 * "c" equals "b".
	 */
	private Button cc1;
	private Button cc2;
	private Button cc3;
	private Button cc4;
	private Button cc5;
	private Button cc6;
	private Button cc7;
	private Button cc8;
	private Button cc9;
	private Button cc10;
	private Button cc11;
	private Button cc12;
	private Button cc13;
	private Button cc14;
	private Button cc15;
	private Button cc16;
	private Button cc17;
	private Button cc18;
	private Button cc19;
	private Button cc20;
	private Button cc21;
	private LinearLayout linear3;
	/**
	 * Picture choices: each sets one of the drawables img1 to img10 as linear1's background,
	 * whatever "c" holds.
	 */
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;
	private ImageView image7;
	private ImageView image8;
	private ImageView image9;
	private ImageView image10;
	private EditText edittext1;
	
	/**
	 * Null until initializeLogic creates and loads it; imageview9's handler calls show on it.
	 */
	private InterstitialAd interstitial;
	/**
	 * Built in initialize with empty callbacks, so ad events start nothing in this class.
	 */
	private AdListener _interstitial_ad_listener;
	/**
	 * Private preferences file "mg". Only key "c" is used here: "t" or "b" is written by the two
	 * tabs that open the colour strip.
	 */
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be inflated before initialize, because findViewById searches it.
		setContentView(R.layout.imagesaver);
		initialize(_savedInstanceState);
		// Setup runs here only when
		// both storage permissions are already granted. Otherwise it waits for the result
		// callback.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		}
		else {
			// The request code 1000 must match the case in onRequestPermissionsResult, which is
			// what finally runs initializeLogic on this path.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request 1000, initializeLogic runs whatever grantResults contains. Without write
		// permission, a later save ends in one of _saveView's error toasts.
		switch (requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		// Relies on setSupportActionBar above having installed _toolbar as the action bar that
		// these calls configure.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The toolbar's up arrow behaves exactly like the Back key.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		
		linear4 = findViewById(R.id.linear4);
		linear1 = findViewById(R.id.linear1);
		linear5 = findViewById(R.id.linear5);
		linear6 = findViewById(R.id.linear6);
		colors = findViewById(R.id.colors);
		images = findViewById(R.id.images);
		adview1 = findViewById(R.id.adview1);
		imageview9 = findViewById(R.id.imageview9);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		backgroundwallaper = findViewById(R.id.backgroundwallaper);
		backgroundcolour = findViewById(R.id.backgroundcolour);
		wallpaper = findViewById(R.id.wallpaper);
		textview4 = findViewById(R.id.textview4);
		insertcolour = findViewById(R.id.insertcolour);
		textview5 = findViewById(R.id.textview5);
		linear2 = findViewById(R.id.linear2);
		cc1 = findViewById(R.id.cc1);
		cc2 = findViewById(R.id.cc2);
		cc3 = findViewById(R.id.cc3);
		cc4 = findViewById(R.id.cc4);
		cc5 = findViewById(R.id.cc5);
		cc6 = findViewById(R.id.cc6);
		cc7 = findViewById(R.id.cc7);
		cc8 = findViewById(R.id.cc8);
		cc9 = findViewById(R.id.cc9);
		cc10 = findViewById(R.id.cc10);
		cc11 = findViewById(R.id.cc11);
		cc12 = findViewById(R.id.cc12);
		cc13 = findViewById(R.id.cc13);
		cc14 = findViewById(R.id.cc14);
		cc15 = findViewById(R.id.cc15);
		cc16 = findViewById(R.id.cc16);
		cc17 = findViewById(R.id.cc17);
		cc18 = findViewById(R.id.cc18);
		cc19 = findViewById(R.id.cc19);
		cc20 = findViewById(R.id.cc20);
		cc21 = findViewById(R.id.cc21);
		linear3 = findViewById(R.id.linear3);
		image1 = findViewById(R.id.image1);
		image2 = findViewById(R.id.image2);
		image3 = findViewById(R.id.image3);
		image4 = findViewById(R.id.image4);
		image5 = findViewById(R.id.image5);
		image6 = findViewById(R.id.image6);
		image7 = findViewById(R.id.image7);
		image8 = findViewById(R.id.image8);
		image9 = findViewById(R.id.image9);
		image10 = findViewById(R.id.image10);
		edittext1 = findViewById(R.id.edittext1);
		prefs = getSharedPreferences("mg", Activity.MODE_PRIVATE);
		
		imageview9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// The view is saved before the interstitial is shown. interstitial is assigned only in
					// initializeLogic, so this handler relies on that having run first.
					_saveView(linear1);
					interstitial.show();
				}
			});
		
		// Shows linear6 and hides both pickers; "c" is left as it was.
		textview2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear6.setVisibility(View.VISIBLE);
					colors.setVisibility(View.GONE);
					images.setVisibility(View.GONE);
				}
			});
		
		// Opens the colour strip in "t" mode. The swatch handlers test "c" against "b" only, so
		// while "t" is stored a swatch tap leaves linear1 unchanged.
		textview3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// commit writes synchronously, so "c" holds "t" before any swatch tap can read
					// it.
					prefs.edit().remove("c").commit();
					colors.setVisibility(View.VISIBLE);
					prefs.edit().putString("c", "t").commit();
					images.setVisibility(View.GONE);
					linear6.setVisibility(View.GONE);
				}
			});
		
		// Opens the picture strip. No preference is touched, because the picture handlers never
		// read "c".
		backgroundwallaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					images.setVisibility(View.VISIBLE);
					linear6.setVisibility(View.GONE);
					colors.setVisibility(View.GONE);
				}
			});
		
		backgroundcolour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// After remove and put, "c" ends as "b", which is the only value that lets the
					// swatches recolour linear1.
					prefs.edit().remove("c").commit();
					prefs.edit().putString("c", "b").commit();
					colors.setVisibility(View.VISIBLE);
					linear6.setVisibility(View.GONE);
					images.setVisibility(View.GONE);
				}
			});
		
		// Each swatch reads "c" at tap time with default "". Before either colour tab has been
		// used, or after textview3 stored "t", the tap is ignored. Values are 0xAARRGGBB, and the
		// alpha is FF for all 21.
		cc1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFFFFFFF);
					}
				}
			});
		
		cc2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF000000);
					}
				}
			});
		
		cc3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF607D8B);
					}
				}
			});
		
		cc4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF9E9E9E);
					}
				}
			});
		
		cc5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF795548);
					}
				}
			});
		
		cc6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFFF5722);
					}
				}
			});
		
		cc7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFFF9800);
					}
				}
			});
		
		cc8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFFFC107);
					}
				}
			});
		
		cc9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFFFEB3B);
					}
				}
			});
		
		cc10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFCDDC39);
					}
				}
			});
		
		cc11.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF8BC34A);
					}
				}
			});
		
		cc12.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF4CAF50);
					}
				}
			});
		
		cc13.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF009688);
					}
				}
			});
		
		cc14.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF00BCD4);
					}
				}
			});
		
		cc15.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF03A9F4);
					}
				}
			});
		
		cc16.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF2196F3);
					}
				}
			});
		
		cc17.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF3F51B5);
					}
				}
			});
		
		cc18.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF673AB7);
					}
				}
			});
		
		cc19.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFF9C27B0);
					}
				}
			});
		
		cc20.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFE91E63);
					}
				}
			});
		
		cc21.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (prefs.getString("c", "").equals("b")) {
						linear1.setBackgroundColor(0xFFF44336);
					}
				}
			});
		
		// setBackgroundResource replaces any swatch colour, and a later swatch replaces the
		// drawable in turn, so the last tap decides what _saveView captures.
		image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img1);
				}
			});
		
		image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img2);
				}
			});
		
		image3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img3);
				}
			});
		
		image4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img4);
				}
			});
		
		image5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img5);
				}
			});
		
		image6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img6);
				}
			});
		
		image7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img7);
				}
			});
		
		image8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img8);
				}
			});
		
		image9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img9);
				}
			});
		
		image10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					linear1.setBackgroundResource(R.drawable.img10);
				}
			});
		
		// All four callbacks are empty, so loading, failure, opening and closing of the
		// interstitial change nothing on screen and trigger no reload.
		_interstitial_ad_listener = new AdListener() {
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdFailedToLoad(int _errorCode) {
			}
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdClosed() {
			}
		};
	}
	
	/**
	 * Must run after initialize, which finds the views and creates _interstitial_ad_listener used here. With
	 * no "id" extra the field is set from null.
	 */
	private void initializeLogic() {
		edittext1.setText(getIntent().getStringExtra("id"));
		// All three panels start hidden. Only the tab handlers in initialize make one of them
		// visible.
		colors.setVisibility(View.GONE);
		images.setVisibility(View.GONE);
		linear6.setVisibility(View.GONE);
		// A single interstitial is created and loaded once. No code in this class calls loadAd on
		// it again, so every later imageview9 tap calls show on this same object.
		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdListener(_interstitial_ad_listener);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.loadAd(new AdRequest.Builder().build());
		// The banner gets its own request, independent of the interstitial's.
		adview1.loadAd(new AdRequest.Builder().build());
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Renders the view into an ARGB_8888 bitmap of its current size, then writes it as a
	 * quality-100 JPEG to Download/dailyquotes.jpeg under external storage, so each save replaces
	 * the last. A width or height of 0, as before layout, makes createBitmap throw
	 * IllegalArgumentException, which is not caught here. Results reach the user only through
	 * showMessage toasts.
	 */
	private void _saveView(final View _view) {
		Bitmap _bmp = Bitmap.createBitmap(_view.getWidth(), _view.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas _cv = new Canvas(_bmp);
		// The background is painted first, or white when there is none. JPEG stores no alpha, so
		// this gives a view without a background an opaque white base instead of leaving those
		// pixels transparent.
		Drawable _bg = _view.getBackground();
		if ( _bg != null ) 
		_bg.draw(_cv); 
		else 
		_cv.drawColor(Color.WHITE); 
		// View.draw paints the view's own background and children on top of the base layer.
		_view.draw(_cv);
		// The path is a string join onto the external storage root, so the Download folder must
		// already exist for the open to succeed.
		java.io.File _fl = new java.io.File(Environment.getExternalStorageDirectory()+"/Download/dailyquotes.jpeg");
		if (_fl == null) 
		{ 
			showMessage("Error creating media file, check storage permissions: "); 
			
		} else {
			try {
				// FileOutputStream truncates an existing file of that name before compress writes
				// the new image.
				java.io.FileOutputStream _out = new java.io.FileOutputStream(_fl); 
				_bmp.compress(Bitmap.CompressFormat.JPEG, 100, _out);
				// The stream is closed before the success toast, so a failure while closing shows
				// the access error instead of the success message.
				_out.close();
				showMessage("Image Saved in /Download/ folder");
				
			} catch (java.io.FileNotFoundException e) { 
				// FileNotFoundException extends IOException, so it must be caught first. It covers
				// open failures such as a missing folder or no write permission.
				showMessage("File not found: " + e.getMessage());
				
			} catch (java.io.IOException e) { 
				// Any other IOException, for example one from close, is reported with its message
				// here.
				showMessage("Error accessing file: " + e.getMessage());
			}
		}
	}
	
	
	private void _gd(final View _v, final String _text, final String _color, final double _color_transparency) {
	}
	
	@Deprecated
	public void showMessage(String _s) {
		// Uses the application context and a short duration, so the toast is not tied to this
		// activity's window.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills index 0 with x and index 1 with y, both relative to the window
		// and not the screen.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// Inclusive on both ends: for _min 1 and _max 6, nextInt(6) gives 0 to 5, and adding 1
		// gives 1 to 6. If _max is below _min, the bound is not positive and nextInt throws
		// IllegalArgumentException.
		return new Random().nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// A SparseBooleanArray can hold entries that are false, so each value is tested and only
		// true ones are kept. For example, positions 2 and 5 checked give [2.0, 5.0].
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Scales by the display density: 16 dp on a screen with density 2.0 returns 32.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Reads the current display metrics, so the result can change when the device rotates.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		// Like getDisplayWidthPixels, this reflects the current orientation at the time of the
		// call.
		return getResources().getDisplayMetrics().heightPixels;
	}
}
