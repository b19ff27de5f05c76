/*
 * Robolectric tests of screen flow and input rules. The manifest's launcher opens the sign-in
 * screen, whose buttons start registration and forgotten password, and sign-in warns of an empty
 * email and of no network. FieldValidator's results are checked rule by rule, and the registration
 * date picker fills the birth-date fields.
 */
package com.br.lorlarex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.br.lorlarex.models.FieldError;
import com.br.lorlarex.utils.FieldValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The registration screen asks the server for companies when it is created.
        TestServer.start();
    }

    @Test
    public void launcherOpensSignInWhoseButtonsOpenRegistrationAndForgottenPassword() {
        // The launch intent comes from the manifest, so this checks that LoginActivity is the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        login.findViewById(R.id.btnRegister).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // forgotten-password one.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        assertNotNull(registration.findViewById(R.id.feetInchWrapper));

        login.findViewById(R.id.btnForgotPass).performClick();
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        assertNotNull(forget.findViewById(R.id.btnForgotPassword));
    }

    @Test
    public void signInWarnsOfAnEmptyEmailAndOfNoNetwork() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // With the network present, an empty email alone gives this warning.
        assertEquals(login.getString(R.string.warning_email_empty), TestServer.snack(login));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes ConnectivityChecker report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) login.findViewById(R.id.edEmail)).setText("ana@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.error_internet), TestServer.snack(login));
        // With no network, no screen is started.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void fieldValidatorRules() {
        assertEquals(FieldValidator.ERROR_EMPTY, FieldValidator.isFieldEmpty("").getReason());
        assertTrue(FieldValidator.isFieldEmpty("x").isValidation());
        assertEquals(FieldValidator.ERROR_EMPTY, FieldValidator.isValidEmail("").getReason());
        assertEquals(FieldValidator.ERROR_EMPTY, FieldValidator.isValidPassword("").getReason());
        // Five characters are refused and six accepted, so six is the shortest valid password.
        assertEquals(FieldValidator.ERROR_INVALID_PASSWORD, FieldValidator.isValidPassword("12345").getReason());
        assertTrue(FieldValidator.isValidPassword("123456").isValidation());
        // A mismatched password pair reports ERROR_INVALID_PASSWORD, not a mismatch code.
        assertEquals(FieldValidator.ERROR_INVALID_PASSWORD, FieldValidator.isPasswordMatch("123456", "123457").getReason());
        assertTrue(FieldValidator.isPasswordMatch("123456", "123456").isValidation());
        // An empty confirmation email is reported as empty, not as a mismatch.
        assertEquals(FieldValidator.ERROR_EMPTY, FieldValidator.isEmailMatch("a@b.c", "").getReason());
        assertEquals(FieldValidator.ERROR_EMAIL_MISMATCH, FieldValidator.isEmailMatch("a@b.c", "a@b.d").getReason());
        FieldError same = FieldValidator.isEmailMatch("a@b.c", " a@b.c ");
        assertTrue(same.isValidation());
    }

    @Test
    public void datePickerFillsTheBirthDate() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        EditText year = registration.findViewById(R.id.edYear);
        // The year field gets focus first, as a tap would give it, before the click opens the
        // picker.
        shadowOf(registration).setCurrentFocus(year);
        year.performClick();
        // The picker is a popup window, and Robolectric keeps the latest one shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // The content's second child holds three pickers, day, month and year in that order, set
        // here to 29 February 1996, a leap day.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
        ((NumberPicker) pickers.getChildAt(0)).setValue(29);
        ((NumberPicker) pickers.getChildAt(1)).setValue(2);
        ((NumberPicker) pickers.getChildAt(2)).setValue(1996);
        // The content's first child is a button row whose second button is OK.
        Button confirm = (Button) ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(1);
        assertEquals("OK", confirm.getText().toString());
        confirm.performClick();
        // Idle the main looper so anything the click posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(popup.isShowing());
        assertEquals("1996", year.getText().toString());
        // The month is written with two digits, so 2 becomes "02".
        assertEquals("02", ((EditText) registration.findViewById(R.id.edMonth)).getText().toString());
        assertEquals("29", ((EditText) registration.findViewById(R.id.edDate)).getText().toString());
    }
}
