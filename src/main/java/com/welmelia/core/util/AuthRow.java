/*
 * Holds one table row: its numeric id and stored string.
 */
package com.welmelia.core.util;

public class AuthRow {
    
    public long _Id;
    public String auth;
    

}
