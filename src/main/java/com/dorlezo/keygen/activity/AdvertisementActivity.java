/*
 * Lets the user pick an image through the system content picker, previews it, and uploads it with
 * a title as a multipart request alongside the stored account ID and auth token. The picked Uri is
 * held in imageUri from onActivityResult until Submit is tapped. Submit checks the title, the
 * image and connectivity in that order. send then reads the whole image into memory and enqueues
 * the upload. A progress overlay covers the wait, and a "success" reply closes the screen.
 */
package com.dorlezo.keygen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an advertisement, a title and an image from the gallery, to the retailer's customers'
 * devices.
 */
public class AdvertisementActivity extends SubScreenActivity {

    /**
     * Request code that ties the picker's answer back in onActivityResult. Results that come back
     * under any other code are ignored there.
     */
    private static final int PICK_IMAGE = 20;
    private EditText Title;
    private ImageView image;
    private LinearLayout progressLayout;
    private TextView Message;
    /**
     * Stays null until an image is picked, and Submit refuses to send while it is null.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_advertisement, R.string.SendAdvertisement);
        Title = findViewById(R.id.Title);
        image = findViewById(R.id.image);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        findViewById(R.id.Upload).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.Submit).setOnClickListener(v -> {
            // The text is trimmed, so a title made only of spaces counts as empty.
            if (Title.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.PleaseEnterTitle), Toast.LENGTH_SHORT).show();
            } else if (imageUri == null) {
                Toast.makeText(this, getString(R.string.PleaseChooseImageFile), Toast.LENGTH_SHORT).show();
            } else if (!CommonUtil.isOnline(this)) {
                Toast.makeText(this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
            } else {
                send(Title.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data Uri, keeps the earlier image and Uri in
        // place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            image.setImageURI(imageUri);
        }
    }

    private void send(String title) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is read before any network work. If openInputStream returns null, the
        // read throws NullPointerException, which is caught here just like an IOException. Either
        // way the choose-image message shows and nothing is sent.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        } catch (IOException | NullPointerException e) {
            Toast.makeText(this, getString(R.string.PleaseChooseImageFile), Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress overlay appears only after the image has been read, so a read failure
        // leaves the form usable.
        Message.setText(getString(R.string.PleaseWaitSendingAdvertisement));
        progressLayout.setVisibility(View.VISIBLE);
        MediaType text = MediaType.parse("text/plain");
        String type = getContentResolver().getType(imageUri);
        // The account ID, auth token and title go as text/plain parts. The image goes as a part
        // named "image" with the file name "advertisement". Retrofit delivers the callbacks below
        // on the Android main thread, so they can touch the views directly.
        RetrofitClient.getPostService().sendAdvertisement(
                RequestBody.create(text, SharedPrefs.getStringValue("AccountID", getApplicationContext())),
                RequestBody.create(text, SharedPrefs.getStringValue("AuthToken", getApplicationContext())),
                RequestBody.create(text, title),
                MultipartBody.Part.createFormData("image", "advertisement",
                        RequestBody.create(MediaType.parse(type == null ? "image/*" : type), bytes.toByteArray()))).enqueue(new Callback<CommonPost>() {
            @Override
            public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                progressLayout.setVisibility(View.GONE);
                CommonPost body = response.body();
                // Retrofit gives a null body for an error status or an unparsable reply. Both
                // cases show the generic error.
                if (body == null || body.getResponse() == null) {
                    Toast.makeText(AdvertisementActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(AdvertisementActivity.this, body.getMessage(), Toast.LENGTH_LONG).show();
                // Only a "success" reply, matched case-insensitively, closes the screen. Any other
                // reply shows the server message and keeps the form filled for another try.
                if (body.getResponse().equalsIgnoreCase("success")) finish();
            }

            @Override
            public void onFailure(Call<CommonPost> call, Throwable t) {
                // On a network or conversion failure the form stays filled, so the user can submit
                // again.
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(AdvertisementActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
