/*
 * Represents a person's profile as sixteen public string fields plus a star counter and star map.
 * The Firebase mapper fills and reads these fields by name and skips stored keys it cannot match.
 * The full constructor sets every string field and leaves the star fields at 0 and empty. toMap
 * returns a name-keyed map of the string fields and stars for map-based writes.
 */
package com.norrafen.sahusamaj.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class PeopleProfile {

    public String uid;
    public String author;
    public String fullname;
    public String grandfather;
    public String grandmother;
    public String fathername;
    public String mothername;
    public String brosis;
    public String husbandwife;
    public String gender;
    public String dob;
    public String contact;
    public String address;
    public String city;
    public String occupation;
    public String photo;
    public int starCount = 0;
    public Map<String, Boolean> stars = new HashMap<>();

    public PeopleProfile() {
        // Default constructor required for calls to DataSnapshot.getValue(PeopleProfile.class)
    }

    /**
     * Arguments follow this parameter order, not the field order: grandfather and grandmother come
     * sixth and seventh, brosis eighth, husbandwife ninth and photo last. Every parameter is a
     * String, so a misordered call compiles.
     */
    public PeopleProfile(String uid, String author, String fullname, String fathername,
                        String mothername,String grandfather,String grandmother,String brosis,
                        String husbandwife,String gender,String dob,String address,
                        String city,String contact,String occupation,String photo) {
        this.uid = uid;
        this.author = author;
        this.fullname=fullname;
        this.fathername=fathername;
        this.mothername=mothername;
        this.gender=gender;
        this.grandfather=grandfather;
        this.grandmother=grandmother;
        this.brosis=brosis;
        this.husbandwife=husbandwife;
        this.dob=dob;
        this.address=address;
        this.city=city;
        this.contact=contact;
        this.occupation=occupation;
        this.photo=photo;
    }

    /**
     * Each call builds a fresh map of seventeen entries, the sixteen string fields plus stars,
     * keyed exactly as the fields are named so stored keys match what the mapper reads back.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("fullname", fullname);
        result.put("fathername", fathername);
        result.put("mothername", mothername);
        result.put("grandfather",grandfather);
        result.put("grandmother",grandmother);
        result.put("brosis",brosis);
        result.put("husbandwife",husbandwife);
        result.put("gender",gender);
        result.put("dob",dob);
        result.put("address",address);
        result.put("city",city);
        result.put("contact",contact);
        result.put("occupation",occupation);
        result.put("photo",photo);
        result.put("stars", stars);

        return result;
    }

}
