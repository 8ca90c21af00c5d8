/*
 * Collects a matrimony biodata form, checks it, and publishes it in three asynchronous stages.
 * Every text field, a picked image, a gender and a birth date must be present before publishing
 * starts. A single read of users/<uid> supplies the author's username, the compressed JPEG in
 * imageBytes is then uploaded to Firebase Storage, and only after the upload succeeds does
 * saveBiodata write the profile into the Realtime Database. The picture travels from
 * onActivityResult to the upload through the shared imageBytes and imageUri fields, so it must be
 * picked before submitting. The submit button's handler validates the form and checks the network,
 * then calls publishBiodata, which validates again and starts the chain.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import com.norrafen.sahusamaj.model.Matrimony;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * getCurrentUserId and isNetworkAvailable are not Android methods, so they reach this class
 * through BaseActivity.
 */
public class NewMatrimonyActivity extends BaseActivity {

    /**
     * Decoded copy of the picked picture, kept for the preview on pictureButton; the bytes that
     * get uploaded live separately in imageBytes.
     */
    private Bitmap bitmap;
    private RadioGroup genderGroup;
    private TextView dateOfBirth;
    private TextView shaadiYear;
    /**
     * Every one of these fourteen fields must be non-empty before publishing; both validation
     * passes stop at the first empty one and put an error on it.
     */
    private EditText fullName, fatherName, motherName, income, education, occupation, maternalName, height, phoneNumber, address, city,birthTime,gotra,mangal;
    private ImageButton pictureButton;
    /**
     * Created lazily on the first submit tap and reused on later taps, unlike postingDialog, which
     * is built anew for each publish.
     */
    private ProgressDialog loadingDialog;
    private ProgressDialog postingDialog;
    /**
     * Read by onRequestPermissionsResult to choose between opening the camera and opening the
     * gallery.
     */
    private String selectedOption;
    private DatabaseReference databaseRef;
    private StorageReference storageRef;

    /**
     * Stays null until onActivityResult stores a compressed image; both validation passes refuse
     * to publish while it is null, and a later pick replaces it.
     */
    public  byte [] imageBytes;
    /**
     * Source of the "jnumber" value read when publishing.
     */
    private SharedPreferences prefs;

    /**
     * The two request codes let onActivityResult tell a camera result (0) from a gallery result
     * (1).
     */
    private int cameraRequestCode = 0;
    private int galleryRequestCode = 1;


    /**
     * Its last path segment becomes part of the uploaded object's name, so it must be set along
     * with imageBytes.
     */
    private Uri imageUri = null;

    /**
     * Builds a Matrimony from the twenty values and writes it with one multi-path updateChildren
     * call. Called only from the upload's success listener, so pictureLink is always the uploaded
     * image's download URL and authorUid is the id whose account was read.
     */
    private void saveBiodata(String authorUid, String authorUsername, final String fullname,
                          final String fathername, final String mothername, final String gender,
                          final String dob, final String birthyear, final String timeofbirth, final String gotraBio, final String mangalBio, final String heightBio, final String addressBio,
                             final String cityLive, final String phoneBio, final String qualification,final String jobProfile,
                             final String rupeesIncome, final String maternalBio,final String pictureLink) {
        // push().getKey() only generates a unique, time-ordered key on the client; nothing is
        // written at that path, so each publish adds a new profile rather than replacing one.
        String key = databaseRef.child("Matrimony").push().getKey();
        Matrimony biodataprofile = new Matrimony(authorUid, authorUsername, fullname, fathername, mothername,gender,dob,birthyear,timeofbirth,gotraBio,mangalBio,heightBio,addressBio,cityLive,phoneBio,qualification,jobProfile,rupeesIncome,maternalBio,pictureLink);
        Map<String, Object> biodataProfileValues = biodataprofile.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        // The map key is a full path from the root reference, so the whole profile lands at
        // Matrimony/<key>.
        childUpdates.put("/Matrimony/" + key, biodataProfileValues);
        databaseRef.updateChildren(childUpdates);
    }

