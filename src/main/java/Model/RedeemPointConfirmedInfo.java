/*
 * Serializable string holder for one confirmed point redemption: points redeemed, points left,
 * customer name and mobile, retailer name, and redemption date. Values come from the six-argument
 * constructor or the setters, and none are checked or computed here.
 */
package Model;

import java.io.Serializable;

public class RedeemPointConfirmedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * leftPoint is stored as given and is not derived from redeemPoint, so the two agree only if
     * the caller supplies matching values.
     */
    private String redeemPoint, leftPoint, cust_name, cust_mobile, retailer_name, reddemDate;

    public RedeemPointConfirmedInfo() {
    }

    /**
     * The order is redeemed, left, customer name, mobile, retailer, date. Since all are strings, a
     * swapped order still compiles.
     */
    public RedeemPointConfirmedInfo(String redeemPoint, String leftPoint, String cust_name, String cust_mobile, String retailer_name, String reddemDate) {
        this.redeemPoint = redeemPoint;
        this.leftPoint = leftPoint;
        this.cust_name = cust_name;
        this.cust_mobile = cust_mobile;
        this.retailer_name = retailer_name;
        this.reddemDate = reddemDate;
    }


    public String getRedeemPoint() {
        return redeemPoint;
    }

    public void setRedeemPoint(String redeemPoint) {
        this.redeemPoint = redeemPoint;
    }

    public String getLeftPoint() {
        return leftPoint;
    }

    public void setLeftPoint(String leftPoint) {
        this.leftPoint = leftPoint;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getCust_mobile() {
        return cust_mobile;
    }

    public void setCust_mobile(String cust_mobile) {
        this.cust_mobile = cust_mobile;
    }

    public String getRetailer_name() {
        return retailer_name;
    }

    public void setRetailer_name(String retailer_name) {
        this.retailer_name = retailer_name;
    }

    public String getReddemDate() {
        return reddemDate;
    }

    public void setReddemDate(String reddemDate) {
        this.reddemDate = reddemDate;
    }
}
