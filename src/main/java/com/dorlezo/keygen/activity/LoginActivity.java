/*
 * Checks the entered mobile number and password, then posts them to retailerLogin. A "success"
 * reply with data stores the account ID, auth token, full name and mobile of the first result in
 * SharedPrefs, opens MpinSetActivity and closes this screen. Later screens read those stored
 * values to authenticate their requests. While a request is in flight, the Login button is hidden
 * behind a progress overlay, so it cannot be tapped again.
 */
package com.dorlezo.keygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.login.LoginPost;
import com.dorlezo.keygen.api.login.LoginResult;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retailer sign-in with mobile number and password. A successful reply stores the session and
 * goes on to MPIN setup.
 */
public class LoginActivity extends AppCompatActivity {

    private TextInputEditText UserName, Password;
    private AppCompatButton Login;
    private LinearLayout progressLayout;
    private TextView Message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new CommonUtil().FLAG_SECURE(getWindow());

        UserName = findViewById(R.id.UserName);
        Password = findViewById(R.id.Password);
        Login = findViewById(R.id.Login);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        Login.setOnClickListener(v -> {
            // The mobile number is trimmed, but the password is not, so spaces in the password
            // count.
            String mobile = UserName.getText().toString().trim();
            String password = Password.getText().toString();
            // Checks run in order: connectivity, then an empty number, then a short number, then
            // an empty password. Only the first failing check shows a message.
            if (!CommonUtil.isOnline(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
            } else if (mobile.isEmpty()) {
                Toast.makeText(LoginActivity.this, getString(R.string.EnterMobileNumber), Toast.LENGTH_SHORT).show();
            } else if (mobile.length() < 10) {
                Toast.makeText(LoginActivity.this, getString(R.string.EnterCorrectMobileNumber), Toast.LENGTH_SHORT).show();
            } else if (password.isEmpty()) {
                Toast.makeText(LoginActivity.this, getString(R.string.EnterPassword), Toast.LENGTH_SHORT).show();
            } else {
                login(mobile, password);
            }
        });
    }

    private void login(String mobile, String password) {
        Message.setText(getString(R.string.PleaseWaitLogging));
        progressLayout.setVisibility(View.VISIBLE);
        // The button stays hidden until one of the callbacks brings it back.
        Login.setVisibility(View.GONE);
        RetrofitClient.getPostService().retailerLogin("", mobile, password, "YOUR_DEVICE_ID").enqueue(new Callback<LoginPost>() {
            @Override
            public void onResponse(Call<LoginPost> call, Response<LoginPost> response) {
                progressLayout.setVisibility(View.GONE);
                Login.setVisibility(View.VISIBLE);
                LoginPost body = response.body();
                // A null body or a missing response field shows the generic error and lets the
                // user try again.
                if (body == null || body.getResponse() == null) {
                    Toast.makeText(LoginActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                } else if (body.getResponse().equalsIgnoreCase("success") && body.getData() != null && body.getData().size() > 0) {
                    LoginResult result = body.getData().get(0);
                    SharedPrefs.setStringValue("AccountID", result.getAccount_id(), getApplicationContext());
                    SharedPrefs.setStringValue("AuthToken", result.getAuth_token(), getApplicationContext());
                    SharedPrefs.setStringValue("Fullname", result.getFullname(), getApplicationContext());
                    SharedPrefs.setStringValue("RETAILER_NUMBER", result.getMobile(), getApplicationContext());
                    // The session is saved before MpinSetActivity starts, because that screen
                    // reads AccountID and AuthToken when it sends the MPIN. finish removes the
                    // login screen from the back stack.
                    startActivity(new Intent(LoginActivity.this, MpinSetActivity.class));
                    finish();
                } else {
                    // Any other reply, including a success with no data, shows the server's
                    // message.
                    Toast.makeText(LoginActivity.this, body.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginPost> call, Throwable t) {
                // Brings the Login button back so the user can retry after a network failure.
                progressLayout.setVisibility(View.GONE);
                Login.setVisibility(View.VISIBLE);
                Toast.makeText(LoginActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
