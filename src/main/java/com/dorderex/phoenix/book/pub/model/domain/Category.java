/*
 * Holds a category id and name plus a selected flag that starts false; the no-argument constructor
 * leaves the id at 0 and the name null.
 */
package com.dorderex.phoenix.book.pub.model.domain;

public class Category {

    public Category() {
    }

    public Category(long typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public long typeId;
    public String typeName;
    public boolean selected = false;
}
