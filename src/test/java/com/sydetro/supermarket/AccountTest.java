/*
 * Drives the registration, sign-up and login screens through their widgets and checks each outcome
 * against the test server's records and the shared Global fields. Each test opens one screen,
 * types into its fields and clicks its buttons. It then reads the activity started next, the last
 * toast or alert, or the server's answer to a direct request. The OTP tests type the code that the
 * server recorded as sent for a number, so no code is ever guessed. The login tests rely on
 * loggedIn() leaving 9876543210 registered with the password "secret" and the user id "1".
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Login;
import com.sydetro.supermarket.Activity.Navigation;
import com.sydetro.supermarket.Activity.Otp_Reg;
import com.sydetro.supermarket.Activity.Signup;
import com.sydetro.supermarket.Activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Jobs 2 to 4: register a phone with its OTP, sign up, log in. */
public class AccountTest extends ShopTest {

    @Test
    public void theRightOtpOpensSignUpWithThePhone() {
        // Register on the login screen leads to the OTP screen, which openNext picks up as the
        // activity this click started.
        click(open(Login.class, new Intent()).findViewById(R.id.register));
        Otp_Reg otpReg = openNext(Otp_Reg.class);
        type(otpReg, R.id.num, "9123456780");
        click(otpReg.findViewById(R.id.getotp));
        // sentOtps maps each number to the code last sent to it, so the test types exactly what
        // was sent; a 4-character code is the expected form.
        String sent = server.sentOtps.get("9123456780");
        assertEquals(4, sent.length());
        type(otpReg, R.id.otp, sent);
        click(otpReg.findViewById(R.id.next));
        assertEquals("9123456780", openNext(Signup.class).getIntent().getStringExtra("phone"));
    }

    @Test
    public void resendTextsANewCodeAndOnlyTheRightOneIsTaken() {
        Otp_Reg otpReg = open(Otp_Reg.class, new Intent());
        type(otpReg, R.id.num, "9123456780");
        click(otpReg.findViewById(R.id.getotp));
        String first = server.sentOtps.get("9123456780");
        click(otpReg.findViewById(R.id.resend));
        String second = server.sentOtps.get("9123456780");
        // If the resend produced the same code, "x" is typed instead, since it cannot match a
        // 4-character code, so this first attempt is always wrong.
        type(otpReg, R.id.otp, first.equals(second) ? "x" : first);
        click(otpReg.findViewById(R.id.next));
        assertEquals("Incorrect otp", alertMessage());
        // A refused code must start nothing, so Sign-up can only open after the current, second
        // code.
        assertNull(nextStarted());
        type(otpReg, R.id.otp, second);
        click(otpReg.findViewById(R.id.next));
        openNext(Signup.class);
    }

    @Test
    public void aNumberThatIsNotTenDigitsOrIsRegisteredIsRefused() throws Exception {
        Otp_Reg otpReg = open(Otp_Reg.class, new Intent());
        // Nine digits, one short of ten.
        type(otpReg, R.id.num, "912345678");
        click(otpReg.findViewById(R.id.getotp));
        assertEquals("Mobile number is invalid", toast());
        // Neither refusal may send a code.
        assertEquals(0, server.sentOtps.size());
        // After loggedIn, 9876543210 counts as already registered.
        loggedIn();
        type(otpReg, R.id.num, "9876543210");
        click(otpReg.findViewById(R.id.getotp));
        assertEquals("Mobile number is registered already", toast());
        assertEquals(0, server.sentOtps.size());
    }

    @Test
    public void signUpRegistersTheUserAndOpensLogIn() throws Exception {
        Signup signup = open(Signup.class, new Intent().putExtra("phone", "9123456780"));
        type(signup, R.id.name, "Ravi");
        click(signup.findViewById(R.id.signup));
        // A name alone is refused because the email and password are still empty.
        assertEquals("Fields are empty", toast());
        type(signup, R.id.email, "ravi@mail.test");
        // The space in this password is sent as "+" in the login query below, which reads the
        // stored record straight from the server.
        type(signup, R.id.password, "pass 1");
        click(signup.findViewById(R.id.signup));
        openNext(Login.class);
        // The new user gets id 1, and the stored phone is the intent extra, which was never typed
        // on this screen.
        assertEquals("[{\"id\":\"1\",\"name\":\"Ravi\",\"email\":\"ravi@mail.test\",\"phone\":\"9123456780\"}]",
                get("login.php?mobile=9123456780&password=pass+1"));
    }

    @Test
    public void logInKeepsTheUserSoTheNextLaunchGoesHome() throws Exception {
        loggedIn();
        // Clearing the id means only a successful login can set it again.
        Global.userID = null;
        Login login = open(Login.class, new Intent());
        type(login, R.id.num, "9876543210");
        type(login, R.id.password, "wrong");
        click(login.findViewById(R.id.login));
        assertEquals("Invalid mobile number or password", toast());
        assertNull(nextStarted());
        type(login, R.id.password, "secret");
        click(login.findViewById(R.id.login));
        // A successful login goes straight to Navigation and stores the user id.
        assertEquals(Navigation.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", Global.userID);

        // Cleared again, so Splash has to restore the id, and the name, from what the login kept.
        Global.userID = null;
        Robolectric.buildActivity(Splash.class).setup();
        // Advancing the main looper's clock by two seconds lets the delayed start from Splash run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Navigation.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", Global.userID);
        // The name comes back too, although the login screen never showed it.
        assertEquals("Asha", Global.name);
    }
}
