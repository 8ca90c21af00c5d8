/*
 * Carries one comment's author uid, display name and text between the app and the database, with
 * extra stored keys ignored on reading.
 */
package com.norrafen.sahusamaj.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * One comment under a post; Firebase binds the public fields through the no-arg constructor.
 */
@IgnoreExtraProperties
public class Comment {

    public String uid;
    public String author;
    public String text;

    public Comment() {
        // Default constructor required for calls to DataSnapshot.getValue(Comment.class)
    }

    /**
     * Fills the same three fields that Firebase binds on reading, so a written comment reads back
     * unchanged.
     */
    public Comment(String uid, String author, String text) {
        this.uid = uid;
        this.author = author;
        this.text = text;
    }

}
