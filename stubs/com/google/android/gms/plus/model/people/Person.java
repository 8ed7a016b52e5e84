// Stand-in for Google Play services' Google+ profile (com.google.android.gms.plus.model.people.Person),
// made by the sign-in stand-in from its account settings: display name, name, id, profile and image URLs.
// Nickname, gender and birthday are not shared by the stand-in account, so they are null.
package com.google.android.gms.plus.model.people;

public class Person {
    private final String id, displayName, imageUrl;

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** email may be null (people other than the account); the id is derived from the email, else the name. */
    public Person(String email, String displayName, String imageUrl) {
        this.id = Long.toString((email != null ? email : displayName).hashCode() & 0xffffffffL);
        this.displayName = displayName;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    public String getNickname() {
        return null;
    }

    public String getGender() {
        return null;
    }

    public String getBirthday() {
        return null;
    }

    public String getUrl() {
        return "https://plus.google.com/" + id;
    }

    public Image getImage() {
        return new Image(imageUrl);
    }
}
