/*
 * Lets a user write a help request with a title, a body and a picture, and publish it to Firebase.
 * The submit button flags an empty title or body itself and goes on only when online. submitPost
 * then requires an image, reads a stored jnumber from preferences, and looks up the current user's
 * Account once. It uploads the JPEG bytes to Storage under a timestamped name, and after a
 * successful upload that gives a download URL, it writes an IssuePost under a new pushed key in
 * the Issue node. onActivityResult supplies imageUri, bitmap and imageBytes, so a picture must be
 * chosen first.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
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
import com.norrafen.sahusamaj.model.IssuePost;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NewHelpActivity extends BaseActivity {

    private ImageButton photoButton;

    /**
     * Set from the picked result; its last path segment becomes the tail of the storage object
     * name.
     */
    private Uri imageUri = null;
    private Bitmap bitmap;
    private String pendingOption;
    /**
     * JPEG bytes at quality 40, null until a pick succeeds. While it is null, submitPost shows a
     * prompt instead of posting.
     */
    public byte[] imageBytes;
    private DatabaseReference database;
    private StorageReference storage;
    private EditText titleField,bodyField;
    private android.app.ProgressDialog postDialog;
    private android.app.ProgressDialog loadingDialog;

    private SharedPreferences prefs;

    private static final String REQUIRED = "Required";
    /**
     * Distinguishes a camera result (0) from a gallery result (1) in onActivityResult.
     */
    private int cameraRequestCode=0;
    private int galleryRequestCode=1;

    /**
     * Each call adds a separate record under /Issue/<push key>, written through one root-level
     * updateChildren. The outcome of the write is not checked.
     */
    private void saveIssue(String userId, String username, String title, String body,String jnumber, String imageUrl) {
        String key = database
                .child("Issue")
                .push()
                .getKey();
        IssuePost post = new IssuePost(userId, username, title, body,jnumber,imageUrl);
        Map<String, Object> postValues = post.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/" + "Issue" + "/" + key, postValues);
        database.updateChildren(childUpdates);
    }

    /**
     * Opens the gallery directly; the camera path is reached only from the permission callback.
     */
    private void pickImage() {
        openGallery();
    }



    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked item comes back to onActivityResult with galleryRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Select File"), galleryRequestCode);
    }

    private void openCamera(){
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no camera app resolves the intent, nothing happens and no toast is shown.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cameraIntent, cameraRequestCode);
            }
        }catch (Exception e){
            Toast.makeText(this, "Error: try to  upload from gallery.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Validates title, then body, then the image, stopping at the first failure. If all pass, it
     * shows a non-cancelable dialog and starts an asynchronous user lookup that does the upload
     * and save in its callbacks.
     */
    private void submitPost() {
        // Title is required
        final String title = titleField.getText().toString();

        // Body is required
        final String body = bodyField.getText().toString();
        // Falls back to an empty string when no jnumber has been stored. That value is still
        // passed into the IssuePost.
        String jnumber=prefs.getString("jnumber","");



        // Title is required
        if (TextUtils.isEmpty(title)) {
            titleField.setError(REQUIRED);
        }
        // Body is required
        else if (TextUtils.isEmpty(body)) {
            bodyField.setError(REQUIRED);
        }
        else if (imageBytes==null){
            Toast.makeText(NewHelpActivity.this,"Please upload a image.",Toast.LENGTH_SHORT).show();
        }

        else{


        postDialog=new android.app.ProgressDialog(this);
        postDialog.setMessage("Posting your Post...");
        postDialog.setCancelable(false);
        // Kept up until a user lookup callback dismisses it.
        postDialog.show();



        // The current user's id is used both to find the Account and as the record's userId.
        final String userId = getCurrentUserId();
        database.child("users")
                .child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get user value

                Account account = dataSnapshot.getValue(Account.class);
                // Without an Account nothing is uploaded, but the form still closes below.
                if (account == null) {
                    // User is null, error out
                    Toast.makeText(NewHelpActivity.this,
                            "Error: Could not fetch User."+
                            "Try Reinstalling app",
                            Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        // The millisecond prefix separates uploads of the same file. For example,
                        // 1234567890123 followed by photo.jpg gives the name
                        // 1234567890123photo.jpg.
                        Long tsLong = System.currentTimeMillis();
                        StorageReference photoReference = storage
                                .child("Issue")
                                .child(tsLong.toString()+imageUri.getLastPathSegment());
                        // This chain only starts the upload. A failure shows a toast through the
                        // application context, because the activity may already be finishing.
                        photoReference.putBytes(imageBytes).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                Toast.makeText(getApplicationContext(),"Error: Could not publish,try later.",Toast.LENGTH_SHORT).show();
                            }
                        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                // Nothing is saved, and no message shows, when the snapshot has no
                                // download URL.
                                if(downloadUrl!=null) {

                                    saveIssue(userId,account.username,title,body,jnumber,downloadUrl.toString());
                                    Toast.makeText(getApplicationContext(),"Posted Successfully",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }catch (Exception e)
                    {
                        // Catches exceptions thrown while building the path or starting the
                        // upload, for example a null imageUri.
                        Toast.makeText(NewHelpActivity.this,
                                "Error: Could not publish,try later.",
                                Toast.LENGTH_SHORT).show();
                    }

                }

                // Close the form
                finish();
                // finish is called before the upload completes, so the success and failure
                // callbacks run after the form has begun closing.
                postDialog.dismiss();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled user lookup keeps the form open, so the entered text remains for a
                // retry.
                postDialog.dismiss();
                Toast.makeText(NewHelpActivity.this,"Error: Could not publish,try later.",Toast.LENGTH_SHORT).show();
            }
        });
    }}

    /**
     * A RESULT_OK gallery or camera result is decoded through BitmapHelper, compressed to JPEG at
     * quality 40 into imageBytes, and previewed on photoButton. An exception becomes a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result keeps the current image.
        if (resultCode==Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                try {
                    imageUri=data.getData();
                    bitmap= BitmapHelper.getImageFromResult(this, resultCode, data);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    imageBytes = stream.toByteArray();
                    photoButton.setImageBitmap(bitmap);

                }
                catch (Exception e){
                    Toast.makeText(this, "Error: Please try again ", Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == cameraRequestCode)
            {
                try {
                    imageUri=data.getData();
                    bitmap= BitmapHelper.getImageFromResult(this, resultCode, data);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    imageBytes = stream.toByteArray();
                    photoButton.setImageBitmap(bitmap);

                }
                catch (Exception e){
                    Toast.makeText(this, "Error: Try to upload from gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    /**
     * Binds the title and body fields and the photo button, takes root Database and Storage
     * references, and wires the submit handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newissue);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Initialize Database
        database = FirebaseDatabase.getInstance().getReference();
        // Initialize Storage
        storage = FirebaseStorage.getInstance().getReference();


        // "jnumber" is read from this file.
        prefs=getSharedPreferences("MyPrefs3", Context.MODE_PRIVATE);
        titleField=findViewById(R.id.field_title);
        bodyField=findViewById(R.id.field_body);

        photoButton=findViewById(R.id.photofield);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });



        // Unlike the business form, this handler marks the first empty field with Required itself.
        // Being offline is then skipped without any message.
        findViewById(R.id.fab_submit_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title=titleField.getText().toString();
                String body=bodyField.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    titleField.setError(REQUIRED);
                }
                // Body is required
                else if (TextUtils.isEmpty(body)) {
                    bodyField.setError(REQUIRED);
                }

                else if (!isNetworkAvailable() || TextUtils.isEmpty(title)||TextUtils.isEmpty(body)) {
                    // Offline or a field is empty: nothing to do
                }
                else {
                    // The loading dialog is built once and reused on later taps.
                    if(loadingDialog==null){
                        loadingDialog = new android.app.ProgressDialog(NewHelpActivity.this);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setMessage("Loading...");

                    }
                    loadingDialog.show();

                    submitPost();
                    // submitPost returns as soon as the lookup has started, so this dialog is
                    // dismissed almost immediately.
                    loadingDialog.dismiss();


                }

            }
        });

    }

    /**
     * Acts only on request code 123 with a granted first result; pendingOption then decides
     * between camera and gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length>0&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(pendingOption.equals("Take Photo")){
                        openCamera();
                    }
                    else if (pendingOption.equals("Choose from Gallery")){
                        openGallery();
                    }
                }
        }
    }

}
