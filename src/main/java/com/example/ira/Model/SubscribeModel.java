/*
 * Plain data holder for one subscription or payment record. Every field is a String with a getter
 * and setter and stays null until it is set. TransactionAdapter reads amt, payment_method and
 * date_time from it to fill a row.
 */
package com.example.ira.Model;

public class SubscribeModel {
    String name;
    String ps_id;
    String image;
    String pt_id;
    String pm_id;
    /**
     * The amount is kept as text, so it can be displayed directly, but any arithmetic first needs
     * it parsed into a number.
     */
    String amt;
    String payment_method;
    /**
     * Stored exactly as supplied; nothing here parses or reformats the date-time text.
     */
    String date_time;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPt_id() {
        return pt_id;
    }

    public void setPt_id(String pt_id) {
        this.pt_id = pt_id;
    }

    public String getPm_id() {
        return pm_id;
    }

    public void setPm_id(String pm_id) {
        this.pm_id = pm_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPs_id() {
        return ps_id;
    }

    public void setPs_id(String ps_id) {
        this.ps_id = ps_id;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
