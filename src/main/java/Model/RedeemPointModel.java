/*
 * Serializable row for one entry in a points log: a date, a point value, an earned value and an
 * action, all stored as strings with no checks.
 */
package Model;

import java.io.Serializable;

public class RedeemPointModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reddemDate, redeemPoint, redeemEarned, redeemAction;

    public RedeemPointModel() {
    }

    /**
     * Here the date comes first, while RedeemPointConfirmedInfo takes its date last. Both take
     * only strings, so mixing up the orders compiles without error.
     */
    public RedeemPointModel(String reddemDate, String redeemPoint, String redeemEarned, String redeemAction) {
        this.reddemDate = reddemDate;
        this.redeemPoint = redeemPoint;
        this.redeemEarned = redeemEarned;
        this.redeemAction = redeemAction;
    }

    public String getReddemDate() {
        return reddemDate;
    }

    public void setReddemDate(String reddemDate) {
        this.reddemDate = reddemDate;
    }

    public String getRedeemPoint() {
        return redeemPoint;
    }

    public void setRedeemPoint(String redeemPoint) {
        this.redeemPoint = redeemPoint;
    }

    public String getRedeemEarned() {
        return redeemEarned;
    }

    public void setRedeemEarned(String redeemEarned) {
        this.redeemEarned = redeemEarned;
    }

    public String getRedeemAction() {
        return redeemAction;
    }

    public void setRedeemAction(String redeemAction) {
        this.redeemAction = redeemAction;
    }
}
