package org.obvelia.sipua.util;

/**
 * Plain holder for one SmsDB row: _Id mirrors _id.
 */
public class SMSRow {

    /**
     * The String fields start null and _Id starts at 0.
     */
    public long _Id;
    public String number;
    public String name;
    public String msg;
    public String time;

}
