/*
 * Holds one gig as plain strings, including numeric values such as price, likes and favorites, set
 * one field at a time. likes, favorites and email have setters but no getters, so nothing set
 * there can be read back through this class.
 */
package com.ixtezo.mobo;

/**
 * A gig (product or service) from the gigs server; gigtype "1" is a service.
 */
public class gigs {
    private String id;
    private String userid;
    private String title;
    private String description;
    /**
     * Compared as text. NewGig sends the spinner position, "0" for Product and "1" for Service, so
     * any other value is not a service.
     */
    private String gigtype;
    private String category;
    /**
     * Kept as the text the server sent; nothing in this class parses or formats it.
     */
    private String price;
    private String imageurl;
    private String likes;
    private String favorites;
    private String owner;
    private String email;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGigtype() {
        return gigtype;
    }

    public void setGigtype(String gigtype) {
        this.gigtype = gigtype;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
