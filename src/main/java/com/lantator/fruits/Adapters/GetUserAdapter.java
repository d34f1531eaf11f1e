/*
 * Draws a ranked user list where a row's rank is its position plus one, showing the name, total
 * score, the relative age of its date and a profile picture chosen by code. While drawing, the row
 * whose decoded email equals the email stored in AppController writes that rank and total score
 * back to AppController. Each row's click hands the listener a separate UserModel copy with
 * decoded text, the relative age in place of the date, and the rank as id. The listener may be set
 * at any time, since it is read only when a row is clicked.
 */
package com.lantator.fruits.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantator.fruits.AppController;
import com.lantator.fruits.Models.UserModel;
import com.lantator.fruits.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class GetUserAdapter extends ArrayAdapter<UserModel> {
    private List<UserModel> list;
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();


    public void setUserDetailButtonListener(UserDetailButtonListener userDetailButtonListener) {
        this.userDetailButtonListener = userDetailButtonListener;
    }

    private UserDetailButtonListener userDetailButtonListener;

    public GetUserAdapter(Context context, int textViewResourceId, List<UserModel> userModelList) {super(context, textViewResourceId, userModelList);
        this.list = userModelList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout v  = (RelativeLayout) convertView;
        if (v == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
            v = (RelativeLayout) layoutInflater.inflate(R.layout.row_user, null);
        }
        final UserModel userModel = list.get(position);

        if (userModel != null) {
            TextView userName = v.findViewById(R.id.tvRowUsername);
            TextView totalScore = v.findViewById(R.id.tvRowTotalScore);
            TextView scoreItem = v.findViewById(R.id.tvScoreItem);
            ImageView profilePhoto = v.findViewById(R.id.imageViewRowProfile);
            TextView timeAgo = v.findViewById(R.id.tvTimesAgo);
            RelativeLayout rlUserList = v.findViewById(R.id.rlUserList);
            String storedEmail = AppController.getInstance().getString("email");
            String rowEmail =  StringEscapeUtils.unescapeJava(userModel.getEmail());

            scoreItem.setText(String.valueOf(position+1));
            userName.setText(StringEscapeUtils.unescapeJava(userModel.getUserName()));
            totalScore.setText(String.valueOf(userModel.getTotalScore()));
            timeAgo.setText(timeAgo(userModel.date));

            // Built on each draw and captured by this row's click listener, so a click sends the
            // data of the row as last drawn, not the stored model.
            final UserModel userModelSend = new UserModel();
            userModelSend.setEmail(rowEmail);
            userModelSend.setDate(timeAgo(userModel.date));
            userModelSend.setScore(userModel.getScore());
            userModelSend.setTotalScore(userModel.getTotalScore());
            userModelSend.setUserName(StringEscapeUtils.unescapeJava(userModel.getUserName()));
            userModelSend.setCount(userModel.getCount());
            // The id here is the displayed rank, e.g. position 0 gives 1, not the user's stored
            // id.
            userModelSend.setId(position+1);
            userModelSend.setRegId(userModel.getRegId());
            userModelSend.setAge(userModel.getAge());
            userModelSend.setGameType(userModel.getGameType());
            userModelSend.setLeftTime(userModel.getLeftTime());
            userModelSend.setProfilePhoto(userModel.getProfilePhoto());

            // Codes b0 to b18 select the drawable of the same name; any other code sets no
            // background.
            switch(userModel.getProfilePhoto()){
                case "b0" : profilePhoto.setBackgroundResource(R.drawable.b0); break;
                case "b1" : profilePhoto.setBackgroundResource(R.drawable.b1); break;
                case "b2" : profilePhoto.setBackgroundResource(R.drawable.b2); break;
                case "b3" : profilePhoto.setBackgroundResource(R.drawable.b3); break;
                case "b4" : profilePhoto.setBackgroundResource(R.drawable.b4); break;
                case "b5" : profilePhoto.setBackgroundResource(R.drawable.b5); break;
                case "b6" : profilePhoto.setBackgroundResource(R.drawable.b6); break;
                case "b7" : profilePhoto.setBackgroundResource(R.drawable.b7); break;
                case "b8" : profilePhoto.setBackgroundResource(R.drawable.b8); break;
                case "b9" : profilePhoto.setBackgroundResource(R.drawable.b9); break;
                case "b10" : profilePhoto.setBackgroundResource(R.drawable.b10); break;
                case "b11" : profilePhoto.setBackgroundResource(R.drawable.b11); break;
                case "b12" : profilePhoto.setBackgroundResource(R.drawable.b12); break;
                case "b13" : profilePhoto.setBackgroundResource(R.drawable.b13); break;
                case "b14" : profilePhoto.setBackgroundResource(R.drawable.b14); break;
                case "b15" : profilePhoto.setBackgroundResource(R.drawable.b15); break;
                case "b16" : profilePhoto.setBackgroundResource(R.drawable.b16); break;
                case "b17" : profilePhoto.setBackgroundResource(R.drawable.b17); break;
                case "b18" : profilePhoto.setBackgroundResource(R.drawable.b18); break;
            }


            // Rank and score are written only while the current user's row is being drawn, so
            // nothing is stored until that row has been drawn.
            if (storedEmail.equals(rowEmail)){
                AppController.getInstance().putInt("userPosition", position+1);
                AppController.getInstance().putInt("highScore", userModel.getTotalScore());
            }

            rlUserList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userDetailButtonListener != null)
                        userDetailButtonListener.onButtonClickListener(userModelSend);
                }
            });
        }
        return v;
    }

    private String timeAgo(String date) {
        // Expects day.month.year with a 24-hour clock, parsed in the default time zone; a new
        // formatter is made on each call.
        SimpleDateFormat curFormater = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that does not read is shown as it came.
            return date;
        }
        // Passes epoch milliseconds to getTimeAgo.
        return getTimeAgo(dateObj.getTime());
    }

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * All products here, up to 48 hours at 172,800,000 ms, fit in int.
     */
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    private static String getTimeAgo(long time) {
        // Every age is measured from when the row is drawn.
        final long now = new Date().getTime();

        // values below this are taken as seconds
        if (time < 1000000000000L) {
            // E.g. 1,600,000,000 seconds becomes 1,600,000,000,000 ms.
            time *= 1000;
        }


        // Times in the future, or at or before the epoch, all show "Şimdi".
        if (time > now || time <= 0) {
            return "Şimdi";
        }

        final long diff = now - time;
        // Under two minutes is always "1 dk"; under 50 minutes the minutes are floored, e.g.
        // 450,000 ms gives "7 dk"; 50 to 90 minutes gives "1 sa".
        if (diff < MINUTE_MILLIS) {
            return "1 dk";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 dk";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " dk";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1 sa";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " sa";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "Dün";
        } else {
            // Whole days are floored: 50 hours gives "2 gün".
            return diff / DAY_MILLIS + " gün";
        }
    }

    /**
     * Receives the copy built in getView, not the list's own model.
     */
    public interface UserDetailButtonListener {
        void onButtonClickListener(UserModel userModel);
    }

}
