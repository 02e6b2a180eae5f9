// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.results.Token.
package com.amazonaws.mobile.client.results;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * A token string; for a JWT (header.payload.signature) the claims are read from its payload.
 */
public class Token {

    private final String token;

    public Token(String token) {
        this.token = token;
    }

    public String getTokenString() {
        return token;
    }

    /**
     * The "exp" claim (seconds since the epoch) as a date.
     */
    public Date getExpiration() {
        return new Date(Long.parseLong(getClaim("exp")) * 1000L);
    }

    /**
     * The claim's value as text, or null when the payload does not have it.
     */
    public String getClaim(String claim) {
        try {
            byte[] payload = Base64.decode(token.split("\\.")[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return claims.has(claim) ? claims.getString(claim) : null;
        } catch (JSONException e) {
            throw new IllegalStateException("Token is not a JWT", e);
        }
    }
}
