/*
 * Serializable holder for one customer feedback record: customer identity and contact, three
 * ratings, follow-up choices, a suggestion, picture and signature values, and a date. All of these
 * are kept as strings. The 16-argument constructor fills every string, or the no-argument
 * constructor and the setters fill them one at a time. color and isRead are separate display state
 * that neither constructor sets. NameComparator sorts records by customer name without regard to
 * case.
 */
package Model;

import java.io.Serializable;
import java.util.Comparator;

public class FeedbackListModel implements Serializable {
    /**
     * A fixed value of 1 keeps serialized objects readable after compatible changes to the class.
     * Changing it makes streams written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public static final int DETAIL = 1;

    /**
     * Stays -1 until setColor is called, because neither constructor assigns it.
     */
    private int color = -1;
    private int isDetail;
    /**
     * Ratings and age are strings too, so callers must parse them before doing any arithmetic or
     * numeric comparison.
     */
    private String feedbackID, custID, custName, custMobile, custAge, custGender, custCity, ratingVariety, ratingSales, ratingOverall, infoInFuture,
            infoThroughInFuture, custSuggestion, picture, custSign, feedbackDate;
    /**
     * Defaults to false and changes only through setRead.
     */
    private boolean isRead;

    public FeedbackListModel() {
    }

    /**
     * Every parameter is a String, so passing arguments in the wrong order still compiles and
     * silently puts values in the wrong fields. Keep call sites in exactly this order.
     */
    public FeedbackListModel(String feedbackID, String custID, String custName, String custMobile, String custAge, String custGender, String custCity, String ratingVariety, String ratingSales, String ratingOverall, String infoInFuture, String infoThroughInFuture, String custSuggestion, String picture, String custSign, String feedbackDate) {
        this.feedbackID = feedbackID;
        this.custID = custID;
        this.custName = custName;
        this.custMobile = custMobile;
        this.custAge = custAge;
        this.custGender = custGender;
        this.custCity = custCity;
        this.ratingVariety = ratingVariety;
        this.ratingSales = ratingSales;
        this.ratingOverall = ratingOverall;
        this.infoInFuture = infoInFuture;
        this.infoThroughInFuture = infoThroughInFuture;
        this.custSuggestion = custSuggestion;
        this.picture = picture;
        this.custSign = custSign;
        this.feedbackDate = feedbackDate;
    }

    public String getFeedbackID() {
        return feedbackID;
    }

    public void setFeedbackID(String feedbackID) {
        this.feedbackID = feedbackID;
    }

    public String getCustID() {
        return custID;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustAge() {
        return custAge;
    }

    public void setCustAge(String custAge) {
        this.custAge = custAge;
    }

    public String getCustGender() {
        return custGender;
    }

    public void setCustGender(String custGender) {
        this.custGender = custGender;
    }

    public String getCustCity() {
        return custCity;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public String getRatingVariety() {
        return ratingVariety;
    }

    public void setRatingVariety(String ratingVariety) {
        this.ratingVariety = ratingVariety;
    }

    public String getRatingSales() {
        return ratingSales;
    }

    public void setRatingSales(String ratingSales) {
        this.ratingSales = ratingSales;
    }

    public String getRatingOverall() {
        return ratingOverall;
    }

    public void setRatingOverall(String ratingOverall) {
        this.ratingOverall = ratingOverall;
    }

    public String getInfoInFuture() {
        return infoInFuture;
    }

    public void setInfoInFuture(String infoInFuture) {
        this.infoInFuture = infoInFuture;
    }

    public String getInfoThroughInFuture() {
        return infoThroughInFuture;
    }

    public void setInfoThroughInFuture(String infoThroughInFuture) {
        this.infoThroughInFuture = infoThroughInFuture;
    }

    public String getCustSuggestion() {
        return custSuggestion;
    }

    public void setCustSuggestion(String custSuggestion) {
        this.custSuggestion = custSuggestion;
    }

    public String getCustSign() {
        return custSign;
    }

    public void setCustSign(String custSign) {
        this.custSign = custSign;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }

    public void setFeedbackDate(String feedbackDate) {
        this.feedbackDate = feedbackDate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    /**
     * Sorts names in ascending order with case ignored. For "alice" and "Bob", a plain compareTo
     * would put "Bob" first because 'B' (66) is less than 'a' (97). Upper-casing first compares
     * "ALICE" with "BOB", so alice comes first. A record whose name is null throws
     * NullPointerException.
     */
    public static Comparator<FeedbackListModel> NameComparator = new Comparator<FeedbackListModel>() {

        @Override
        public int compare(FeedbackListModel s1, FeedbackListModel s2) {
            // toUpperCase uses the default locale, so the order can differ between device locales
            // for some letters.
            String custName1 = s1.getCustName().toUpperCase();
            String custName2 = s2.getCustName().toUpperCase();
            //ascending order
            return custName1.compareTo(custName2);
        }
    };

}
