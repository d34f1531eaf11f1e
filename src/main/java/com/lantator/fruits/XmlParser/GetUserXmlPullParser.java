/*
 * Turns the saved player file into UserModel objects. A UserModel start tag opens a player, every
 * start tag inside it is handed to setField by name, and the matching end tag adds the finished
 * player. Errors, including a missing file or a non-numeric id or totalScore, are logged, and only
 * the players completed before the failure are returned.
 */
package com.lantator.fruits.XmlParser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lantator.fruits.Models.UserModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the players saved in the private file "userList": one UserModel element a player, whose
 * child elements are named as its fields.
 */
public class GetUserXmlPullParser {
    public static final String FILE_NAME = "userList";
    private static final String PLAYER = "UserModel";

    public static List<UserModel> getUserModelsFromFile(Context context) {
        List<UserModel> users = new ArrayList<>();
        try (FileInputStream in = context.openFileInput(FILE_NAME)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            UserModel user = null;
            // The loop starts from getEventType rather than next, so the first event is tested
            // too. After nextText the parser sits on the child's END_TAG, which the next step
            // moves past.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && PLAYER.equals(parser.getName())) {
                    user = new UserModel();
                } else if (event == XmlPullParser.START_TAG && user != null) {
                    setField(user, parser.getName(), parser.nextText());
                } else if (event == XmlPullParser.END_TAG && PLAYER.equals(parser.getName())) {
                    // A player is added only at its closing tag, so one cut short by an error is
                    // dropped. This differs from the city parser, which keeps partial entries.
                    users.add(user);
                    user = null;
                }
            }
        } catch (Exception e) {
            Log.e("GetUserXmlPullParser", e.toString());
        }
        return users;
    }

    private static void setField(UserModel user, String name, String text) {
        // Tag names with no case are read and then ignored. A bad number in id or totalScore
        // throws here and ends the whole read.
        switch (name) {
            case "email": user.setEmail(text); break;
            case "date": user.setDate(text); break;
            case "score": user.setScore(text); break;
            case "totalScore": user.setTotalScore(Integer.parseInt(text)); break;
            case "userName": user.setUserName(text); break;
            case "count": user.setCount(text); break;
            case "id": user.setId(Integer.parseInt(text)); break;
            case "regId": user.setRegId(text); break;
            case "age": user.setAge(text); break;
            case "gameType": user.setGameType(text); break;
            case "leftTime": user.setLeftTime(text); break;
            case "profilePhoto": user.setProfilePhoto(text); break;
        }
    }
}
