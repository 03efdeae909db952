/*
 * Mutable holder for a user's name, email, picture and gender, matching the four
 * DbContract.SharedPreferenceKeys entries; each field stays null until its setter is called, and
 * no value is checked here.
 */
package Model;

public class UserModel {

    private String userName;
    private String userEmail;
    private String profilePic;
    private String gender;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
