/*
 * Main menu screen. onCreate opens the SQLController, points each button at the single onClick
 * switch, sets the mute icon and the language and title images from AppController, and starts
 * GetVersionCode when EthernetControl() returns true. The app's saved sound flag is applied to the
 * system music stream in onResume and the mute is lifted in onPause. SetSound flips the stream
 * before onClick toggles the flag. A language choice saves three values and relaunches the app.
 * Back must be pressed twice within two seconds to leave, and onDestroy closes the database opened
 * in onCreate.
 */
package com.lantator.fruits.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantator.fruits.Adapters.MoreGameAdapter;
import com.lantator.fruits.Ads.AdBanner;
import com.lantator.fruits.Ads.AdFull;
import com.lantator.fruits.AppController;
import com.lantator.fruits.Helpers.SQLController;
import com.lantator.fruits.Models.Constants;
import com.lantator.fruits.Models.MoreGameModel;
import com.lantator.fruits.R;
import com.lantator.fruits.utility.Preferences;

import java.util.List;

public class StartMenuActivity extends BaseActivity implements OnClickListener {
	public Button btnStart, btnTimeAttack;
    public ImageView btnAbout, btnMute,ivRateApp,ivScoreTable,ivNewUser,ivShare,ivGameName,ivLanguage;
    public ImageView lg1,lg2,lg3,lg4,lg5,lg6;
    public ImageView btnMoreGame;
    public LinearLayout adView;
	/**
	 * Holds this activity; used for the Intents and dialog builders below.
	 */
	public Context context = this;
	public boolean doubleClickToExit = false;
	public List<MoreGameModel> moreGameModels;
	public MoreGameAdapter moreGameAdapter;
	public AppController appController;
	public SQLController sqlController;
	/**
	 * Mirrors appController.isUnmute(). It is seeded in onCreate and flipped and saved again on
	 * each mute click.
	 */
	public boolean mIsUnmute = false;
	public AudioManager mgr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start_menu);
		currentActivity=Constants.Activities.StartMenuActivity.ordinal();
		appController = AppController.getInstance();
		sqlController = new SQLController(this);
		// The database opened here is closed in onDestroy through sqlController.database.
		sqlController.open();
		btnAbout = findViewById(R.id.btnAbout);
		btnStart = findViewById(R.id.btnStart);
		btnTimeAttack = findViewById(R.id.btnTimeAttack);
		btnMute=findViewById(R.id.btnMutte);
		ivNewUser=findViewById(R.id.ivNewUser);
		ivRateApp=findViewById(R.id.ivRateApp);
		ivScoreTable=findViewById(R.id.ivScoreTable);
		ivShare=findViewById(R.id.ivShare);
		ivLanguage=findViewById(R.id.ivLanguage);
		ivGameName=findViewById(R.id.ivGameName);
	    btnMoreGame=findViewById(R.id.btnMoreGame);
	    adView   = findViewById(R.id.adView);
	    btnMute.setOnClickListener(this);
	    btnAbout.setOnClickListener(this);
	    btnTimeAttack.setOnClickListener(this);
	    btnStart.setOnClickListener(this);
		ivScoreTable.setOnClickListener(this);
		ivRateApp.setOnClickListener(this);
		ivNewUser.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivLanguage.setOnClickListener(this);
		btnMoreGame.setOnClickListener(this);
	    // true means sound is on, which shows unmute_selector; false shows mute_selector.
	    if(appController.isUnmute()){
	    	mIsUnmute = true;
		    btnMute.setImageResource(R.drawable.unmute_selector);
	    }else{
	    	mIsUnmute = false;
		    btnMute.setImageResource(R.drawable.mute_selector);
	    }
	    SetFontFamily(this, "blownormal.ttf");
	    // Uses the same keys, "LanguageIcon" and "GameNameIcon", that SetLg writes before
	    // relaunching, so the images follow the chosen language.
	    ivLanguage.setBackgroundResource(AppController.getInstance().getIntLg("LanguageIcon"));
	    ivGameName.setImageResource(AppController.getInstance().getIntGn("GameNameIcon"));
	    if(EthernetControl())
			new GetVersionCode().execute();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		new AdBanner(this, adView);
	    new Preferences(this).setLastTimeOpened(System.currentTimeMillis());
	    try {
	        // With the saved flag off, the music stream is muted; otherwise it is unmuted. API 23
	        // and up use adjustStreamVolume, and older versions use setStreamMute. Any exception
	        // is only logged.
	        if (!appController.isUnmute()) {
	        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
	        	}
	        else
	        	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	        }
	        else {
	        	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
		        	}
		        else
		        	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	        	}
	      }
	    catch (Exception e) {
	    	Log.e("sound_error",e.toString());
	    	}
	}

	@Override
	public void onPause() {
		 super.onPause();
		    // Undoes onResume's mute only when the app is muted, so the stream is not left muted
		    // while this screen is paused.
		    mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		    if (!appController.isUnmute()) {
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        	mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
		        	}
		        else
		        	mgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
		    	}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnStart:
			StartLevelActivity();
			break;
		case R.id.btnAbout:
			AboutActivity();
			break;
		case R.id.btnTimeAttack:
			StartTimeAttackActivity();
			break;
		case R.id.btnMutte:
	           // SetSound reads the flag before it is toggled, so it applies the new state. For
	           // example, with the flag true (sound on), SetSound mutes the stream, then mIsUnmute
	           // becomes false and is saved.
	           SetSound();
		       mIsUnmute  = !mIsUnmute;
		       appController.setUnmute(mIsUnmute);
			    if (!mIsUnmute) {
				    btnMute.setImageResource(R.drawable.mute_selector);
			     } else {
					btnMute.setImageResource(R.drawable.unmute_selector);
				  }
			break;
		case R.id.ivNewUser:
			IntentToActivity(NewUserActivity.class);
			break;
		case R.id.ivRateApp:
			RateApp();
			break;
		case R.id.ivScoreTable:
			
			// The online table opens only if the saved email is not blank after trimming;
			// otherwise NewRegister is called.
			if(AppController.getInstance().getString("email").trim().length()>0){
				IntentToActivity(ScoreTableOnlineActivity.class);
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}else{
				NewRegister(StartMenuActivity.this);
			}
			break;
		case R.id.ivShare:
			ShareApp();
			break;
		case R.id.ivLanguage:
			SelectLanguage();
			break;
		case R.id.btnMoreGame:
			MoreApp();
			break;
		}
	}  


	private void StartLevelActivity() {
		
		Intent level = new Intent(context, LevelActivity.class);
		startActivity(level);
	}

	private void StartTimeAttackActivity() {
		Intent level = new Intent(context, TimeAttackActivity.class);
		// The enum constant is passed as its string form under the "LevelType" key.
		level.putExtra("LevelType", String.valueOf(Constants.LevelType.TimeAttack));
		startActivity(level);
	}

	private void AboutActivity() {
		Intent about = new Intent(context, AboutActivity.class);
		startActivity(about);
	}
	
	/**
	 * Six flag views each call SetLg with a language code, a flag drawable and a title drawable.
	 * The lg1 to lg6 fields are reassigned each time the dialog is built.
	 */
	public void SelectLanguage(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			LayoutInflater layoutInflater = getLayoutInflater();
			View outerView = layoutInflater.inflate(R.layout.alert_language, null);
		    Button tvCancel=outerView.findViewById(R.id.tvCancel);
		    alertDialog.setCancelable(false);
		     lg1=outerView.findViewById(R.id.lg1);
		     lg2=outerView.findViewById(R.id.lg2);
		     lg3=outerView.findViewById(R.id.lg3);
		     lg4=outerView.findViewById(R.id.lg4);
		     lg5=outerView.findViewById(R.id.lg5);
		     lg6=outerView.findViewById(R.id.lg6);
	         alertDialog.setView(outerView);
		     final AlertDialog dialog= alertDialog.create();
		     // The title feature is requested after create() but before show(), on the dialog's
		     // own window.
		     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		     dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
		     
		     lg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetLg("en", R.drawable.lg_english,R.drawable.yazi);
					dialog.dismiss();
				}
			});
		     
		     lg2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SetLg("tr", R.drawable.lg_turkish,R.drawable.yazi_t);
						dialog.dismiss();
					}
				});
			 
		     lg3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SetLg("de", R.drawable.lg_german,R.drawable.yazi_d);
						dialog.dismiss();
					}
				});
		     lg4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SetLg("fr", R.drawable.lg_french,R.drawable.yazi);
						dialog.dismiss();
					}
				});
		     lg5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SetLg("pt", R.drawable.lg_portuguese,R.drawable.yazi);
						dialog.dismiss();
					}
				});
		     lg6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SetLg("es", R.drawable.lg_spanish,R.drawable.yazi);
						dialog.dismiss();
					}
				});
             
		     tvCancel.setOnClickListener(new View.OnClickListener() {
				   public void onClick(View v) {
					   dialog.dismiss();
				   }
				  });
		     dialog.show();
	}
	
	// Stores the chosen language and icons, then relaunches the app
	public void SetLg(String lg,int lgIcon,int ivGameNameLg){
		// The language is applied first, then the code and both drawable ids are saved, and only
		// then is the app relaunched, so the new start reads the saved values.
		// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of the launch
		// activity.
		SetLanguage(lg);
		AppController.getInstance().putString("Language", lg);
		AppController.getInstance().putInt("LanguageIcon", lgIcon);
		AppController.getInstance().putInt("GameNameIcon", ivGameNameLg);
		Intent ms=getBaseContext().getPackageManager()
	    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
		ms.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ms);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	//Exit Dialog
		public void open(View view) {
			// The positive button finishes this activity; the negative one only closes the dialog.
			AlertDialog.Builder altDialog = new AlertDialog.Builder(this);
			altDialog.setMessage(R.string.exit);
			altDialog.setPositiveButton(R.string.btn_pozitive,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.cancel();
						}
					});
			altDialog.setNegativeButton(R.string.btn_negatif,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			altDialog.create().show();
		}
		/**
		 * Of the three buttons, only Rate calls GoPlay, with this app's own package name; Later
		 * and No just dismiss.
		 */
		public void RateApp(){
			AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
			LayoutInflater layoutInflater=getLayoutInflater();
			View outerview=layoutInflater.inflate(R.layout.alert_rate,null);
			Button btnRate=outerview.findViewById(R.id.btn_rate);
			Button btnLater=outerview.findViewById(R.id.btn_later);
			Button btnNo=outerview.findViewById(R.id.btn_no);
			btnRate.setTypeface(in_game_font);
			btnLater.setTypeface(in_game_font);
			alertDialog.setCancelable(false);
			alertDialog.setView(outerview);
			final AlertDialog dialog= alertDialog.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
			
			btnNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					dialog.dismiss();
				}
			});
			btnRate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GoPlay(getPackageName());
					dialog.dismiss();
				}
			});
			btnLater.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		public void MoreApp(){
			
	    	// The list is rebuilt on each open. The item click at 561 indexes this same
	    	// moreGameModels list, so positions match what the adapter shows.
	    	moreGameModels = GetMoreGameList();
	    	moreGameAdapter = new MoreGameAdapter(StartMenuActivity.this, -1, moreGameModels);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	        LayoutInflater layoutInflater = getLayoutInflater();
	        final View outerView = layoutInflater.inflate(R.layout.alert_more_game, null);
	        Button tvCancel=outerView.findViewById(R.id.tvCancel);
	        ListView listViewMoreGame=outerView.findViewById(R.id.lvMoreGame);
	        
	        listViewMoreGame.setAdapter(moreGameAdapter);
	        alertDialog.setCancelable(false);
	        alertDialog.setView(outerView);
	        final AlertDialog dialog= alertDialog.create();
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
	       
	        tvCancel.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   dialog.dismiss();
			   }
			  });
	        listViewMoreGame.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long rowId) {
					GoPlay(moreGameModels.get(position).getPackageName());
					dialog.dismiss();
				}
				
	        });   
	        dialog.show();
		}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key is routed to onBackPressed and reported as handled; every other key
			// returns false.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
				return true;
			}
			return false;
		}

		// Exits only on a second back press within two seconds
		@Override
		public void onBackPressed() {
			if (doubleClickToExit) {
				super.onBackPressed();
				// The activity is finished first, then the full-screen ad is created.
				new AdFull(this);
				return;
			}
			this.doubleClickToExit = true;
			ShowMessageToast(getString(R.string.click_double));
			// Clears the flag after 2000 ms. For example, a press at 0 s arms it, a press at 1.5 s
			// exits, and a press at 2.5 s only shows the toast again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleClickToExit = false;
				}
			}, 2000);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			sqlController.database.close();
		}
		
		/**
		 * Applies the opposite of the saved flag: unmutes when it is off and mutes when it is on.
		 * Exceptions are only logged.
		 */
		public void SetSound() {
			  try {
		        if (!appController.isUnmute()) {
		        	mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		            	mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
		            	}
		            else
		            	mgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
		        }
		        else {
		        mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        	mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
		        	}
		        else
		        	mgr.setStreamMute(AudioManager.STREAM_MUSIC, true);
		        }
		      }
		    catch (Exception e) {
		    	Log.e("sound_error",e.toString());
		    	}
		 }
}
