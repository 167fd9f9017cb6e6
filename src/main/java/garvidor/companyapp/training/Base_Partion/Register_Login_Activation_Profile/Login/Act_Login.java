/*
 * Checks that both fields are filled. It then posts the mobile number and password, form-encoded,
 * to the login address on a background thread. On an HTTP 200 it takes the first line of the reply
 * as the uuid, stores it and finishes. A non-200 reply and a network error both show the same
 * error text.
 */
package garvidor.companyapp.training.Base_Partion.Register_Login_Activation_Profile.Login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import garvidor.companyapp.training.Component.ClsSharedPreference;
import garvidor.companyapp.training.R;

public class Act_Login extends Activity {

    private TextView tv_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        tv_message = findViewById(R.id.tv_message);
        // The mobile number is trimmed but the password is kept exactly as typed.
        findViewById(R.id.btn_login).setOnClickListener(view -> login(((EditText) findViewById(R.id.et_mobile)).getText().toString().trim(),
                ((EditText) findViewById(R.id.et_password)).getText().toString()));
    }

    private void login(String mobile, String password) {
        // Runs synchronously on the UI thread, so an empty field shows its message immediately
        // with no network call. AppTest asserts the message right after the click.
        if (mobile.isEmpty() || password.isEmpty()) {
            tv_message.setText("شماره موبایل و رمز عبور را وارد کنید");
            return;
        }
        ClsSharedPreference sharedPref = new ClsSharedPreference(this);
        new Thread(() -> {
            // Stays null after any non-200 reply or IOException, and null is what selects the
            // error branch below.
            String uuid = null;
            try {
                // the server answers the user's uuid
                HttpURLConnection connection = (HttpURLConnection) new URL(sharedPref.get_file_url() + "login").openConnection();
                // Enabling output makes HttpURLConnection send the request as a POST.
                connection.setDoOutput(true);
                // URL-encoding keeps characters such as &, = and + inside a value from splitting
                // the form fields.
                connection.getOutputStream().write(("mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes());
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    uuid = new Scanner(connection.getInputStream()).nextLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Copied into a final local so the UI-thread lambda can capture it.
            String user_uuid = uuid;
            runOnUiThread(() -> {
                if (user_uuid == null) {
                    tv_message.setText("شماره موبایل یا رمز عبور اشتباه است");
                } else {
                    // Storing the uuid is what makes isLoggedIn return true.
                    sharedPref.set_uuid(user_uuid);
                    finish();
                }
            });
        }).start();
    }
}
