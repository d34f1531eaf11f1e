/*
 * Shows an online leaderboard for the player. onCreate fills a header row with the player's own
 * position, name and high score read from AppController. On each onResume where CheckConnection()
 * returns true, it starts a UserDownloadTask with the current orderBy and loads a banner into
 * adView. The task writes the server response to the private file "userList" on a background
 * thread, then on the UI thread parses that file with GetUserXmlPullParser and binds a new
 * GetUserAdapter to the list. The order icon opens a dialog whose choices overwrite orderBy and
 * start a new download, so later resumes keep the chosen order.
 */
package com.lantator.fruits.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantator.fruits.Adapters.GetUserAdapter;
import com.lantator.fruits.Adapters.GetUserAdapter.UserDetailButtonListener;
import com.lantator.fruits.Ads.AdBanner;
import com.lantator.fruits.AppController;
import com.lantator.fruits.Models.Constants;
import com.lantator.fruits.Models.UserModel;
import com.lantator.fruits.R;
import com.lantator.fruits.XmlParser.Downloader;
import com.lantator.fruits.XmlParser.GetUserXmlPullParser;

import java.io.FileNotFoundException;

public class ScoreTableOnlineActivity extends BaseActivity implements UserDetailButtonListener, OnClickListener{
	public GetUserAdapter userAdapter;
    public LinearLayout adView;
	public ListView listViewUser;
	public ImageView ivOrderList;
	public ImageView btnBack;
	/**
	 * Sort key sent as the orderKey query parameter. It starts as "totalScore", and the order
	 * dialog sets it to "levels", "totalScore" or "updateDate".
	 */
	public String orderBy="totalScore";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		        LayoutParams.FLAG_FULLSCREEN,
		        LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_score_table);
		currentActivity=Constants.Activities.ScoreTableActivity.ordinal();
		SetFontFamily(this, "numberfont-webfont.ttf");
		listViewUser=findViewById(R.id.listViewUser);
		adView   = findViewById(R.id.adView);
		ivOrderList=findViewById(R.id.ivOrderList);
		ivOrderList.setOnClickListener(this);
		btnBack=findViewById(R.id.ivBack);
		btnBack.setOnClickListener(this);
		TextView tvUserListPos=findViewById(R.id.tvUserListPos);
		// The int is turned into a String first, because setText(int) would treat the number as a
		// string resource id.
		tvUserListPos.setText(String.valueOf(AppController.getInstance().getInt("userPosition")));
		TextView tvUserListName=findViewById(R.id.tvUserListName);
		tvUserListName.setText(AppController.getInstance().getString("userName"));
		TextView tvUserListScore=findViewById(R.id.tvUserListScore);
		tvUserListScore.setText(AppController.getInstance().getInt("highScore")+" "+getString(R.string.score));
		}
	@Override
	public void onResume() {
	 if(CheckConnection()){
		 // This runs on every resume, not just the first, so coming back to the screen reloads the
		 // list. With no connection, neither the list nor the banner is refreshed.
		 new UserDownloadTask().execute(orderBy);
		 new AdBanner(this, adView);
	 }
	 
	 super.onResume();
	}
	
	// Downloads the ordered user list into a local file, then shows it in the list
	private class UserDownloadTask extends AsyncTask<String, Void, Void> {
		
		/**
		 * Each task instance gets its own dialog, which onPreExecute shows and onPostExecute
		 * dismisses.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(ScoreTableOnlineActivity.this);
		
	    @Override
	    protected Void doInBackground(String... params) {
	    try {
	    // params[0] is appended to the query as is. The only callers pass one of the three fixed
	    // order keys.
	    String path="http://scores.example/login.asmx/UserMemoryGameListByOrder?keyId=YOUR_KEY_ID&orderKey="+params[0]+"&gameType=1";
	    		// MODE_PRIVATE overwrites the previous "userList" file, so each download replaces
	    		// the last one.
	    		Downloader.DownloadFromUrl(path, openFileOutput("userList", Context.MODE_PRIVATE));
	    } catch (FileNotFoundException e) {
	    // The exception is only printed; onPostExecute still runs and parses the "userList" file.
	    e.printStackTrace();
	    }
	    	return null;
	    }
	    protected void onPreExecute() {
	    	progressDialog.setMessage(getString(R.string.process_in_progress));
	    	progressDialog.show();
	    }
	    protected void onPostExecute(Void unused) {
	    	// A new adapter is built on every run and replaces the one the list had before.
	    	userAdapter=new GetUserAdapter(ScoreTableOnlineActivity.this, -1,
	    			GetUserXmlPullParser.getUserModelsFromFile(ScoreTableOnlineActivity.this));
			listViewUser.setAdapter(userAdapter);
	        userAdapter.setUserDetailButtonListener(ScoreTableOnlineActivity.this);	
	        progressDialog.dismiss();
	    }
}



	@Override
	public void onButtonClickListener(UserModel model) {
		
	}
	/**
	 * Builds a dialog that cannot be cancelled, so it closes only through one of its four text
	 * views.
	 */
	public void OrderBy(){
		final Dialog alertOrder = new Dialog(ScoreTableOnlineActivity.this);
		alertOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertOrder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertOrder.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        alertOrder.setCancelable(false);
		alertOrder.setContentView(R.layout.alert_order);
		
		TextView tvLevelOrder= alertOrder.findViewById(R.id.tvLevelOrder);
		TextView tvScoreOrder= alertOrder.findViewById(R.id.tvScoreOrder);				      
		TextView tvTimeOrder = alertOrder.findViewById(R.id.tvTimeOrder);
	    TextView tvCancel    =alertOrder.findViewById(R.id.tvCancel);
	    
	    tvLevelOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertOrder.dismiss();
				// orderBy is set before the task starts, so the next onResume downloads in the
				// same order.
				orderBy="levels";
				new UserDownloadTask().execute(orderBy);
			}
		});
	    
	    tvScoreOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertOrder.dismiss();
				orderBy="totalScore";
				new UserDownloadTask().execute(orderBy);
				
			}
		});
	    
	    tvTimeOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertOrder.dismiss();
				orderBy="updateDate";
				new UserDownloadTask().execute(orderBy);
				
			}
		});
	    
	    tvCancel.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   alertOrder.dismiss();
			   }
			  });
		alertOrder.show();
	    
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ivOrderList:
			OrderBy();
			break;
		case R.id.ivBack:
			    finish();
			    // The transition is set right after finish() so the screen slides out to the
			    // right.
			    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			break;		
		default:
			break;
		}
	}

}
