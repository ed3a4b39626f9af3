/*
 * Bank card record whose bankId, cardId, doctorId and userId are primitive ints defaulting to 0.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class PatientBankInfo implements Serializable{

    public String address;
    public int bankId;
    public int cardId;
    public String cardNumber;
    public int doctorId;
    public String openBankName;
    public String openName;
    public int userId;
}
