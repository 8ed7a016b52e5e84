/*
 * Holds one contact row, filled through setters. Only id, first name and last name have getters;
 * ManageContacts reads them to build its rows and to pick the contact a tap opens.
 */
package com.ixtezo.mobo;

/**
 * Summary row of the on-device contacts table (DBHelper.getAllContacts).
 */
public class contacts {
    /**
     * Passed to DisplayContact as the "id" extra when the row is tapped.
     */
    private int id;
    private String firstname;
    private String lastname;
    private String email;
    private String phone1;
    private String org;
    private String products;
    private String services;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setServices(String services) {
        this.services = services;
    }
}
