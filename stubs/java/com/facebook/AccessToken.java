// Stand-in for the Facebook SDK (facebook-core): the access token and the current token of the
// process, only the members the app calls.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;
    private final Set<String> permissions;

    /**
     * Only the token, user id, expiry and granted permissions are kept; the application id,
     * declined and expired permissions, source and refresh dates are ignored, unlike the Facebook
     * SDK.
     */
    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, Collection<String> expiredPermissions,
                       Object accessTokenSource, Date expirationTime, Date lastRefreshTime, Date dataAccessExpirationTime) {
        this.token = token;
        this.userId = userId;
        this.expires = expirationTime;
        this.permissions = permissions == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
