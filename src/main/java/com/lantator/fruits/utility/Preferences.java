/*
 * Stores the game's settings, launch counter, rating flag, per-difficulty highscores and
 * last-opened time in the app's default SharedPreferences, with one key constant per value. Each
 * setter opens its own editor and saves with apply, which returns at once and writes in the
 * background. Each getter returns a fixed default when its key was never written. Getters and
 * setters can be called in any order. clearPreferences wipes every key in that default file, not
 * only the ones named here.
 */
package com.lantator.fruits.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

	private static final String PREFERENCES_HIGHSCORE_EASY = "PREFERENCES_HIGHSCORE_EASY";
	private static final String PREFERENCES_HIGHSCORE_MEDIUM = "PREFERENCES_HIGHSCORE_MEDIUM";
	private static final String PREFERENCES_HIGHSCORE_HARD = "PREFERENCES_HIGHSCORE_HARD";
	private static final String PREFERENCES_TIMER_ON = "PREFERENCES_TIMER_ON";
	private static final String PREFERENCES_SOUND_ON = "PREFERENCES_SOUND_ON";
	private static final String PREFERENCES_NUMBER_LAUNCHED = "PREFERENCES_NUMBER_LAUNCHED";
	private static final String PREFERENCES_WAS_COMENTED = "PREFERENCES_WAS_COMENTED";
	private static final String LAST_TIME_OPENED = "LAST_TIME_OPENED";
	private static final String PREFERENCES_PRIVACY = "PREFERENCES_PRIVACY";
	private static final String PREFERENCES_NO_AFS = "PREFERENCES_NO_AFS";

	
	/**
	 * This is the default preferences file, so any other code using the default file sees and
	 * shares these keys.
	 */
	private SharedPreferences mSharedPreferences;

	public Preferences(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void clearPreferences(){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// After this, every getter falls back to its default: timer on, counts, scores and time 0,
		// other flags false.
		editor.clear();
		editor.apply();
	}
	
	public void setSoundOn(boolean soundOn){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_SOUND_ON, soundOn);
		editor.apply();
	}
	
	public void setTimeGame(boolean isTime){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_TIMER_ON, isTime);
		editor.apply();
	}
	
	public boolean isTimeGame(){
		// Timer mode counts as on until setTimeGame(false) has been stored.
		return mSharedPreferences.getBoolean(PREFERENCES_TIMER_ON, true);
	}
	
	public void setLaunch(int count){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Stores the count as given without adding to it; raising it takes getLaunch followed by
		// setLaunch with the larger value.
		editor.putInt(PREFERENCES_NUMBER_LAUNCHED, count);
		editor.apply();
	}
	
	public int getLaunch(){
		return mSharedPreferences.getInt(PREFERENCES_NUMBER_LAUNCHED, 0);
	}
	
	public void setRated(boolean isComented){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// The rated flag lives under the PREFERENCES_WAS_COMENTED key, so renaming that key drops
		// previously saved ratings.
		editor.putBoolean(PREFERENCES_WAS_COMENTED, isComented);
		editor.apply();
	}
	
	public boolean isRated(){
		return mSharedPreferences.getBoolean(PREFERENCES_WAS_COMENTED, false);
	}
	
	public void setHighscoreEasy(int score){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Overwrites unconditionally, even with a lower score; no comparison with the stored
		// highscore is made here.
		editor.putInt(PREFERENCES_HIGHSCORE_EASY, score);
		editor.apply();
	}
	
	public int getHighscoreEasy(){
		return mSharedPreferences.getInt(PREFERENCES_HIGHSCORE_EASY, 0);
	}
	
	public void setHighscoreMedium(int score){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(PREFERENCES_HIGHSCORE_MEDIUM, score);
		editor.apply();
	}
	
	public int getHighscoreMedium(){
		return mSharedPreferences.getInt(PREFERENCES_HIGHSCORE_MEDIUM, 0);
	}

	public void setHighscoreHard(int score){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(PREFERENCES_HIGHSCORE_HARD, score);
		editor.apply();
	}
	
	public int getHighscoreHard(){
		return mSharedPreferences.getInt(PREFERENCES_HIGHSCORE_HARD, 0);
	}
	
	public void setLastTimeOpened(long starterMillis){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(LAST_TIME_OPENED, starterMillis);
		editor.apply();
	}
	
	public long getLastTimeOpened(){
		// A result of 0 means no time has been stored yet.
		return mSharedPreferences.getLong(LAST_TIME_OPENED, 0);
	}
	
	public boolean isPrivacy() {
		return mSharedPreferences.getBoolean(PREFERENCES_PRIVACY, false);
	}

	public void setPrivacy(boolean isPrivacy) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_PRIVACY, isPrivacy);
		editor.apply();
	}
	
	public boolean isShowAfs() {
		// The show flag is read from the PREFERENCES_NO_AFS key and reads false until setShowAfs
		// stores true.
		return mSharedPreferences.getBoolean(PREFERENCES_NO_AFS, false);
	}

	public void setShowAfs(boolean showAfs) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_NO_AFS, showAfs);
		editor.apply();
	}
}
