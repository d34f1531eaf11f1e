/*
 * Mutable record for one player as the saved player file and the score table carry it.
 * GetUserXmlPullParser fills it by matching child element names to these fields, and
 * GetUserAdapter reads it for table rows. Only id and totalScore are ints; the parser converts
 * them with Integer.parseInt, while numeric-looking values such as score, count and age stay text.
 */
package com.lantator.fruits.Models;

public class UserModel {
    private String email;
    /**
     * Unlike the other fields it is public. GetUserAdapter turns it into an age text: text it
     * cannot read, such as "yesterday", is shown unchanged, and a dd.MM.yyyy HH:mm:ss time from
     * moments ago is shown as "1 dk".
     */
    public String date;
    private String score;
    private int totalScore;
    private String userName;
    private String count;
    private int id;
    private String regId;
    private String age;
    private String gameType;
    private String leftTime;
    private String profilePhoto;

    public UserModel() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
