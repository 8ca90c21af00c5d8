/*
 * Holds one business record in the form the database stores it. The no-arg constructor and public
 * fields let DataSnapshot.getValue fill an instance. toMap builds the map that callers pass to
 * setValue. starCount and stars are not constructor arguments: they start at zero and empty, and
 * are changed directly by code that records stars.
 */
package com.norrafen.sahusamaj.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * One business under the "Buisness" node. Firebase skips stored keys with no matching field.
 */
@IgnoreExtraProperties
public class Business {

    /**
     * Id of the user who owns the record; the app compares it with the current user to decide who
     * may delete the business.
     */
    public String uid;
    public String author;
    public String name;
    public String owner;
    public String description;
    public String timing;
    public String address;
    public String mobile;
    public String email;
    public String photo;
    /**
     * Star total shown beside the business; a record made through the constructor starts at 0.
     */
    public int starCount = 0;
    /**
     * Starts as an empty map, so a new business never holds a null stars map.
     */
    public Map<String, Boolean> stars = new HashMap<>();

    public Business() {
        // Default constructor required for calls to DataSnapshot.getValue(Business.class)
    }

    /**
     * Fills the ten text fields in argument order. Note that the first argument is uid, not
     * author. starCount and stars keep their defaults.
     */
    public Business(String uid, String author, String name, String owner, String description,
                    String timing, String address, String mobile, String email, String photo) {
        this.uid = uid;
        this.author = author;
        this.name = name;
        this.owner = owner;
        this.description = description;
        this.timing = timing;
        this.address = address;
        this.mobile = mobile;
        this.email = email;
        this.photo = photo;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // The keys equal the field names, so the map reads back into the same fields.
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("name", name);
        result.put("owner", owner);
        result.put("description", description);
        result.put("timing", timing);
        result.put("address", address);
        result.put("mobile", mobile);
        result.put("email", email);
        result.put("photo", photo);
        // Both star fields go into the map, so writing it replaces whatever stars are stored at
        // that key with this object's values.
        result.put("starCount", starCount);
        result.put("stars", stars);

        return result;
    }

}
