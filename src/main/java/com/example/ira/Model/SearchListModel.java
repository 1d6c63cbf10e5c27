/*
 * Carries one search result as plain String fields. Each field has a getter and a setter that
 * store and return the value unchanged, with no checks, so null and empty values pass through as
 * the server sent them.
 */
package com.example.ira.Model;

/**
 * One row of the search answer: a teacher for a parent, a parent for a teacher. Every field is
 * a String as the server sends it; phone2 is set only on teachers.
 */
public class SearchListModel {
    /**
     * The fields are package-private, so code in this package can read them without the getters.
     */
    String u_id;
    String name;
    String address;
    String phone;
    String phone2;
    String qualification;
    String exp;
    String classes;
    String subject;
    String user_type;
    String simage;
    /**
     * Stored as a String like the others, so numeric use needs parsing and fails on text that is
     * not a number.
     */
    String rating;

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
