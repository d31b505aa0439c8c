package com.solvivex.solvivex.Models;

/**
 * An area as a spinner item; the spinner shows its name.
 */
public class AreasModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
