// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.results.Tokens.
package com.amazonaws.mobile.client.results;

/**
 * The signed-in user's id token and refresh token.
 */
public class Tokens {

    private final Token idToken;
    private final Token refreshToken;

    public Tokens(String idToken, String refreshToken) {
        this.idToken = new Token(idToken);
        this.refreshToken = new Token(refreshToken);
    }

    public Token getIdToken() {
        return idToken;
    }

    public Token getRefreshToken() {
        return refreshToken;
    }
}
