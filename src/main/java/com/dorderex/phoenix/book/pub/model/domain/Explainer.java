/*
 * Holds an explainer's id, name, photo URL and count of explained books.
 */
package com.dorderex.phoenix.book.pub.model.domain;

public class Explainer {

    public long explainerId;
    public String explainerName;
    public String photoUrl;
    public int explainBookCount;
}
