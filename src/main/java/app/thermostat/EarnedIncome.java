/*
 * Holds one earned-income entry as seven strings, each read and written only through its own
 * getter and setter, with no checks or conversion.
 */
package app.thermostat;

import java.io.Serializable;

/**
 * An earned-income source on the energy-assistance application. Field names follow the application's XML;
 * source is the row's caption.
 */
public class EarnedIncome implements Serializable {
    private String nameOfPerson = "";
    private String employer = "";
    /**
     * The hire date is kept as text in whatever format the caller supplies; no parsing or range
     * check happens here.
     */
    private String dateOfHire = "";
    private String typeOfWork = "";
    /**
     * Gross pay per check and pay frequency are separate strings, so any total, such as a monthly
     * figure, has to be worked out by the caller from both.
     */
    private String grossPerCheck = "";
    private String oftenPaid = "";
    /**
     * source is stored as given and is not tied to any other field.
     */
    private String source = "";

    public String getNameOfPerson() {
        return nameOfPerson;
    }

    public void setNameOfPerson(String nameOfPerson) {
        this.nameOfPerson = nameOfPerson;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getDateOfHire() {
        return dateOfHire;
    }

    public void setDateOfHire(String dateOfHire) {
        this.dateOfHire = dateOfHire;
    }

    public String getTypeOfWork() {
        return typeOfWork;
    }

    public void setTypeOfWork(String typeOfWork) {
        this.typeOfWork = typeOfWork;
    }

    public String getGrossPerCheck() {
        return grossPerCheck;
    }

    public void setGrossPerCheck(String grossPerCheck) {
        this.grossPerCheck = grossPerCheck;
    }

    public String getOftenPaid() {
        return oftenPaid;
    }

    public void setOftenPaid(String oftenPaid) {
        this.oftenPaid = oftenPaid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
