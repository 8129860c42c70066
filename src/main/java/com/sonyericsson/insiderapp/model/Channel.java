package com.sonyericsson.insiderapp.model;

/**
 * A sales channel (provider) of a country, offered on registration. It is read from the country
 * selector JSON and stored as part of the country's channels column.
 */
public class Channel {

    /**
     * Server channels carry their own id; Register adds a "not listed" entry with id -1.
     */
    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
