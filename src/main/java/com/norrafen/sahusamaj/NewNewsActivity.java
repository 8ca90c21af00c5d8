/*
 * Lets the user write a news post with a title, a body and one image, and publishes it in three
 * chained asynchronous stages. A single read of users/<uid> supplies the username, the compressed
 * JPEG is uploaded to Firebase Storage under News, and savePost writes the post once the upload
 * reports success. onActivityResult turns a picked image into the shared imageBytes and imageUri
 * fields that publishPost later uploads, so a picture must be picked before publishing gets past
 * its checks. The submit button checks the two text fields and the network before calling
 * publishPost, which repeats the text checks and adds the image check.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.norrafen.sahusamaj.model.Account;
import com.norrafen.sahusamaj.model.NewsPost;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NewNewsActivity extends BaseActivity {

    private Bitmap bitmap;
    private EditText titleField;
    private EditText bodyField;
    private ImageButton photoButton;
    private ProgressDialog loadingDialog;
    private ProgressDialog postingDialog;
    private String selectedOption;
    private DatabaseReference databaseRef;
    private StorageReference storageRef;
    /**
     * Null until onActivityResult stores a compressed image; publishPost refuses to run while it
     * is null.
     */
    public  byte [] imageBytes;
    private SharedPreferences prefs;

    /**
     * Distinguish camera (0) from gallery (1) results in onActivityResult.
     */
    private int cameraRequestCode = 0;
    private int galleryRequestCode = 1;


    /**
     * Its last path segment is appended to the storage object name during upload.
     */
    private Uri imageUri = null;


    /**
     * Saves one NewsPost under a fresh push key. publishPost passes the current user id as uid and
     * the account's username.
     */
    private void savePost(String uid, final String username, final String title, final String body, String jnumber, String image){
        // The key comes from a push on News, which only generates a unique id on the client; the
        // post itself is written at NewsPost/<key> in one updateChildren call, along with the
        // jnumber read from preferences.
        String key = databaseRef.child("News").push().getKey();
        NewsPost newsPost = new NewsPost(uid,username,title,body,jnumber,image);
        Map<String, Object> postValues = newsPost.toMap();
        Map<String,Object> childUpdates = new HashMap<>();
        childUpdates.put("/NewsPost/"+key,postValues);
        databaseRef.updateChildren(childUpdates);

    }
    private void pickImage() {
        openGallery();
    }

    private void openGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), galleryRequestCode);

    }

    /**
     * When no camera app resolves the intent, nothing starts and no message is shown.
     */
    private void openCamera() {
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(intent.resolveActivity(getPackageManager()) !=null ){
                startActivityForResult(intent,cameraRequestCode);
            }
        }catch(Exception e){
            Toast.makeText(NewNewsActivity.this, "Error: try to  upload from gallery.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks title, body and image, then shows postingDialog and requests the author's account. It
     * returns at once; the upload, the database write and the closing of this screen happen later
     * in Firebase callbacks.
     */
    private void publishPost() {
        final String titleString = titleField.getText().toString();
        final String bodyString = bodyField.getText().toString();
        // Defaults to an empty string when "jnumber" is absent, and that value is stored on the
        // post.
        final String jnumber =prefs.getString("jnumber","");

        // Title is required
        if (TextUtils.isEmpty(titleString)) {
            titleField.setError("Required");
            return;
        }

        // Body is required
        if (TextUtils.isEmpty(bodyString)) {
            bodyField.setError("Required");
            return;
        }

        // The image check exists only here, so the submit button reaches this method without a
        // picture and the toast comes from here.
        if(imageBytes == null) {
            Toast.makeText(NewNewsActivity.this, "Please upload a image.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Not cancelable, so it stays until the account read answers in onDataChange or
        // onCancelled.
        postingDialog = new ProgressDialog(this);
        postingDialog.setMessage("Posting your Post...");
        postingDialog.setCancelable(false);
        postingDialog.show();
        final String userId = getCurrentUserId();


        // Fires once with the current account data and then detaches.
        databaseRef.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Null when there is no data at users/<userId>.
                Account account = dataSnapshot.getValue(Account.class);

                if (account != null) {
                    try{
                        // timeNow 1000 with segment "photo.jpg" names the object
                        // News/1000photo.jpg.
                        final Long timeNow= System.currentTimeMillis();
                        //upload the file
                        StorageReference mStorageRef = storageRef.child("News")
                                .child(timeNow.toString()+imageUri.getLastPathSegment());

                        // Listeners run on the main thread when the upload ends, so they can show
                        // toasts directly.
                        mStorageRef.putBytes(imageBytes)
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        Toast.makeText(getApplicationContext(), "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot> (){
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                        // With no download URL, nothing is saved and no message is
                                        // shown.
                                        Uri downloadUrl =taskSnapshot.getDownloadUrl();
                                        if (downloadUrl !=null ) {
                                            savePost(userId,account.username,titleString,bodyString,jnumber,downloadUrl.toString());
                                            Toast.makeText(getApplicationContext(), "Posted Successfully", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                    } catch (Exception e) {
                        // Catches errors thrown while building the path or starting the upload,
                        // not upload failures.
                        Toast.makeText(NewNewsActivity.this, "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(NewNewsActivity.this, "Error: Could not fetch User.Try Reinstalling app", Toast.LENGTH_SHORT).show();
                }
                // Finishing right after starting the upload closes the screen while the upload
                // continues, which is why the upload listeners toast through the application
                // context.
                NewNewsActivity.this.finish();
                // Finish this Activity, back to the stream
                postingDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The activity stays open here, so the user can retry with the same text.
                postingDialog.dismiss();
                Toast.makeText(NewNewsActivity.this, "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Handles only RESULT_OK. Both branches store the URI, decode through BitmapHelper, compress
     * and preview; any exception shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == galleryRequestCode){
                try {
                    imageUri =data.getData();
                    bitmap = BitmapHelper.getImageFromResult(this, resultCode, data);

                    // Compressed to JPEG at quality 40 on the 0–100 scale; these bytes are what
                    // publishPost uploads.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // 100 is the best quality possible
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    imageBytes = stream.toByteArray();
                    photoButton.setImageBitmap(bitmap);

                }catch(Exception e){
                    Toast.makeText(NewNewsActivity.this, "Error: Please try again ", Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode ==cameraRequestCode){
                try {
                    imageUri =data.getData();
                    bitmap = BitmapHelper.getImageFromResult(this, resultCode, data);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // 100 is the best quality possible
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    imageBytes = stream.toByteArray();
                    photoButton.setImageBitmap(bitmap);

                }catch(Exception e){
                    Toast.makeText(NewNewsActivity.this, "Error: Try to upload from gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The layout must be set before the views are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newnews);

        // Enable Up button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Initialize Database
        databaseRef = FirebaseDatabase.getInstance().getReference();
        storageRef = FirebaseStorage.getInstance().getReference();


        // Same "MyPrefs3" file the matrimony screen reads.
        prefs = getSharedPreferences("MyPrefs3",Context.MODE_PRIVATE);

        //Initializing fields
        titleField = findViewById(R.id.field_title);
        bodyField = findViewById(R.id.field_body);

        photoButton = findViewById(R.id.photofield);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        // Checks title, then body, then the network, and calls publishPost only when all pass.
        findViewById(R.id.fab_submit_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initializing fields
                final String titleString = titleField.getText().toString();
                final String bodyString = bodyField.getText().toString();

                // Title is required
                if (TextUtils.isEmpty(titleString)) {
                    titleField.setError("Required");
                    return;
                }

                // Body is required
                if (TextUtils.isEmpty(bodyString)) {
                    bodyField.setError("Required");
                    return;
                }

                boolean networkAvailability;
                networkAvailability =isNetworkAvailable();

                // Offline taps return without posting.
                if (!networkAvailability) {
                    return;
                }


                if (!TextUtils.isEmpty(titleString) && !TextUtils.isEmpty(bodyString)) {

                    // Built once and reused on later taps; it is cancelable.
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialog(NewNewsActivity.this);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setMessage("Loading...");
                    }
                    loadingDialog.show();
                    // Returns before the account read and upload finish; the upload's listeners
                    // tell the user whether the post was saved.
                    publishPost();
                    loadingDialog.dismiss();
                   }
            }
        });
    }

    /**
     * Handles request code 123 when the first permission was granted, then opens camera or gallery
     * by the exact selectedOption text.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (selectedOption.equals("Take Photo")) {
                        openCamera();
                    } else if (selectedOption.equals("Choose from Gallery")) {
                        openGallery();
                    }
                }
                break;
            }
        }
    }

}
