/*
 * Holds game-wide constants and mutable static state for the timed game, plus helpers for random
 * numbers, a cycling color and a network check. The color helpers share mColorCounter:
 * generateRandomColor seeds it, nextColor advances it and getActualColor reads it modulo 4.
 */
package com.lantator.fruits.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class Utility {

	public static final int TIMER_GAME_CARD_EASY = 12;
	public static final int TIMER_GAME_CARD_MEDIUM = 20;
	public static final int TIMER_GAME_CARD_HARD = 30;
	
	public static final int START_TIME_EASY = 30;
	public static final int START_TIME_MEDIUM = 40;
	public static final int START_TIME_HARD = 60;
	
	public static final int TIMES_UP = 0;
	public static final int LEVEL_UP = 1;
	public static final int GAME_OVER = 2;
	/**
	 * Starts at 3, outside the status values 0 to 2 above; these non-final statics are shared
	 * process-wide.
	 */
	public static int GAME_STATUS = 3;
	
	public static int TIMER_GAME_LEVEL = 1;
	public static int TIMER_GAME_SCORE;
	
	public static final int MAXIMUM_GAME_LEVEL = 10;
	public static final int MAXIMUM_IMAGES = 23;
	
	public static final String REGISTER_FONT = "numberfont-webfont.ttf";
	public static final String GAME_FONT = "comic-webfont.ttf";
	public static final String IN_GAME_FONT = "blownormal.ttf";
	public static final String ALERT_FONT = "blownormal.ttf";
	public static final String BUTTON_FONT = "blownormal.ttf";
	
	private static int mColorCounter;
	
	public static enum Color{
		BLUE, GREEN, YELLOW, ORANGE
	}
	
	public static Color getActualColor(){
		
		// The mapping order differs from the enum order, so a counter of 5 gives 1, BLUE; if the
		// counter wraps negative, remainders -1 to -3 fall through to GREEN.
		int number = mColorCounter % 4;
		
		switch(number){
			
			case 0: return Color.GREEN;
			case 1: return Color.BLUE;
			case 2: return Color.ORANGE;
			case 3: return Color.YELLOW;
		}

		return Color.GREEN;
	}
	
	public static void nextColor(){
		mColorCounter++;
	}
	
	public static void generateRandomColor() {
		mColorCounter = generateFromRange(0, 3);

	}
	
	public static int generateFromRange(int min, int max) {
        Random rn = new Random();

        // bounds may be given in either order
        if (min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }

        // Both bounds are inclusive: (5, 2) is swapped to 2 and 5, range 4, giving nextInt(4) plus
        // 2, so 2 to 5.
        int range = max - min + 1;
        return rn.nextInt(range) + min;

	}
	
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection still being set up already counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
}
