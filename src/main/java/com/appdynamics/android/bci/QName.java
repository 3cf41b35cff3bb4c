package com.appdynamics.android.bci;

/**
 * A member name qualified by the internal name of its owner class, e.g. java/net/URLConnection
 * and getInputStream. Two names are equal when owner and name are.
 */
public class QName {
    public final String owner;
    public final String name;

    public QName(String owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof QName)) {
            return false;
        }
        QName that = (QName) other;
        return owner.equals(that.owner) && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return 31 * owner.hashCode() + name.hashCode();
    }
}