    /**
     * Always goes to the gallery; the camera is reached only through onRequestPermissionsResult.
     */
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
     * When no app can handle ACTION_IMAGE_CAPTURE, resolveActivity returns null and nothing
     * starts, with no message; only an exception while starting shows the toast.
     */
    private void openCamera() {
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(intent.resolveActivity(getPackageManager()) !=null ){
                startActivityForResult(intent,cameraRequestCode);
            }
        }catch(Exception e){
            Toast.makeText(NewMatrimonyActivity.this, "Error: try to  upload from gallery.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads every field, repeats the form checks, then shows postingDialog and requests the
     * author's account. It returns as soon as that read is requested; the upload, the database
     * write and the closing of this screen all happen later in Firebase callbacks.
     */
    private void publishBiodata() {
        final String jnumber =prefs.getString("jnumber","");

        final String fullnameBio = fullName.getText().toString();
        final String fathernameBio = fatherName.getText().toString();
        final String mothernameBio = motherName.getText().toString();
        final String maternalBio = maternalName.getText().toString();
        final String phoneBio = phoneNumber.getText().toString();
        final String cityBio = city.getText().toString();
        final String addressBio = address.getText().toString();
        final String heightBio = height.getText().toString();
        final String qualificationBio = education.getText().toString();
        final String occupationBio = occupation.getText().toString();
        final String incomeBio = income.getText().toString();
        final String dob = dateOfBirth.getText().toString();
        final String tob = birthTime.getText().toString();
        final String gotraBio = gotra.getText().toString();
        final String mangalBio = mangal.getText().toString();
        // The year is the last four characters of the "d-m-yyyy" birth date
        String  birthyearBio;
        birthyearBio = dob.substring(dob.length() - 4);

        // The checks run in a fixed order and each returns on failure, so only the first empty
        // field is marked; with both the name and the city empty, only fullName shows "Required".
        if (TextUtils.isEmpty(fullnameBio)) {
            fullName.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(fathernameBio)) {
            fatherName.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(mothernameBio)) {
            motherName.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(maternalBio)) {
            maternalName.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(heightBio)) {
            height.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(tob)) {
            birthTime.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(gotraBio)) {
            gotra.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(mangalBio)) {
            mangal.setError("Required");
            return;
        }

        if (TextUtils.isEmpty(phoneBio)) {
            phoneNumber.setError("Required");
            return;
        }

        if (TextUtils.isEmpty(cityBio)) {
            city.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(qualificationBio)) {
            education.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(occupationBio)) {
            occupation.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(incomeBio)) {
            income.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(addressBio)) {
            address.setError("Required");
            return;
        }
        // A non-null imageBytes is the only sign here that a picture was picked and compressed.
        if(imageBytes == null) {
            Toast.makeText(NewMatrimonyActivity.this, "Please upload a image.", Toast.LENGTH_SHORT).show();
            return;
        }

        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        int id =genderGroup.getCheckedRadioButtonId();
        if (id == -1) {
            Toast.makeText(getApplicationContext(), "Please Select Gender", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(dob)) {
            Toast.makeText(getApplicationContext(), "Please Select Your Birthdate", Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored gender is the visible label of the checked RadioButton, so changing that
        // label in the layout changes the saved value.
        final String gender = (String) ((RadioButton) findViewById(id)).getText();
        // Not cancelable, so the user cannot dismiss it while the account read is pending. It is
        // dismissed in onDataChange or onCancelled.
        postingDialog = new ProgressDialog(this);
        postingDialog.setMessage("Posting your Post...");
        postingDialog.setCancelable(false);
        postingDialog.show();
        // The same id names the account to read and becomes authorUid on the saved profile.
        final String userId = getCurrentUserId();


        // A single-value listener fires once with the current data and is then removed, so later
        // changes to the account do not trigger another publish.
        databaseRef.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // getValue returns null when there is no data at users/<userId>, which leads to
                // the "Could not fetch User" branch.
                Account account = dataSnapshot.getValue(Account.class);

                if (account != null) {
                    try{
                        // The object name is the upload time in milliseconds followed by the
                        // picture's last path segment; timeNow 1000 and segment "photo.jpg" give
                        // Matrimony/1000photo.jpg.
                        final Long timeNow= System.currentTimeMillis();
                        //upload the file
                        StorageReference mStorageRef = storageRef.child("Matrimony")
                                .child(timeNow.toString()+imageUri.getLastPathSegment());

                        // Uploads the in-memory JPEG; the listeners below run on the main thread
                        // when the task ends, which is why they can show toasts directly.
                        mStorageRef.putBytes(imageBytes)
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        // On upload failure nothing is written to the database;
                                        // the user only sees this toast.
                                        Toast.makeText(getApplicationContext(), "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot> (){
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                        // When the snapshot yields no download URL, nothing is
                                        // saved and no message is shown.
                                        Uri downloadUrl =taskSnapshot.getDownloadUrl();
                                        if (downloadUrl !=null ) {
                                            // Maps the form onto saveBiodata's parameters:
                                            // education goes in as qualification, occupation as
                                            // jobProfile, and the year cut from dob as birthyear.
                                            saveBiodata(userId, account.username, fullnameBio, fathernameBio, mothernameBio, gender, dob, birthyearBio, tob, gotraBio, mangalBio, heightBio, addressBio, cityBio, phoneBio, qualificationBio, occupationBio, incomeBio, maternalBio, downloadUrl.toString());
                                            Toast.makeText(getApplicationContext(), "Posted Successfully", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                    }catch (Exception e) {
                        // Catches errors thrown while building the storage path or starting the
                        // upload; failures of the upload itself are reported by onFailure instead.
                        Toast.makeText(NewMatrimonyActivity.this, "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
                    }

                    } else {
                    Toast.makeText(NewMatrimonyActivity.this, "Error: Could not fetch User.Try Reinstalling app", Toast.LENGTH_SHORT).show();
                }
                // Runs right after the upload is started or an error is shown, so the screen
                // closes while the upload continues; the upload listeners therefore use the
                // application context for their toasts.
                NewMatrimonyActivity.this.finish();
    // Finish this Activity, back to the stream
                postingDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike onDataChange, this path does not finish the activity, so the form stays
                // filled and the user can submit again.
                postingDialog.dismiss();
                Toast.makeText(NewMatrimonyActivity.this, "Error: Could not publish,try later.", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Acts only for the view with id dob and opens a date picker seeded with today's date. The
     * chosen date is written as day-month-year without zero padding, and the month gets 1 added
     * because DatePicker months start at 0, so dayOfMonth 7 with monthOfYear 0 starts the text
     * with "7-1-".
     */
    public void birthday(View v){
        if (v.getId() == R.id.dob) {
            Calendar cal = Calendar.getInstance();
            dobYear = cal.get(Calendar.YEAR);
            dobMonth = cal.get(Calendar.MONTH);
            dobDay = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    dateOfBirth.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, dobYear, dobMonth, dobDay);
            datePickerDialog.show();
        }
    }

    /**
     * Overwritten with today's date on every birthday call; they only seed the picker and never
     * hold the chosen birth date.
     */
    private int dobYear;
    private int dobMonth;
    private int dobDay;

    /**
     * Handles only RESULT_OK results, so a cancelled pick changes nothing. Gallery and camera
     * results take the same steps: keep the URI, decode a bitmap through BitmapHelper, compress
     * it, store the bytes and show the preview. An exception in either branch, including a null
     * data intent, shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == galleryRequestCode){
                try {
                    imageUri =data.getData();
                    bitmap = BitmapHelper.getImageFromResult(this, resultCode, data);

                    // The bitmap is compressed to JPEG at quality 40 on the 0–100 scale into this
                    // in-memory stream, which keeps the uploaded byte array smaller than full
                    // quality would.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // 100 is the best quality possible
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    // From here imageBytes is non-null, which satisfies the image check when
                    // publishing.
                    imageBytes = stream.toByteArray();
                    pictureButton.setImageBitmap(bitmap);

                }catch(Exception e){
                    Toast.makeText(NewMatrimonyActivity.this, "Error: Please try again ", Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode ==cameraRequestCode){
                try {
                    // Same steps as the gallery branch; only the error toast differs.
                    imageUri =data.getData();
                    bitmap = BitmapHelper.getImageFromResult(this, resultCode, data);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // 100 is the best quality possible
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    imageBytes = stream.toByteArray();
                    pictureButton.setImageBitmap(bitmap);

                }catch(Exception e){
                    Toast.makeText(NewMatrimonyActivity.this, "Error: Try to upload from gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * setContentView must run before the findViewById calls, or they would find no views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmatrimony);

        // Enable Up button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Initialize Database
        databaseRef = FirebaseDatabase.getInstance().getReference();
        storageRef = FirebaseStorage.getInstance().getReference();


        // Private preferences file "MyPrefs3", read when publishing for the "jnumber" value, which
        // defaults to an empty string when it is absent.
        prefs = getSharedPreferences("MyPrefs3",Context.MODE_PRIVATE);

        //Initializing fields
        fullName = findViewById(R.id.fullname);
        fatherName = findViewById(R.id.fathername);
        motherName = findViewById(R.id.mothername);
        education = findViewById(R.id.education);
        occupation = findViewById(R.id.occupation);
        income = findViewById(R.id.income);
        maternalName = findViewById(R.id.maternal);
        height = findViewById(R.id.height);
        phoneNumber = findViewById(R.id.number);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);

        genderGroup = findViewById(R.id.gender);
        // The birth date is a TextView filled only by the date picker in birthday, not typed by
        // the user.
        dateOfBirth =findViewById(R.id.dob);
        birthTime =findViewById(R.id.time);
        gotra =findViewById(R.id.gotra);
        mangal =findViewById(R.id.mangal);
        shaadiYear =findViewById(R.id.shaadi_year);
        pictureButton = findViewById(R.id.picture);
        // Tapping the picture opens the gallery; the picked image comes back through
        // onActivityResult.
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        // Submit checks the form in the same order as publishBiodata and then the network, and
        // calls publishBiodata only when all pass.
        findViewById(R.id.submit_biodata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initializing fields
                final String fullnameEdit = fullName.getText().toString();
                final String fathernameEdit = fatherName.getText().toString();
                final String mothernameEdit = motherName.getText().toString();
                final String maternalEdit = maternalName.getText().toString();
                final String heightEdit = height.getText().toString();
                final String phoneEdit = phoneNumber.getText().toString();
                final String addressEdit = address.getText().toString();
                final String cityEdit = city.getText().toString();
                final String educationEdit = education.getText().toString();
                final String occupationEdit = occupation.getText().toString();
                final String incomeEdit = income.getText().toString();
                final String dobEdit = dateOfBirth.getText().toString();
                final String timeofbirthEdit = birthTime.getText().toString();
                final String gotraEdit = gotra.getText().toString();
                final String mangalEdit = mangal.getText().toString();
                // The network state is read before validation but only acted on after every field
                // check has passed.
                boolean networkAvailability =isNetworkAvailable();


                if (TextUtils.isEmpty(fullnameEdit)) {
                    fullName.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(fathernameEdit)) {
                    fatherName.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(mothernameEdit)) {
                    motherName.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(maternalEdit)) {
                    maternalName.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(heightEdit)) {
                    height.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(timeofbirthEdit)) {
                    birthTime.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(gotraEdit)) {
                    gotra.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(mangalEdit)) {
                    mangal.setError("Required");
                    return;
                }

                if (TextUtils.isEmpty(phoneEdit)) {
                    phoneNumber.setError("Required");
                    return;
                }

                if (TextUtils.isEmpty(cityEdit)) {
                    city.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(educationEdit)) {
                    education.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(occupationEdit)) {
                    occupation.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(incomeEdit)) {
                    income.setError("Required");
                    return;
                }
                if (TextUtils.isEmpty(addressEdit)) {
                    address.setError("Required");
                    return;
                }
                if(imageBytes == null) {
                    Toast.makeText(NewMatrimonyActivity.this, "Please upload a image.", Toast.LENGTH_SHORT).show();
                    return;
                }

                int id =genderGroup.getCheckedRadioButtonId();
                if (id == -1) {
                    Toast.makeText(getApplicationContext(), "Please Select Gender", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(dobEdit)) {
                    Toast.makeText(getApplicationContext(), "Please Select Your Birthdate", Toast.LENGTH_SHORT).show();
                    return;
                }




                // When isNetworkAvailable reports false, the tap returns without posting.
                if (!networkAvailability) {
                    return;
                }


                if (!TextUtils.isEmpty(fullnameEdit) &&
                        !TextUtils.isEmpty(fathernameEdit) &&
                        !TextUtils.isEmpty(mothernameEdit) &&
                        !TextUtils.isEmpty(maternalEdit) &&
                        !TextUtils.isEmpty(phoneEdit) &&
                        !TextUtils.isEmpty(cityEdit) &&
                        !TextUtils.isEmpty(addressEdit) &&
                        !TextUtils.isEmpty(heightEdit) &&
                        !TextUtils.isEmpty(educationEdit) &&
                        !TextUtils.isEmpty(occupationEdit) &&
                        !TextUtils.isEmpty(incomeEdit) &&
                        !TextUtils.isEmpty(dobEdit)&&
                        !TextUtils.isEmpty(timeofbirthEdit)&&
                        !TextUtils.isEmpty(gotraEdit)&&
                        !TextUtils.isEmpty(mangalEdit)&&
                        genderGroup.getCheckedRadioButtonId()!=-1) {

                    // Cancelable, and built once per activity instance so repeated taps reuse the
                    // same dialog.
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialog(NewMatrimonyActivity.this);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setMessage("Loading...");
                    }
                    loadingDialog.show();
                    // Returns once the account read has been requested. The upload and the save
                    // run later in Firebase callbacks, which tell the user how they went.
                    publishBiodata();
                    loadingDialog.dismiss();

                }
            }
        });
    }

    /**
     * Handles only request code 123 and acts only when the first permission was granted.
     * selectedOption must then be exactly "Take Photo" or "Choose from Gallery"; any other text
     * does nothing.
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
