package com.app.authorization.interactor;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.app.App;
import com.app.api.token.PrefsTokenStore;
import com.app.api.token.model.AccessToken;
import com.app.authorization.core.AuthorizationProvider;
import com.app.authorization.errors.ApiException;
import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.model.PersonInfoCacheEntry;
import com.app.authorization.personinfo.storage.PersonInfoCacheImpl;
import com.app.authorization.personinfo.storage.PersonInfoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Error mapping of the account calls, token storage and the person info cache's expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private final AuthDataSourceImpl source = new AuthDataSourceImpl(null, null, null);

    @Test
    public void serverErrorsMapToTheCodesTheLoginScreenShows() {
        assertEquals(1, source.toException(503, "").getCode());
        assertEquals(4, source.toException(422, "{\"error\": 4, \"message\": \"invalid password\"}").getCode());
        assertEquals(-1, source.toException(404, "not json").getCode());

        ApiException.AccountException unverified = (ApiException.AccountException) source.toException(422,
                "{\"error\": 8, \"activationEmail\": \"a@example.com\", \"token\": \"vt-1\"}");
        assertEquals("a@example.com", unverified.getReason());
        assertEquals("vt-1", unverified.getDetails());

        ApiException.ValidationException limit = (ApiException.ValidationException) source.toException(422,
                "{\"error\": 5, \"token\": \"lt-1\", \"sessions\": [{\"deviceId\": \"d1\", \"model\": \"Phone\", \"ip\": \"10.0.0.1\"}]}");
        assertEquals("lt-1", limit.getDetail());
        assertEquals("Phone", limit.getErrors().get(0).getModel());
    }

    @Test
    public void onlyATokenPairWithARefreshTokenCountsAsSignedIn() {
        PrefsTokenStore store = new PrefsTokenStore(PreferenceManager.getDefaultSharedPreferences(App.instance));
        AuthorizationProvider session = new AuthorizationProvider(store);

        store.saveToken(new AccessToken("anonymous", null));
        assertFalse(session.isAuthorized());

        store.saveToken(new AccessToken("at", "rt", 1));
        assertTrue(session.isAuthorized());
        assertTrue(store.getToken().isExpired());
        assertEquals("rt", store.getToken().getRefreshToken());

        App.instance.getAuthManager().onAuthFailed();
        assertFalse(session.isAuthorized());
        assertNull(store.getToken().getAccessToken());
    }

    @Test
    public void cachedPersonInfoGoesStaleAfterAnHourOrWhenDatedAhead() {
        PersonInfoStorage storage = PersonInfoStorage.getInstance(App.instance);
        PersonInfoCacheImpl cache = new PersonInfoCacheImpl(storage, null);
        PersonInfo info = new PersonInfo(1, "demo", "demo@example.com", "Demo", null);
        long now = System.currentTimeMillis();

        cache.save(info);
        assertFalse(cache.isExpired());
        assertEquals("demo@example.com", cache.getPersonInfo().getEmail());

        storage.set(new PersonInfoCacheEntry(info, now - 2 * 60 * 60 * 1000L));
        assertTrue(cache.isExpired());
        storage.set(new PersonInfoCacheEntry(info, now + 60 * 60 * 1000L));
        assertTrue(cache.isExpired());

        cache.clear();
        assertSame(PersonInfo.EMPTY, cache.getPersonInfo());
        assertFalse(cache.isExpired());
    }
}
