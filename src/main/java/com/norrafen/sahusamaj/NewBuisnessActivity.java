/*
 * Lets a user fill in a business listing with a picture and publish it to Firebase. The submit
 * button first requires a network connection and all seven text fields to be filled. submitPost
 * then checks the fields again and requires an image. It looks up the current user's Account once
 * and uploads the JPEG bytes to Storage under a timestamped name. Only when that upload succeeds
 * with a download URL does it write a Business record under a new pushed key in the Buisness node.
 * The picture comes from onActivityResult, which fills imageUri, bitmap and imageBytes, so an
 * image must be picked before submitPost gets past its checks.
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
import com.norrafen.sahusamaj.model.Business;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NewBuisnessActivity extends BaseActivity {

    private ImageButton pictureButton;

    /**
     * Holds the data URI of the last picked result. Only its last path segment is used, as the
     * tail of the storage object name.
     */
    private Uri imageUri = null;
    private Bitmap bitmap;
    /**
     * Read in onRequestPermissionsResult to choose between camera and gallery by comparing against
     * two fixed labels.
     */
    private String pendingOption;
    /**
     * JPEG bytes of the chosen picture at quality 40. It is null until a pick succeeds, and
     * submitPost refuses to post while it is null.
     */
    public byte[] imageBytes;
    private DatabaseReference database;
    private StorageReference storage;
    private EditText nameField,ownerField,descriptionField,timingField,addressField,mobileField,emailField;
    private android.app.ProgressDialog postDialog;
    private android.app.ProgressDialog loadingDialog;

    private SharedPreferences prefs;

    private static final String REQUIRED = "Required";
    /**
     * These two codes let onActivityResult tell a camera result (0) from a gallery result (1), so
     * they must stay different.
     */
    private int cameraRequestCode=0;
    private int galleryRequestCode=1;

    /**
     * Each call adds a new child rather than overwriting one, because the key is a fresh push id.
     * The record is written as one multi-path updateChildren from the root reference, and the
     * write's completion is not observed.
     */
    private void saveBusiness(String userId, String username, String name, String owner,String description,String timing ,String address,String mobile,String email,String imageUrl) {
        String key = database
                .child("Buisness")
                .push()
                .getKey();
        Business post = new Business(userId, username, name,owner,description,timing,address,mobile,email,imageUrl);
        Map<String, Object> postValues = post.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        // The slash-separated path lets a root-level update address /Buisness/<key> directly.
        childUpdates.put("/" + "Buisness" + "/" + key, postValues);

        database.updateChildren(childUpdates);
    }

    /**
     * Always goes straight to the gallery; the camera is reached only through the permission
     * callback.
     */
    private void pickImage() {
        openGallery();
    }



    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back to onActivityResult tagged with galleryRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Select File"), galleryRequestCode);
    }

    private void openCamera(){
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app handles image capture. In that case nothing
            // is started and no message is shown.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cameraIntent, cameraRequestCode);
            }
        }catch (Exception e){
            Toast.makeText(this, "Error: try to  upload from gallery.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks the fields in order and flags only the first empty one. For example, with name and
     * email both empty, only nameField gets the Required error. When every check passes, it shows
     * a non-cancelable dialog and starts an asynchronous user lookup, so the upload and the save
     * happen later in callbacks.
     */
    private void submitPost() {

        final String name = nameField.getText().toString();
        final String owner = ownerField.getText().toString();
        final String description = descriptionField.getText().toString();
        final String timing = timingField.getText().toString();
        final String address = addressField.getText().toString();
        final String mobile = mobileField.getText().toString();
        final String email = emailField.getText().toString();

        if (TextUtils.isEmpty(name)) {
            nameField.setError(REQUIRED);}
        else if (TextUtils.isEmpty(owner)) {
            ownerField.setError(REQUIRED);}
        else if (TextUtils.isEmpty(description)) {
            descriptionField.setError(REQUIRED);
        }
        else if (TextUtils.isEmpty(timing)) {
            timingField.setError(REQUIRED);
        }else if (TextUtils.isEmpty(address)) {
            addressField.setError(REQUIRED);
        }else if (TextUtils.isEmpty(mobile)) {
            mobileField.setError(REQUIRED);
        }else if (TextUtils.isEmpty(email)) {
            emailField.setError(REQUIRED);
        }
        else if (imageBytes==null){
            Toast.makeText(NewBuisnessActivity.this,"Please upload a image.",Toast.LENGTH_SHORT).show();
        }

        else{
        postDialog=new android.app.ProgressDialog(this);
        postDialog.setMessage("Posting your Post...");
        // Not cancelable, so it stays up until a user lookup callback dismisses it.
        postDialog.setCancelable(false);
        postDialog.show();

        // The user id is the key under users and is also stored in the Business record.
        final String userId = getCurrentUserId();
        database.child("users")
                .child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get user value

                final Account account = dataSnapshot.getValue(Account.class);
                // A missing Account only shows a toast, then falls through to finish below.
                if (account == null) {
                    // User is null, error out
                    Toast.makeText(NewBuisnessActivity.this,
                            "Error: Could not fetch User."+
                                    "Try Reinstalling app",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // Building the storage path and starting the upload can throw, for example if
                    // imageUri is null. Any such exception shows the publish error instead of
                    // propagating.
                    try {
                        // The millisecond prefix keeps names apart for the same picture. For
                        // example, 1234567890123 plus the segment image.jpg gives
                        // 1234567890123image.jpg.
                        Long tsLong = System.currentTimeMillis();
                        storage
                                .child("Buisness")
                                .child(tsLong.toString()+imageUri.getLastPathSegment())
                                .putBytes(imageBytes)
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        Toast.makeText(getApplicationContext(),"Error: Could not publish,try later.",Toast.LENGTH_SHORT).show();
                                    }
                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // The record is saved only when the snapshot yields a download
                                // URL. If it is null, nothing is saved and no message appears.
                                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                if(downloadUrl!=null) {

                                    // account is final so this inner callback can read its
                                    // username.
                                    saveBusiness(userId, account.username, name,owner,description,timing,address,mobile,email,downloadUrl.toString());
                                    Toast.makeText(getApplicationContext(),"Posted Successfully",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }catch (Exception e)
                    {
                        Toast.makeText(NewBuisnessActivity.this,
                                "Error: Could not publish,try later.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Close the form
                finish();
                // Runs right after the upload is started, not after it finishes, so the upload
                // callbacks fire while the activity is finishing. Their toasts use
                // getApplicationContext.
                postDialog.dismiss();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled lookup the dialog closes but the activity stays open, so the user
                // can try again.
                postDialog.dismiss();
                Toast.makeText(NewBuisnessActivity.this,"Error: Could not publish,try later.",Toast.LENGTH_SHORT).show();
            }
        });
    }}

    /**
     * Both branches do the same work: keep the data URI, decode it through BitmapHelper, compress
     * it to JPEG at quality 40 into imageBytes, and preview it on the button. An exception, such
     * as a null data intent, is shown as a toast. Fields assigned before the failure keep their
     * new values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick leaves the earlier image in place.
        if (resultCode==Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                try {
                    imageUri=data.getData();
                    bitmap= BitmapHelper.getImageFromResult(this, resultCode, data);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    imageBytes = stream.toByteArray();
                    pictureButton.setImageBitmap(bitmap);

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
                    pictureButton.setImageBitmap(bitmap);

                }
                catch (Exception e){
                    Toast.makeText(this, "Error: Try to upload from gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    /**
     * Gets root references for the Realtime Database and Storage, binds the seven fields and the
     * image button, and wires the submit handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newbuisness);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Initialize Database
        database = FirebaseDatabase.getInstance().getReference();
        // Initialize Storage
        storage = FirebaseStorage.getInstance().getReference();


        prefs=getSharedPreferences("MyPrefs3", Context.MODE_PRIVATE);
        nameField=findViewById(R.id.name);
        ownerField=findViewById(R.id.owner);
        descriptionField=findViewById(R.id.description);
        timingField=findViewById(R.id.timing);
        addressField=findViewById(R.id.address);
        mobileField=findViewById(R.id.mobile);
        emailField=findViewById(R.id.email);

        pictureButton =findViewById(R.id.picture);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });



        // Returns silently when offline or when any field is empty, so this path sets no Required
        // error. Only a fully filled form reaches submitPost, where the image check still applies.
        findViewById(R.id.submit_biodata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=nameField.getText().toString();
                String owner=ownerField.getText().toString();
                String description=descriptionField.getText().toString();
                String timing=timingField.getText().toString();
                String address=addressField.getText().toString();
                String mobile=mobileField.getText().toString();
                String email=emailField.getText().toString();


                if (!isNetworkAvailable() || TextUtils.isEmpty(name)||TextUtils.isEmpty(owner)||TextUtils.isEmpty(description)||TextUtils.isEmpty(timing)||TextUtils.isEmpty(address)||TextUtils.isEmpty(mobile)||TextUtils.isEmpty(email)) {
                    // Offline or a field is empty: nothing to do
                }
                else {
                    // The dialog is created on the first tap and reused on later taps.
                    if(loadingDialog==null){
                        loadingDialog = new android.app.ProgressDialog(NewBuisnessActivity.this);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setMessage("Loading...");

                    }
                    loadingDialog.show();

                    submitPost();
                    // submitPost returns once the user lookup has started, so this dialog closes
                    // almost at once. postDialog covers the actual wait.
                    loadingDialog.dismiss();


                }

            }
        });

    }

    /**
     * Handles only request code 123. On a grant, the pendingOption label picks camera or gallery;
     * a denial or an empty result does nothing.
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
