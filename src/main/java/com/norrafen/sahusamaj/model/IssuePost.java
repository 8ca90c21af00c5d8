/*
 * Represents an issue post that the Firebase database mapper turns into and out of stored records
 * by public field name, ignoring stored keys with no matching field. The six-argument constructor
 * sets the text fields and photo, while category and the star fields keep their defaults. toMap
 * then gives a name-keyed copy of the written fields for map-based updates.
 */
package com.norrafen.sahusamaj.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class IssuePost {

    public String uid;
    public String author;
    public String title;
    public String mobile;
    public String body;
    public String photo;
    public String category;
    public int starCount = 0;
    /**
     * Starts as an empty map rather than null, so code can add entries to a new post without a
     * null check.
     */
    public Map<String, Boolean> stars = new HashMap<>();

    public IssuePost() {
        // Default constructor required for calls to DataSnapshot.getValue(IssuePost.class)
    }

    public IssuePost(String uid, String author, String title, String body,String mobile,String photo) {
        this.uid = uid;
        this.author = author;
        this.title = title;
        this.body = body;
        this.mobile = mobile;
        this.photo=photo;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("title", title);
        result.put("body", body);
        result.put("mobile", mobile);
        result.put("photo",photo);
        result.put("starCount", starCount);
        result.put("stars", stars);

        return result;
    }

}
