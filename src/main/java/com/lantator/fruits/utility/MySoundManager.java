/*
 * Plays short game sound clips through one shared MediaPlayer held by a lazily created singleton.
 * getInstance builds the instance once and fills the clip list, and each play method passes a
 * fixed index to playSound, which replaces any clip still playing.
 */
package com.lantator.fruits.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.lantator.fruits.R;

import java.util.ArrayList;

public class MySoundManager {

	
    private static MySoundManager _instance;

    private static MediaPlayer mMediaPlayer;
    private static Context mContext;
    
    private static ArrayList<Integer> mSoundMap;

    private MySoundManager(Context context) {
    	mContext = context;
        initSounds();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored once the instance
     * exists.
     */
    public static MySoundManager getInstance(Context context) {
        synchronized (MySoundManager.class) {
            if (_instance == null) {
                _instance = new MySoundManager(context);
            }
            return _instance;
        }
    }

    private synchronized void initSounds() {
    	// Positions 0 to 3 are the indices the play methods hand to playSound.
    	mSoundMap = new ArrayList<Integer>();
    	
    	mSoundMap.add(0, R.raw.wrong_answer);
    	mSoundMap.add(1, R.raw.right_answer);
    	mSoundMap.add(2, R.raw.game_win);
    	mSoundMap.add(3, R.raw.game_over);
    }
    
	public synchronized void playSound(int index) {
		
		try {
			// Releasing the previous player first means a new clip cuts off the current one.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(mContext, mSoundMap.get(index));

			mMediaPlayer.start();
	    } catch (Exception e) {  
	        Log.e("errro", "errro: "+ e.toString());  
	    } 
		
    }
	
	public synchronized void playGameWin(){
		
		playSound(2);
	}
	
	public synchronized void playGameOver(){

		playSound(3);
	}
	
	public synchronized void playRightAnswer(){

		playSound(1);
	}
	
	public synchronized void playWrongAnswer(){

		playSound(0);
	}
	
}
