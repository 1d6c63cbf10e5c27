/*
 * Holds one subject string, read and written through a plain getter and setter.
 */
package com.example.ira.Model;

public class AddSubjectModel {
    String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
