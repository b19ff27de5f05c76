/*
 * One company's id and name, read-only; the spinner shows the name.
 */
package com.br.lorlarex.models;

public class Company {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
