/*
 * Serializable record for a customer's relative: name, mobile, relative ID, owning customer ID,
 * and an int isDetail flag. The two constructors fill different subsets, and the setters can fill
 * in the rest.
 */
package Model;

import java.io.Serializable;

public class RelativeDetailModel  implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * DETAIL is 1. isDetail equals it only when the three-argument constructor or setIsDetail sets
     * it that way.
     */
    public static final int DETAIL = 1;

    private int isDetail;
    private String relativeName, relativeMobile, relativeID, custID;

    public RelativeDetailModel() {
    }

    /**
     * This form leaves custID and relativeID null.
     */
    public RelativeDetailModel(String relativeName, String relativeMobile, int isDetail) {
        this.relativeName = relativeName;
        this.relativeMobile = relativeMobile;
        this.isDetail = isDetail;
    }

    /**
     * This form leaves isDetail at 0, not DETAIL. The two ID arguments come before the name and
     * mobile, and because all are strings a swapped order still compiles.
     */
    public RelativeDetailModel(String custID, String relativeID, String relativeName, String relativeMobile) {
        this.custID = custID;
        this.relativeID = relativeID;
        this.relativeName = relativeName;
        this.relativeMobile = relativeMobile;
    }

    public String getCustID() {
        return custID;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public String getRelativeID() {
        return relativeID;
    }

    public void setRelativeID(String relativeID) {
        this.relativeID = relativeID;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getRelativeMobile() {
        return relativeMobile;
    }

    public void setRelativeMobile(String relativeMobile) {
        this.relativeMobile = relativeMobile;
    }

    public int getIsDetail() {
        return isDetail;
    }

    public void setIsDetail(int isDetail) {
        this.isDetail = isDetail;
    }
}
