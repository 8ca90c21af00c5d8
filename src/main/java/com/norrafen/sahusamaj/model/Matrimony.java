/*
 * Represents a matrimony profile as twenty public string fields plus a star counter and star map.
 * The Firebase database mapper reads and writes these fields by name and ignores stored keys it
 * has no field for. The full constructor fills every string field from positional arguments, and
 * toMap turns the object back into a name-keyed map for map-based writes.
 */
package com.norrafen.sahusamaj.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Matrimony {

    public String uid;
    public String author;
    public String fullname;
    public String fathername;
    public String mothername;
    public String maternal;
    public String gotra;
    public String dob;
    public String time;
    public String mangal;
    public String birthyear;
    public String gender;
    public String contact;
    public String height;
    public String address;
    public String city;
    public String education;
    public String occupation;
    public String income;
    public String photo;
    /**
     * starCount starts at 0 and stars starts empty, and the full constructor changes neither.
     */
    public int starCount = 0;
    public Map<String, Boolean> stars = new HashMap<>();

    public Matrimony() {
        // Default constructor required for calls to DataSnapshot.getValue(Matrimony.class)
    }

    /**
     * Arguments go in this parameter order, not the field declaration order: the sixth is gender,
     * the twelfth height and the nineteenth maternal. All twenty are Strings, so two swapped
     * arguments still compile and land in the wrong fields.
     */
    public Matrimony(String uid, String author, String fullname, String fathername,
                     String mothername,String gender,String dob,String birthyear,
                     String time,String gotra,String mangal, String height, String address,
                     String city,String contact,String education,String occupation,
                     String income,String maternal,String photo) {
        this.uid = uid;
        this.author = author;
        this.fullname=fullname;
        this.fathername=fathername;
        this.mothername=mothername;
        this.gender=gender;
        this.dob=dob;
        this.birthyear=birthyear;
        this.time=time;
        this.gotra=gotra;
        this.mangal=mangal;
        this. height= height;
        this.address=address;
        this.city=city;
        this.contact=contact;
        this.education=education;
        this. occupation=occupation;
        this.income=income;
        this.maternal=maternal;
        this.photo=photo;


    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("fullname", fullname);
        result.put("fathername", fathername);
        result.put("mothername", mothername);
        result.put("gender",gender);
        result.put("dob",dob);
        result.put("birthyear",birthyear);
        result.put("time",time);
        result.put("gotra",gotra);
        result.put("mangal",mangal);
        result.put("height",height);
        result.put("address",address);
        result.put("city",city);
        result.put("contact",contact);
        result.put("education",education);
        result.put("occupation",occupation);
        result.put("income",income);
        result.put("maternal",maternal);
        result.put("photo",photo);
        result.put("stars", stars);

        return result;
    }

}
