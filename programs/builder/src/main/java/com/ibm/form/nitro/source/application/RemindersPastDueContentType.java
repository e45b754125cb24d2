package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The e-mail sent for a reminder once it is past due: recipients, subject and body. ApplicationSource.sanitize
 * cleans all three as rich text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "remindersPastDueContentType", propOrder = {
    "to",
    "subject",
    "body"
})
public class RemindersPastDueContentType {

    protected String to;
    protected String subject;
    protected String body;

    public String getTo() {
        return to;
    }

    public void setTo(String value) {
        this.to = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String value) {
        this.body = value;
    }

}
