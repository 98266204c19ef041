/*
 * Holds a user's username, email and licence number as plain strings, with getters and setters and
 * no checks. The one-argument constructor sets only the licence number and leaves username and
 * email null. The three-argument constructor takes email first, then username.
 */
package com.zenderel.model;

public class User {

    private String username;
    private String email;
    private String licencenumber;
    
    public User(){
        
    }
    
    public User(String licencenumber) {
        this.licencenumber = licencenumber;
    }

    public User(String email, String username, String licencenumber) {
        super();
        this.email = email;
        this.username = username;
        this.licencenumber = licencenumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLicencenumber() {
        return licencenumber;
    }

    public void setLicencenumber(String licencenumber) {
        this.licencenumber = licencenumber;
    }
}
