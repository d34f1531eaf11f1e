/*
 * Groups the enums that name the app's screens, its four level kinds and its two game modes.
 */
package com.lantator.fruits.Models;

public class Constants {
    public enum Activities {StartMenuActivity, NewGameActivity, TimeAttachActivity, LevelActivity, ResultActivity, ScoreTableActivity, NewUserActivity}

    public enum LevelType {Easy, Normal, Hard, TimeAttack}

    public enum GameType {LevelGame, TimeAttack}
}
