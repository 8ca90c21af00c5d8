/*
 * Collects a person's family details, phone, address, city, occupation, gender, birth date and
 * photo from a form, then publishes them to Firebase. A picked image comes back through
 * onActivityResult, which previews it and keeps JPEG bytes in imageBytes; the date picker writes
 * the birth date into birthdayText. On submit, the click handler and then submitBiodata both
 * validate the form. After that, the current user's account is read once from users/<uid>, the
 * image bytes are uploaded to Storage under People, and only an upload that returns a download
 * link leads to saveBiodata writing the profile map under a new push key. imageBytes must be
 * non-null before submit passes validation.
 */
package com.norrafen.sahusamaj;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.norrafen.sahusamaj.model.PeopleProfile;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NewPeopleActivity extends BaseActivity {


    private  ImageButton pictureButton;
    /**
     * JPEG bytes at quality 40 of the picked image; this, not the bitmap, is what gets uploaded.
     * It stays null until a pick succeeds, and submit refuses to proceed while it is null.
     */
    public byte[] imageBytes;
    private Bitmap selectedBitmap;
    /**
     * Its last path segment becomes part of the Storage file name in submitBiodata.
     */
    private Uri imageUri = null;
    /**
     * The two request codes are what onActivityResult uses to tell a camera result from a gallery
     * result.
     */
    private int cameraRequestCode = 0;
    private int galleryRequestCode = 1;


    private EditText fullNameField,fatherNameField,motherNameField,grandfatherNameField,grandmotherNameField,
            siblingsField,spouseField,occupationField,numberField,addressField,cityField;
    private RadioGroup genderGroup;

    private TextView birthdayText;

    private ProgressDialog loadingDialog,postingDialog;
    /**
     * Compared against the menu labels "Take Photo" and "Choose from Gallery" once permission
     * request 123 is granted.
     */
    private String selectedOption;
    private DatabaseReference database;
    private StorageReference storage;
    private SharedPreferences prefs;
    /**
     * Reset to today's year, month and day each time birthday runs, to seed the picker. month is
     * zero-based, as Calendar returns it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Called only after the picture upload returned a download link, so every stored profile
     * carries photoUrl.
     */
    private void saveBiodata(final String uid,final String username,final String fullname, final String fathername, final String mothername, final String grandfathername, final String grandmothername, final String siblings, final String husbandwife, final String gender, final String dob, final String address, final String city, final String number, final String occupation, final String photoUrl) {
        // Store the profile under a new push key in People
        String key = database.child("People").push().getKey();
        // The constructor arguments are positional, all Strings. Swapping two still compiles but
        // stores each value under the wrong field.
        PeopleProfile post = new PeopleProfile(uid,username,fullname,fathername,mothername,grandfathername,grandmothername,siblings,husbandwife,gender,dob,address,city,number,occupation,photoUrl);
        Map<String, Object> postValues = post.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/People/" + key, postValues);
        // With a path key, updateChildren writes only that one child, so other People entries are
        // left as they are.
        database.updateChildren(childUpdates);
    }

    private void onPictureClick() {

        // Clicking the picture goes straight to the gallery chooser.
        openGallery();
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's result arrives in onActivityResult with galleryRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Select File"), galleryRequestCode);
    }

    private void openCamera() {
        try {
            Intent cameraIntent = new Intent
                    (MediaStore.ACTION_IMAGE_CAPTURE);
            // When no installed app can capture images, resolveActivity returns null and nothing
            // is started, so no activity-not-found error is raised.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cameraIntent, cameraRequestCode);
            }
        }
        catch ( Exception e){
            Toast.makeText(this, "Error: try to  upload from gallery.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled pick skips everything below, leaving any earlier imageBytes and preview in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                try {


                // Any exception in this block, such as a null bitmap, is caught below and shown as
                // a toast instead of crashing the activity.
                imageUri = data.getData();
                selectedBitmap = BitmapHelper.getImageFromResult(this, resultCode, data);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 40 out of 100 shrinks the upload at the cost of detail; the full bitmap
                // is kept only for the on-screen preview.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                imageBytes = stream.toByteArray();

                    pictureButton.setImageBitmap(selectedBitmap);
                }
                catch ( Exception e){
                    Toast.makeText(this, "Error: Please try again ", Toast.LENGTH_SHORT).show();
                }
            }

            else if (requestCode == cameraRequestCode) {
                try {


                    imageUri = data.getData();
                    selectedBitmap = BitmapHelper.getImageFromResult(this, resultCode, data);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    imageBytes = stream.toByteArray();

                    pictureButton.setImageBitmap(selectedBitmap);
                }
                catch ( Exception e){
                    Toast.makeText(this, "Error: Try to upload from gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode){
            case 123:
                // grantResults can be empty when the permission request is interrupted, so its
                // length is checked before reading index 0.
                if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    if(selectedOption.equals("Take Photo"))
                        openCamera();
                    else if(selectedOption.equals("Choose from Gallery"))
                        openGallery();
                }
                return;
        }
    }


    private void submitBiodata() {
        prefs.getString("jnumber","");
        final String fullname = fullNameField.getText().toString();
        final String fathername = fatherNameField.getText().toString();
        final String mothername = motherNameField.getText().toString();
        final String grandfathername = grandfatherNameField.getText().toString();
        final String grandmothername = grandmotherNameField.getText().toString();
        final String siblings = siblingsField.getText().toString();
        final String husbandwife = spouseField.getText().toString();
        final String number = numberField.getText().toString();
        final String city = cityField.getText().toString();
        final String address = addressField.getText().toString();
        final String occupation = occupationField.getText().toString();
        final String dob = birthdayText.getText().toString();

        // Checks run in this fixed order and stop at the first failure, so one click flags only
        // one problem. For example, with both full name and city empty, only the full name field
        // shows "Required".
        if (TextUtils.isEmpty(fullname)){
            fullNameField.setError("Required");
        }
        else if (TextUtils.isEmpty(grandfathername)){
            grandfatherNameField.setError("Required");
        }
        else if (TextUtils.isEmpty(grandmothername)){
            grandmotherNameField.setError("Required");
        }
        else if (TextUtils.isEmpty(fathername)){
            fatherNameField.setError("Required");
        }
        else if (TextUtils.isEmpty(mothername)){
            motherNameField.setError("Required");
        }
        else if (TextUtils.isEmpty(siblings)){
            siblingsField.setError("Required");
        }
        else if (TextUtils.isEmpty(husbandwife)){
            spouseField.setError("Required");
        }
        else if (TextUtils.isEmpty(number)){
            numberField.setError("Required");
        }
        else if (TextUtils.isEmpty(city)){
            cityField.setError("Required");
        }
        else if (TextUtils.isEmpty(occupation)){
            occupationField.setError("Required");
        }
        else if (TextUtils.isEmpty(address)){
            addressField.setError("Required");
        }
        else if (imageBytes == null) {
            Toast.makeText(NewPeopleActivity.this, "Please upload a image.", Toast.LENGTH_SHORT).show();
        }
        else if(genderGroup.getCheckedRadioButtonId()==-1) {
            Toast.makeText(getApplicationContext(), "Please Select Gender", Toast.LENGTH_SHORT).show();
        }

        else if (TextUtils.isEmpty(dob)){
            Toast.makeText(getApplicationContext(), "Please Select Your Birthdate", Toast.LENGTH_SHORT).show();
        }
        else {

            int selectedId=genderGroup.getCheckedRadioButtonId();
            // find the radiobutton by returned id
            RadioButton genderButton=findViewById(selectedId);

            // The gender is stored as the checked button's visible label, exactly as displayed.
            final String gender = (String) genderButton.getText();



            postingDialog = new ProgressDialog(this);
            postingDialog.setMessage("Posting your Post...");
            // Not cancelable, so the user cannot dismiss it while the account lookup is pending;
            // either lookup callback dismisses it.
            postingDialog.setCancelable(false);
            postingDialog.show();

            // The same id keys the account lookup and is stored inside the profile.
            final String uid = getCurrentUserId();

            // A single-value listener fires once with the current data and is then removed, so
            // later changes to the account do not re-run the upload.
            database.child("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Get user value

                    final Account account = dataSnapshot.getValue(Account.class);

                    // The snapshot maps to null when no users/<uid> node exists; nothing is
                    // uploaded in that case.
                    if (account == null) {

                        Toast.makeText(NewPeopleActivity.this,"Error: Could not fetch User.Try Reinstalling app",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        try
                        {

                            // The millisecond timestamp prefix keeps repeated uploads of the same
                            // file apart. For example, time 1500 and segment "abc.jpg" give
                            // People/1500abc.jpg.
                            Long tsLong = System.currentTimeMillis();

                            // The failure listener only toasts. The success listener saves the
                            // profile, so a failed upload leaves no People entry.
                            storage.child("People").child(tsLong.toString()+imageUri.getLastPathSegment()).putBytes(imageBytes).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(getApplicationContext(), "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // When no download link is returned, neither the profile nor
                                    // the success toast happens.
                                    Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                    if(downloadUrl!=null) {
                                        saveBiodata(uid,account.username,fullname, fathername, mothername, grandfathername, grandmothername, siblings, husbandwife, gender, dob, address, city, number, occupation,downloadUrl.toString());
                                        Toast.makeText(getApplicationContext(), "Posted Successfully", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                        catch(Exception e){
                            Toast.makeText(NewPeopleActivity.this, "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
                        }


                    }
                    // Runs whether or not the account was found, right after the upload is started
                    // rather than after it finishes. The upload callbacks fire later and toast
                    // through the application context.
                    finish();
                    postingDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read leaves the activity open, so the user can submit again.
                    postingDialog.dismiss();
                    Toast.makeText(NewPeopleActivity.this, "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Does nothing unless the passed view is the dob field.
     */
    public void birthday(View v) {
        // Calender class's instance and get current date , month and year from calender
        if(v.getId()==R.id.dob) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR); // current year
            month = c.get(Calendar.MONTH); // current month
            day = c.get(Calendar.DAY_OF_MONTH); // current day
            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // set day of month , month and year value in the text view
                            birthdayText.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                        }
                    }, year, month, day);
            datePickerDialog.show();

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpeople);

        ActionBar bar = getSupportActionBar();
        if(bar!=null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Initialize Database
        database = FirebaseDatabase.getInstance().getReference();

        // Initialize Storage
        storage = FirebaseStorage.getInstance().getReference();


        // A private preferences file, read only at the start of submitBiodata.
        prefs = getSharedPreferences(
                "MyPrefs3", MODE_PRIVATE);


        fullNameField = findViewById(R.id.fullname);
        fatherNameField = findViewById(R.id.fathername);
        motherNameField = findViewById(R.id.mothername);
        grandfatherNameField = findViewById(R.id.grandfather);
        grandmotherNameField = findViewById(R.id.grandmother);
        siblingsField=findViewById(R.id.brosis);
        spouseField=findViewById(R.id.husbandwife);
        occupationField=findViewById(R.id.occupation);
        numberField=findViewById(R.id.number);
        addressField=findViewById(R.id.address);
        cityField=findViewById(R.id.city);
        genderGroup=findViewById(R.id.gender);
        birthdayText=findViewById(R.id.dob);
        pictureButton=findViewById(R.id.picture);

        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onPictureClick();
            }
        });


        // Validates in the same order as submitBiodata, so the first failing check here is the one
        // the user sees.
        findViewById(R.id.submit_biodata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String fullname = fullNameField.getText().toString();
                final String fathername = fatherNameField.getText().toString();
                final String mothername = motherNameField.getText().toString();
                final String grandfathername = grandfatherNameField.getText().toString();
                final String grandmothername = grandmotherNameField.getText().toString();
                final String siblings = siblingsField.getText().toString();
                final String husbandwife = spouseField.getText().toString();
                final String number = numberField.getText().toString();
                final String city = cityField.getText().toString();
                final String address = addressField.getText().toString();
                final String occupation = occupationField.getText().toString();
                final String dob = birthdayText.getText().toString();


                // Queried once per click; the final branch below needs it to be true before
                // anything is posted.
                boolean isnetworkAvailable = isNetworkAvailable();

                if (TextUtils.isEmpty(fullname)){
                    fullNameField.setError("Required");
                }
                else if (TextUtils.isEmpty(grandfathername)){
                    grandfatherNameField.setError("Required");
                }
                else if (TextUtils.isEmpty(grandmothername)){
                    grandmotherNameField.setError("Required");
                }
                else if (TextUtils.isEmpty(fathername)){
                    fatherNameField.setError("Required");
                }
                else if (TextUtils.isEmpty(mothername)){
                    motherNameField.setError("Required");
                }
                else if (TextUtils.isEmpty(siblings)){
                    siblingsField.setError("Required");
                }
                else if (TextUtils.isEmpty(husbandwife)){
                    spouseField.setError("Required");
                }
                else if (TextUtils.isEmpty(number)){
                    numberField.setError("Required");
                }
                else if (TextUtils.isEmpty(city)){
                    cityField.setError("Required");
                }
                else if (TextUtils.isEmpty(occupation)){
                    occupationField.setError("Required");
                }
                else if (TextUtils.isEmpty(address)){
                    addressField.setError("Required");
                }
                else if (imageBytes == null) {
                    Toast.makeText(NewPeopleActivity.this, "Please upload a image.", Toast.LENGTH_SHORT).show();
                }
                else if(genderGroup.getCheckedRadioButtonId()==-1) {
                    Toast.makeText(getApplicationContext(), "Please Select Gender", Toast.LENGTH_SHORT).show();
                }

                else if (TextUtils.isEmpty(dob)){
                    Toast.makeText(getApplicationContext(), "Please Select Your Birthdate", Toast.LENGTH_SHORT).show();
                }
                else if(isnetworkAvailable&&!TextUtils.isEmpty(fullname)&&!TextUtils.isEmpty(fathername)&&!TextUtils.isEmpty(mothername)&&!TextUtils.isEmpty(grandfathername)&&!TextUtils.isEmpty(grandmothername)&&!TextUtils.isEmpty(siblings)&&!TextUtils.isEmpty(husbandwife)&&!TextUtils.isEmpty(number)&&!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(occupation)&&!TextUtils.isEmpty(dob)&&genderGroup.getCheckedRadioButtonId()!=-1) {
                    // Created on the first click that reaches this branch and reused on later
                    // clicks.
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialog(NewPeopleActivity.this);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setMessage("Loading...");
                    }

                    loadingDialog.show();
                    submitBiodata();
                    // submitBiodata returns once the account read is queued, so this dialog closes
                    // almost at once; postingDialog is the one that stays up during the lookup.
                    loadingDialog.dismiss();
                }

            }
        });



    }

}
