package it.fenlenex.softhub.utility;

/**
 * Holds the signed-in user's Cognito sub and the "Bearer <id token>" header value
 * that every REST call sends.
 */
public class TokenAuth {

    private static TokenAuth instance;

    private String mToken;
    private String subUser;

    private TokenAuth() {
    }

    public static synchronized TokenAuth getInstance() {
        if (instance == null) {
            instance = new TokenAuth();
        }
        return instance;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getSubUser() {
        return subUser;
    }

    public void setSubUser(String subUser) {
        this.subUser = subUser;
    }
}
