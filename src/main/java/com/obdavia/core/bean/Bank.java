/*
 * Plain mutable bean for one row of the BANK table. BankDao creates it through the four-argument
 * constructor and reads and writes it through the getters and setters.
 */
package com.obdavia.core.bean;

/**
 * Bank of the bank picker. id is the local row key.
 */
public class Bank {
    private Long id;
    /**
     * Kept in a UNIQUE column, so each stored bank has a distinct bankId.
     */
    private Integer bankId;
    private String name;
    private String logo;

    public Bank() {
    }

    public Bank(Long id, Integer bankId, String name, String logo) {
        this.id = id;
        this.bankId = bankId;
        this.name = name;
        this.logo = logo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBankId() {
        return bankId;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
