/*
 * Wraps one boolean collection status, set by the constructor and changed through the setter; the
 * field is also public, so it can be read or written directly.
 */
package com.dorvevio.hysd.bean;

public class EventCollection {

    public boolean collectionStaus;

    public EventCollection(boolean collectionStaus) {
        this.collectionStaus = collectionStaus;
    }

    public boolean getCollectionStaus() {
        return collectionStaus;
    }

    public void setCollectionStaus(boolean collectionStaus) {
        this.collectionStaus = collectionStaus;
    }
}
