/*
 * Plain model for one product, holding a display name, expiry text, status text and a parsed Date
 * used for ordering. Two static helpers parse dd/MM/yyyy strings: one reports whether parsing
 * succeeds and the other returns the Date or null.
 */
package com.fenrario.expiry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Products implements Comparable<Products> {

    private String name,
            s_expiry,
            ssy;
    private Date dateTime;

    public Products() {
    }

    public Products(String name, String s_expiry, Date dat) {
        this.name = name;
        this.s_expiry = s_expiry;
        this.setDateTime(dat);
    }

    public Date getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(Date datetime) {
        this.dateTime = datetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpiry() {
        return s_expiry;
    }

    public void setExpiry(String ex) {
        this.s_expiry = ex;
    }

    public String getSSy() {
        return ssy;
    }

    public void setSSy(String ex) {
        this.ssy = ex;
    }

    @Override
    public int compareTo(Products another) {
        if(getDateTime()!= null && another.getDateTime()!=null) {
            return getDateTime().compareTo(another.getDateTime());
        }
        return 0;
    }

    /**
     * SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
     * next month and still returns true. Only unparseable text returns false.
     */
    public static boolean canConvertDate (String date) {
        SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy");
        try {
            formatter.parse(date);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null instead of throwing, so callers must check for null before using the result.
     */
    public static Date ConvertedDate (String date) {
        SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy");
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

}
