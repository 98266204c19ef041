/*
 * Holds one licence number string, set through the public constructor or the setter and read back
 * through the getter.
 */
package com.zenderel.model;

public class Licence {

    private String licencenumber;
    
    Licence(){
        
    }
    public Licence(String licencenumber) {
        super();
        this.licencenumber = licencenumber;
    }

    public String getLicencenumber() {
        return licencenumber;
    }

    public void setLicencenumber(String licencenumber) {
        this.licencenumber = licencenumber;
    }

}
