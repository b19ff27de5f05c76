/*
 * Robolectric tests that drive the real sign-in, registration, web and forgotten-password screens
 * against the local API server from TestServer. A test builds an activity, types into it and
 * clicks. Because Volley answers on its own threads, it then polls with TestServer.await until a
 * started intent, a snackbar, Prefs or the server's log shows the outcome. The server keeps its
 * users for the whole JVM, so each test uses a fresh email address.
 */
package com.br.lorlarex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.br.lorlarex.models.Company;
import com.br.lorlarex.utils.ConfigURL;
import com.br.lorlarex.utils.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
    /**
     * A random address per test, since users registered by earlier tests stay on the server and a
     * fixed one would hit "already registered".
     */
    private final String email = "user" + UUID.randomUUID() + "@example.com";

    @Before
    public void startServer() throws Exception {
        // Only the first call launches the server; later calls return at once.
        TestServer.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity removes the intent it returns, so the one found inside the lambda
        // is kept in this array, as a lambda can't assign a local.
        Intent[] started = new Intent[1];
        // Gives up with an AssertionError after 500 rounds of about 20 ms each.
        TestServer.await(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    private LoginActivity signIn(String password) throws Exception {
        // The account's password is "secret1", so signIn("secret1") succeeds and any other
        // password is refused.
        TestServer.register(email, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edEmail, email);
        type(login, R.id.edPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInStoresTheSessionSendsThePushTokenAndOpensTheWebScreen() throws Exception {
        LoginActivity login = signIn("secret1");
        assertEquals(EasyWayWebActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(prefs.isLoggedIn());
        assertEquals(email, prefs.getUserName());
        assertEquals("secret1", prefs.getPassword());
        assertNotNull(prefs.getUserId());
        // The QR image URL ends with the user's id, so id 42 gives ".../qr/42.png".
        assertTrue(prefs.getQRImage().endsWith("/qr/" + prefs.getUserId() + ".png"));
        // The server logs this line when the app sends it the push token for the signed-in user.
        String token = "fcm token for user " + prefs.getUserId() + ": " + FirebaseInstanceId.getInstance().getToken();
        TestServer.await(() -> TestServer.log.contains(token));
    }

    @Test
    public void signInWithAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn("wrong-password");
        // The snackbar shows the refusal text sent by the server.
        TestServer.await(() -> "Wrong email or password.".equals(TestServer.snack(login)));
        assertFalse(login.isFinishing());
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void aRefusedStoredSignInGivesWayToTheTypedOneWhichThenSignsInByItself() throws Exception {
        TestServer.register(email, "secret1");
        prefs.setUserName(email);
        prefs.setPassword("old-secret");
        // Stored credentials with the signed-in flag set make the sign-in screen sign in by itself
        // when created; the old password makes the server refuse.
        prefs.setLoggedIn(true);
        LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.await(() -> "Wrong email or password.".equals(TestServer.snack(refused)));
        type(refused, R.id.edEmail, email);
        type(refused, R.id.edPassword, "secret1");
        refused.findViewById(R.id.btnLogin).performClick();
        // Wait for the sign-in to succeed, so the typed password has been stored before it is
        // checked.
        awaitStarted(refused);
        assertEquals("secret1", prefs.getPassword());

        // A fresh sign-in screen with nothing typed goes straight on to the web screen using the
        // stored password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EasyWayWebActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void webScreenOpensTheUsersWebAppAndSignsOut() {
        // No server call happens here; the +, @, & and = in these credentials test the escaping of
        // the sign-in URL.
        prefs.setUserName("ana+1@example.com");
        prefs.setPassword("a&b=c");
        prefs.setLanguage("eng");
        prefs.setLoggedIn(true);
        EasyWayWebActivity web = Robolectric.buildActivity(EasyWayWebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://" + System.getProperty("lorlarex.host") + "/web/woa/i-woa/users/api_login?e=ana%2B1%40example.com&p=a%26b%3Dc&language=eng",
                shadowOf(view).getLastLoadedUrl());

        // Any other URL returns false, so the WebView loads it itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://" + System.getProperty("lorlarex.host") + "/web/woa/i-woa/users/profile"));
        // The logout URL is taken over: the flag is cleared, the sign-in screen is started and the
        // web screen finishes.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ConfigURL.LOGOUT));
        assertFalse(prefs.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    /**
     * Returns a registration screen with every field valid but not yet submitted, so a test can
     * spoil one field before clicking.
     */
    private RegistrationActivity filledRegistration(String address) throws InterruptedException {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Spinner companies = registration.findViewById(R.id.spCompany);
        // The spinner gets its adapter only when the company list arrives from the server, here
        // three entries.
        TestServer.await(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
        assertEquals("Sales", ((Company) companies.getAdapter().getItem(1)).getName());
        companies.setSelection(1);
        ((Spinner) registration.findViewById(R.id.spGoal)).setSelection(2);
        type(registration, R.id.edFname, "Ana");
        type(registration, R.id.edLname, "Lima");
        type(registration, R.id.edEmail, address);
        type(registration, R.id.edConfirmEmail, address);
        type(registration, R.id.edPassword, "secret1");
        type(registration, R.id.edConPassword, "secret1");
        type(registration, R.id.edYear, "1990");
        type(registration, R.id.edMonth, "05");
        type(registration, R.id.edDate, "17");
        // Height in centimetres; the feet-and-inches test switches the unit.
        type(registration, R.id.edHeightCM, "170");
        return registration;
    }

    @Test
    public void registrationFillsTheCompaniesRegistersAndSignsIn() throws Exception {
        RegistrationActivity registration = filledRegistration(email);
        registration.findViewById(R.id.btnRegister).performClick();
        assertEquals(EasyWayWebActivity.class.getName(), awaitStarted(registration).getComponent().getClassName());
        // The server logs the id it gave the new user, which must equal the id the app stored.
        TestServer.await(() -> TestServer.log.contains("registered user " + prefs.getUserId() + " " + email));
        assertTrue(prefs.isLoggedIn());
    }

    @Test
    public void registrationInFeetAndInchesNeedsNoCentimetres() throws Exception {
        RegistrationActivity registration = filledRegistration(email);
        registration.findViewById(R.id.rbFeetInches).performClick();
        assertEquals(View.VISIBLE, registration.findViewById(R.id.feetInchWrapper).getVisibility());
        // Clearing the centimetre field shows that it isn't needed in feet-and-inches mode.
        type(registration, R.id.edHeightCM, "");
        type(registration, R.id.edHeightFeet, "5");
        type(registration, R.id.edHeightInches, "7");
        registration.findViewById(R.id.btnRegister).performClick();
        assertEquals(EasyWayWebActivity.class.getName(), awaitStarted(registration).getComponent().getClassName());
    }

    /** Has Volley answer a POST to url with body from its cache, as if the server had sent it. */
    private static void answer(String url, String body) {
        Cache cache = MyVolley.getRequestQueue().getCache();
        // initialize loads the cache directory, so the clear below removes every stored entry and
        // only the entry put here remains.
        cache.initialize();
        cache.clear();
        Cache.Entry entry = new Cache.Entry();
        entry.data = body.getBytes(StandardCharsets.UTF_8);
        // With both lifetimes at the maximum, Volley treats the entry as fresh, so it answers from
        // the cache and doesn't refresh from the network.
        entry.ttl = entry.softTtl = Long.MAX_VALUE;
        // Volley's cache key for a POST is its method number, a dash and the URL, so the key here
        // is "1-" followed by the URL.
        cache.put(Request.Method.POST + "-" + url, entry);
    }

    @Test
    public void registrationShowsAnErrorWhenAnAnswerIsNoJson() throws Exception {
        // The register request gets an empty body in answer.
        answer(ConfigURL.REGISTER, "");
        RegistrationActivity registration = filledRegistration(email);
        registration.findViewById(R.id.btnRegister).performClick();
        TestServer.await(() -> "Error occurred".equals(TestServer.snack(registration)));

        // This replaces the first cached answer, so registering now reaches the server and
        // succeeds, while the sign-in check after it gets HTML. The key must equal the URL the app
        // builds, with the email escaped.
        answer(ConfigURL.CHECK_LOGIN + Uri.encode(email) + "&p=secret1&language=" + prefs.getLanguage(), "<html>Server error</html>");
        RegistrationActivity again = filledRegistration(email);
        again.findViewById(R.id.btnRegister).performClick();
        TestServer.await(() -> "Error occurred".equals(TestServer.snack(again)));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registrationWithARegisteredEmailShowsTheServersMessage() throws Exception {
        TestServer.register(email, "secret1");
        RegistrationActivity registration = filledRegistration(email);
        registration.findViewById(R.id.btnRegister).performClick();
        TestServer.await(() -> "This email is already registered.".equals(TestServer.snack(registration)));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void registrationWarnsOfEachMissingOrMismatchedField() throws Exception {
        // Each case spoils one valid field. It gives the field's id, then the text to type or null
        // to empty a spinner, then the warning expected.
        Object[][] cases = {
                {R.id.edFname, "", R.string.warning_fname_empty},
                {R.id.edEmail, "ana.example.com", R.string.warning_invalid_email},
                {R.id.edConfirmEmail, "other@example.com", R.string.warning_mismatch_email},
                {R.id.edConPassword, "secret2", R.string.warning_mismatch_password},
                {R.id.edYear, "", R.string.warning_dob_empty},
                {R.id.spCompany, null, R.string.warning_compnay},
                {R.id.spGoal, null, R.string.warning_goal},
        };
        for (Object[] c : cases) {
            // A new screen per case, so only one field is wrong at a time.
            RegistrationActivity registration = filledRegistration(email);
            if (c[1] == null) {
                Spinner spinner = registration.findViewById((Integer) c[0]);
                // With no adapter the spinner has no selected item.
                spinner.setAdapter(null);
            } else {
                type(registration, (Integer) c[0], (String) c[1]);
            }
            registration.findViewById(R.id.btnRegister).performClick();
            // Read without await: the warning is shown at the click, before any request.
            assertEquals(registration.getString((Integer) c[2]), TestServer.snack(registration));
        }
    }

    @Test
    public void forgottenPasswordChecksTheEmailWithTheServer() throws Exception {
        TestServer.register(email, "secret1");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.findViewById(R.id.btnForgotPassword).performClick();
        // An empty email is refused at once, with no server call.
        assertEquals(forget.getString(R.string.warning_email_empty), TestServer.snack(forget));

        type(forget, R.id.edEmail, "nobody@example.com");
        forget.findViewById(R.id.btnForgotPassword).performClick();
        TestServer.await(() -> "No account has this email.".equals(TestServer.snack(forget)));

        type(forget, R.id.edEmail, email);
        forget.findViewById(R.id.btnForgotPassword).performClick();
        TestServer.await(() -> forget.getString(R.string.check_email).equals(TestServer.snack(forget)));
        TestServer.await(() -> TestServer.log.contains("a password reset mail would go out to " + email));
        // Advance the main clock three seconds so the screen's delayed finish runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(forget.isFinishing());
    }
}
