/*
 * Lets the player create or edit a profile (name, email, age and avatar) and send it to a web
 * service. onCreate reads the stored profile from AppController. When userSaved is 1, it fills the
 * form, locks the email field and restores the avatar. Tapping the avatar opens a dialog whose 18
 * image views all route to this activity's onClick, which records the chosen key in profilePhoto.
 * saveAccount builds an insert or update request depending on savedAccount and runs it through
 * HttpAsyncTask. On a success code, that task writes the form values back to AppController and
 * closes the screen.
 */
package com.lantator.fruits.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantator.fruits.Adapters.CityAdapter;
import com.lantator.fruits.Ads.AdBanner;
import com.lantator.fruits.AppController;
import com.lantator.fruits.Models.Constants;
import com.lantator.fruits.R;
import com.lantator.fruits.XmlParser.CityXmlPullParser;
import com.lantator.fruits.XmlParser.Downloader;

import java.io.FileNotFoundException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringEscapeUtils;

public class NewUserActivity extends BaseActivity implements View.OnClickListener {

    public Button btnSaveAccount;
    public ImageView ivUser, btnBack;
    public EditText etName, etEmail, etAge;
    /**
     * Mirrors the stored "userSaved" flag. 0 makes saveAccount send an insert with email
     * validation, and 1 makes it send an update. HttpAsyncTask stores 1 after a successful save,
     * so the next visit takes the update path.
     */
    public int savedAccount = 0;
    /**
     * profilePhoto holds an avatar key such as "b7". It is the same string that onCreate's switch
     * maps back to a drawable, so a saved key round-trips through AppController unchanged.
     */
    public String userName, email, name, age, profilePhoto;
    public LinearLayout adView;
    /**
     * Replaced on every call to AlertImageProfile. onClick dismisses whichever dialog was built
     * last.
     */
    public Dialog dialog;
    public CityAdapter cityAdapter;
    public ListView dialog_ListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_user);
        // Records which screen is in front in the field shared through BaseActivity, using the
        // enum's position.
        currentActivity = Constants.Activities.NewUserActivity.ordinal();

        SetFontFamily(this, "numberfont-webfont.ttf");

        etEmail = findViewById(R.id.etEmail);
        etName = findViewById(R.id.etUsername);
        etAge = findViewById(R.id.etAge);
        adView = findViewById(R.id.adView);

        // AppController is read before the views are filled below. The savedAccount check and the
        // prefilled values depend on these stored entries.
        savedAccount = AppController.getInstance().getInt("userSaved");
        userName = AppController.getInstance().getString("userName");
        email = AppController.getInstance().getString("email");
        age = AppController.getInstance().getString("age");
        profilePhoto = AppController.getInstance().getString("profilePhoto");

        ivUser = findViewById(R.id.ivUser);
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertImageProfile();
            }
        });

        btnBack = findViewById(R.id.ivBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSaveAccount = findViewById(R.id.btnSaveAccount);
        btnSaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAccount();
            }
        });

        btnSaveAccount.setTypeface(in_game_font);

        // Editing an existing profile keeps the email fixed. The update request below still sends
        // the email field, which the user cannot change here.
        if (savedAccount == 1) {
            etEmail.setText(email);
            etEmail.setEnabled(false);
            etName.setText(userName);
            etAge.setText(age);

            // A key with no matching case leaves ivUser with its layout default.
            switch (profilePhoto) {
                case "b1":
                    ivUser.setBackgroundResource(R.drawable.b1);
                    break;
                case "b2":
                    ivUser.setBackgroundResource(R.drawable.b2);
                    break;
                case "b3":
                    ivUser.setBackgroundResource(R.drawable.b3);
                    break;
                case "b4":
                    ivUser.setBackgroundResource(R.drawable.b4);
                    break;
                case "b5":
                    ivUser.setBackgroundResource(R.drawable.b5);
                    break;
                case "b6":
                    ivUser.setBackgroundResource(R.drawable.b6);
                    break;
                case "b7":
                    ivUser.setBackgroundResource(R.drawable.b7);
                    break;
                case "b8":
                    ivUser.setBackgroundResource(R.drawable.b8);
                    break;
                case "b9":
                    ivUser.setBackgroundResource(R.drawable.b9);
                    break;
                case "b10":
                    ivUser.setBackgroundResource(R.drawable.b10);
                    break;
                case "b11":
                    ivUser.setBackgroundResource(R.drawable.b11);
                    break;
                case "b12":
                    ivUser.setBackgroundResource(R.drawable.b12);
                    break;
                case "b13":
                    ivUser.setBackgroundResource(R.drawable.b13);
                    break;
                case "b14":
                    ivUser.setBackgroundResource(R.drawable.b14);
                    break;
                case "b15":
                    ivUser.setBackgroundResource(R.drawable.b15);
                    break;
                case "b16":
                    ivUser.setBackgroundResource(R.drawable.b16);
                    break;
                case "b17":
                    ivUser.setBackgroundResource(R.drawable.b17);
                    break;
                case "b18":
                    ivUser.setBackgroundResource(R.drawable.b18);
                    break;
            }
        }
    }

    /**
     * Filled by AlertImageProfile with the views of the current avatar dialog, so they point at
     * the most recently shown dialog.
     */
    public ImageView b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12,
            b13, b14, b15, b16, b17, b18, b19, b20, b21, b22, b23, b24;

    @Override
    public void onClick(View v) {
        // Each avatar view sets both the key that will be sent and stored, and the preview image,
        // so the two stay in step. For example, tapping R.id.b3 makes profilePhoto "b3" and shows
        // drawable b3.
        switch (v.getId()) {
            case R.id.b1:
                profilePhoto = "b1";
                ivUser.setBackgroundResource(R.drawable.b1);
                break;
            case R.id.b2:
                profilePhoto = "b2";
                ivUser.setBackgroundResource(R.drawable.b2);
                break;
            case R.id.b3:
                profilePhoto = "b3";
                ivUser.setBackgroundResource(R.drawable.b3);
                break;
            case R.id.b4:
                profilePhoto = "b4";
                ivUser.setBackgroundResource(R.drawable.b4);
                break;
            case R.id.b5:
                profilePhoto = "b5";
                ivUser.setBackgroundResource(R.drawable.b5);
                break;
            case R.id.b6:
                profilePhoto = "b6";
                ivUser.setBackgroundResource(R.drawable.b6);
                break;
            case R.id.b7:
                profilePhoto = "b7";
                ivUser.setBackgroundResource(R.drawable.b7);
                break;
            case R.id.b8:
                profilePhoto = "b8";
                ivUser.setBackgroundResource(R.drawable.b8);
                break;
            case R.id.b9:
                profilePhoto = "b9";
                ivUser.setBackgroundResource(R.drawable.b9);
                break;
            case R.id.b10:
                profilePhoto = "b10";
                ivUser.setBackgroundResource(R.drawable.b10);
                break;
            case R.id.b11:
                profilePhoto = "b11";
                ivUser.setBackgroundResource(R.drawable.b11);
                break;
            case R.id.b12:
                profilePhoto = "b12";
                ivUser.setBackgroundResource(R.drawable.b12);
                break;
            case R.id.b13:
                profilePhoto = "b13";
                ivUser.setBackgroundResource(R.drawable.b13);
                break;
            case R.id.b14:
                profilePhoto = "b14";
                ivUser.setBackgroundResource(R.drawable.b14);
                break;
            case R.id.b15:
                profilePhoto = "b15";
                ivUser.setBackgroundResource(R.drawable.b15);
                break;
            case R.id.b16:
                profilePhoto = "b16";
                ivUser.setBackgroundResource(R.drawable.b16);
                break;
            case R.id.b17:
                profilePhoto = "b17";
                ivUser.setBackgroundResource(R.drawable.b17);
                break;
            case R.id.b18:
                profilePhoto = "b18";
                ivUser.setBackgroundResource(R.drawable.b18);
                break;
        }

        // Runs for every view routed here, and only the avatar views in the dialog register this
        // listener. The dialog has therefore been created before this line runs.
        dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling the superclass reports every key press as unhandled and
        // skips the base Activity's own key handling.
        return false;
    }

    @Override
    public void onResume() {
        // A new banner is attached to the same container each time the activity comes to the
        // foreground, not only on first creation.
        new AdBanner(NewUserActivity.this, adView);
        super.onResume();
    }

    public void saveAccount() {

        // The form is read into fields first, so that the request below uses the values present at
        // the moment of the tap.
        name = this.etName.getText().toString();
        email = this.etEmail.getText().toString();
        age = this.etAge.getText().toString();

        // No request is built unless EthernetControl() returns true. Otherwise only
        // AlertInternet() runs, and all input stays as typed.
        if (EthernetControl()) {

            if (isInputValid(etName)) {

                // Only the insert path checks the email format. On update the email field is
                // disabled and holds the stored value.
                if (savedAccount == 0) {

                    if (isValidEmail(email)) {

                        // Each text value is escaped Java-style and then URL-encoded. For example,
                        // Ann "B" becomes Ann \"B\" and then Ann+%5C%22B%5C%22. profilePhoto is
                        // appended as is, and gameType is always "1".
                        new HttpAsyncTask().execute("http://api.example/login.asmx/UserMemoryGameInsert?keyId=YOUR_KEY_ID&" +
                                "userName=" + URLEncoder.encode(StringEscapeUtils.escapeJava(name)) + "&email=" + URLEncoder.encode(StringEscapeUtils.escapeJava(email))
                                + "&age=" + URLEncoder.encode(StringEscapeUtils.escapeJava(age)) + "&gameType=" + URLEncoder.encode(StringEscapeUtils.escapeJava("1")) +
                                "&profilePhoto=" + profilePhoto + "&il=");

                    } else {
                        // Shows the error on the field and sends nothing, so the user can correct
                        // it and tap save again.
                        etEmail.setError(getString(R.string.invalid_email));
                    }
                } else {
                    // Same encoding as the insert request, but with a different endpoint and
                    // parameter order.
                    new HttpAsyncTask().execute("http://api.example/login.asmx/UserMemoryGameUpdate?keyId=YOUR_KEY_ID&" +
                            "userName=" + URLEncoder.encode(StringEscapeUtils.escapeJava(name)) + "&gameType=" + URLEncoder.encode(StringEscapeUtils.escapeJava("1")) +
                            "&profilePhoto=" + profilePhoto + "&age=" + URLEncoder.encode(StringEscapeUtils.escapeJava(age))
                            + "&email=" + URLEncoder.encode(StringEscapeUtils.escapeJava(email)) + "&il=");
                }
            }
        } else {
            AlertInternet();
        }
    }

    protected boolean isInputValid(EditText ed) {
        // Trims the input first, so padding doesn't count toward the three-character minimum. For
        // example, "  ab " trims to "ab", whose length of 2 fails and shows the error on the
        // field. Only the name field is passed in.
        if (ed.getText().toString().trim().length() < 3) {
            ed.setError(getString(R.string.empty_username));
            return false;
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        // Null or empty input returns false before the pattern is tried. matches() requires the
        // whole string to be an address, so text around a valid address fails.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void AlertImageProfile() {

        // Builds a fresh dialog on each tap, so listeners and field references are set again every
        // time.
        dialog = new Dialog(NewUserActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations =
                R.style.AlertAnimation;

        // The content view is set before the findViewById calls below, because the avatar views
        // and the cancel button exist only in this layout.
        dialog.setContentView(R.layout.alert_avatar);

        Button btnCancel = dialog.findViewById(R.id.tvCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        b1 = dialog.findViewById(R.id.b1);
        b2 = dialog.findViewById(R.id.b2);
        b3 = dialog.findViewById(R.id.b3);
        b4 = dialog.findViewById(R.id.b4);
        b5 = dialog.findViewById(R.id.b5);
        b6 = dialog.findViewById(R.id.b6);
        b7 = dialog.findViewById(R.id.b7);
        b8 = dialog.findViewById(R.id.b8);
        b9 = dialog.findViewById(R.id.b9);
        b10 = dialog.findViewById(R.id.b10);
        b11 = dialog.findViewById(R.id.b11);
        b12 = dialog.findViewById(R.id.b12);
        b13 = dialog.findViewById(R.id.b13);
        b14 = dialog.findViewById(R.id.b14);
        b15 = dialog.findViewById(R.id.b15);
        b16 = dialog.findViewById(R.id.b16);
        b17 = dialog.findViewById(R.id.b17);
        b18 = dialog.findViewById(R.id.b18);

        // All avatar views share this activity as their listener. onClick tells them apart by view
        // id.
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        b7.setOnClickListener(this);
        b8.setOnClickListener(this);
        b9.setOnClickListener(this);
        b10.setOnClickListener(this);
        b11.setOnClickListener(this);
        b12.setOnClickListener(this);
        b13.setOnClickListener(this);
        b14.setOnClickListener(this);
        b15.setOnClickListener(this);
        b16.setOnClickListener(this);
        b17.setOnClickListener(this);
        b18.setOnClickListener(this);

        dialog.show();
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Created when the task is constructed on the UI thread. It is shown in onPreExecute and
         * dismissed in onPostExecute, whatever the result.
         */
        private ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the UI thread. Only the first URL passed to execute is used.
            return GET(urls[0]);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.process_in_progress));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            // The reply, after replaceUrl, is compared with three codes. "0001" saves locally and
            // closes the screen, "0002" reports an existing email, and "0003" reports a failed
            // record. Any other value shows nothing and leaves the form open.
            if (replaceUrl(result).equals("0001")) {

                ShowMessageToast(getString(R.string.successes));

                // Values are taken from the fields again at completion time rather than from the
                // copies sent in the request.
                AppController.getInstance().putString("userName", etName.getText().toString());
                AppController.getInstance().putString("email", etEmail.getText().toString());
                AppController.getInstance().putString("age", etAge.getText().toString());
                AppController.getInstance().putString("profilePhoto", profilePhoto);
                // Setting the flag after the other entries means the next onCreate prefills the
                // form and saveAccount sends an update.
                AppController.getInstance().putInt("userSaved", 1);

                // Finishing here runs before the dismissal below, so the progress dialog is closed
                // during the activity's finish.
                finish();

            } else if (replaceUrl(result).equals("0002")) {
                ShowMessageToast(getString(R.string.exist_email));
            } else if (replaceUrl(result).equals("0003")) {
                ShowMessageToast(getString(R.string.record_fail));
            }

            progressDialog.dismiss();
        }
    }

    private class LocationDownloadTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Downloader.DownloadFromUrl("http://api.example/login.asmx/listIller", openFileOutput("IllerList", Context.MODE_PRIVATE));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return null;
        }

        //display message automatically
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.process_in_progress));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {

            cityAdapter = new CityAdapter(NewUserActivity.this, -1, CityXmlPullParser.getCityModelsFromFile(NewUserActivity.this));

            dialog_ListView.setAdapter(cityAdapter);

            progressDialog.dismiss();
        }
    }
}
