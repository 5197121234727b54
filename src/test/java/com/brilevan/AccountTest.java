/*
 * Drives the app's sign-in, profile, edit-profile and language screens with Robolectric, starting
 * from a new home screen. It checks toasts, field errors, stored preferences and the static state
 * in ConstantsClass and BRadio2. Each test reaches its screen by clicks, and Host.next returns the
 * following screen of the expected class, so steps must run in the order a user would take them.
 * Sign-in codes come from StubServer.lastCode, and sendToAFailingServer briefly points
 * ConstantsClass.base_url elsewhere to reach the error path. The helpers at the end chain:
 * requestScreen feeds signIn, and openProfile works from any home screen.
 */
package com.brilevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.Prefs;
import com.brilevan.dataModels.LanguageDataModel;
import com.brilevan.stub.StubServer;
import com.brilevan.views.ChangeLanguage;
import com.brilevan.views.ChooseLoginTypeActivity;
import com.brilevan.views.EditProfileActivity;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.RequestOTPActivity;
import com.brilevan.views.UserProfileActivity;
import com.brilevan.views.VerifyOTPActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by one-time code, the profile and the language, from the home screen on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, which matters because the tests read static fields such as
        // BRadio2.api_key and ConstantsClass.User_JsonObject.
        Host.setUp();
    }

    @Test
    public void signInByMobileRefusesAShortNumberAndAWrongCode() throws Exception {
        RequestOTPActivity request = requestScreen(R.id.login_mobile_btn);
        // Five digits fail the ten-digit rule, so only a toast appears and the same request screen
        // is used again below.
        enter(request, R.id.verify_number, R.id.send_otp_next_btn, "98765");
        assertEquals("Enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        // The failing attempt comes first, so the test also proves that a later send on the same
        // screen works once base_url is put back.
        sendToAFailingServer(request, "9123456789");
        enter(request, R.id.verify_number, R.id.send_otp_next_btn, "9123456789");
        VerifyOTPActivity verify = Host.next(request, VerifyOTPActivity.class);
        // The refusal arrives asynchronously, so the test waits for the toast instead of asserting
        // at once.
        enter(verify, R.id.verify_otp_et, R.id.verify_otp_btn, "0000");
        Host.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave BRadio2.api_key as the empty string, and only the correct code
        // on the next line fills it.
        assertEquals("", BRadio2.api_key);
        enter(verify, R.id.verify_otp_et, R.id.verify_otp_btn, StubServer.lastCode("9123456789"));
        Host.next(verify, HomeActivity.class);
        // The login type "mobile" is checked in the preferences, while the number is read from the
        // user JSON under the field "phone".
        assertSignedIn("mobile", "phone", "9123456789");
    }

    @Test
    public void signInByEmailRefusesAMalformedAddress() throws Exception {
        RequestOTPActivity request = requestScreen(R.id.login_email_btn);
        // The domain has no dotted ending, so the format check refuses the address with a toast
        // before any request.
        enter(request, R.id.verify_number, R.id.send_otp_next_btn, "new.user@example");
        assertEquals("Enter valid Email address", ShadowToast.getTextOfLatestToast());
        // Mixed case, a hyphen and a two-level ending must pass the check and be kept exactly as
        // typed, because assertSignedIn and the profile compare this same string.
        String email = "New.User@Mail-1.Example.co.in";
        sendToAFailingServer(request, email);
        enter(request, R.id.verify_number, R.id.send_otp_next_btn, email);
        VerifyOTPActivity verify = Host.next(request, VerifyOTPActivity.class);
        enter(verify, R.id.verify_otp_et, R.id.verify_otp_btn, StubServer.lastCode(email));
        HomeActivity home = Host.next(verify, HomeActivity.class);
        assertSignedIn("email", "email", email);
        assertEquals(email, ((TextView) openProfile(home).findViewById(R.id.userEmailTextView)).getText().toString());
    }

    @Test
    public void profileShowsTheUserAndItsFacebookLoginRunsThroughTheSdk() {
        // signIn uses the mobile flow, so the profile shows the number in its phone field.
        UserProfileActivity profile = openProfile(signIn("9123456789"));
        assertEquals("9123456789", ((TextView) profile.findViewById(R.id.phoneNumberTextView)).getText().toString());
        profile.findViewById(R.id.edit_profile_img).performClick();
        // Without a Facebook login, the edit button only shows a toast and starts no edit screen.
        assertEquals("Please login with Facebook first.", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.login_button).performClick();
        // The SDK's login button starts FacebookActivity for a result, and the test checks that
        // started intent without contacting Facebook.
        ShadowActivity.IntentForResult login = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // Handing back RESULT_CANCELED with no data takes the failure path, which the profile
        // reports with a toast.
        shadowOf(profile).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFacebookLogoutOpensHomeFromTheProfileButNotFromAClosedOne() {
        UserProfileActivity profile = openProfile(Host.start());
        AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "1", null, null, null, null, null, null, null);
        // Setting a token and then clearing it is a logout as the SDK sees it, and the open
        // profile answers by starting home, hence the wait.
        AccessToken.setCurrentAccessToken(token);
        AccessToken.setCurrentAccessToken(null);
        Host.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Once the profile is destroyed, the same token change must start nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(profile);
        AccessToken.setCurrentAccessToken(token);
        AccessToken.setCurrentAccessToken(null);
        // The condition holds at once, so the null check below follows one pass of Host.waitFor,
        // as in the first half.
        Host.waitFor(() -> true);
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void editProfileRefusesAnEmptyNameAndABadEmailThenSavesOnTheServer() throws Exception {
        HomeActivity home = signIn("9123456789");
        // What the Facebook login's GraphRequest callback stores; Facebook can't be reached here.
        home.getSharedPreferences("User", 0).edit().putString("isFbLoggedIn", "1").putString("fbUserName", "Ann ").commit();
        UserProfileActivity profile = openProfile(home);
        profile.findViewById(R.id.edit_profile_img).performClick();
        EditProfileActivity edit = Host.next(profile, EditProfileActivity.class);
        // The name field is filled from the stored fbUserName, trailing space included.
        assertEquals("Ann ", ((TextView) edit.findViewById(R.id.userNameEditText)).getText().toString());
        assertFalse(edit.findViewById(R.id.userMobileEditText).isEnabled());
        // A name of only a space counts as empty, and the name is checked before the email.
        enter(edit, R.id.userNameEditText, R.id.updateTextView, " ");
        assertEquals("Please Enter User Name", ((EditText) edit.findViewById(R.id.userNameEditText)).getError());
        enter(edit, R.id.userNameEditText, R.id.updateTextView, "Ann Lee");
        // With a valid name, the still-empty email field of this mobile user gets the error next.
        assertEquals("Please Enter Valid Email", ((EditText) edit.findViewById(R.id.userEmailEditText)).getError());
        enter(edit, R.id.userEmailEditText, R.id.updateTextView, "Ann.Lee@Mail-2.Example.co.uk");
        // Saving starts the profile screen at once, and the server's confirmation comes later as
        // the toast awaited below.
        assertEquals(UserProfileActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        Host.waitFor(() -> "Profile saved".equals(ShadowToast.getTextOfLatestToast()));
        // Home is started again before ConstantsClass.User_JsonObject is read, so the check sees
        // the user data as it stands after that start.
        Host.start();
        assertEquals("Ann Lee", ConstantsClass.User_JsonObject.getString("name"));
        assertEquals("Ann.Lee@Mail-2.Example.co.uk", ConstantsClass.User_JsonObject.getString("email"));
    }

    @Test
    public void aChosenLanguageIsStoredAndHomeReloadsWithItsData() throws Exception {
        HomeActivity home = Host.start();
        // Drawer position 9 opens the language screen, while openProfile uses position 10.
        Host.drawer(home, 9);
        ChangeLanguage language = Host.next(home, ChangeLanguage.class);
        ListView list = language.findViewById(R.id.language_list);
        // The full list shows first, beginning with Hindi.
        assertEquals("Hindi", ((LanguageDataModel) list.getAdapter().getItem(0)).getLanguageName());
        // The international button narrows the list to one language.
        language.findViewById(R.id.international_btn).performClick();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping that language stores its id, "2", in Prefs.
        assertEquals("2", new Prefs(language).getUserLanguageId());
        // The language screen starts a home screen, which in turn starts another one carrying the
        // flags checked below.
        HomeActivity reloading = Host.next(language, HomeActivity.class);
        // The new home is the only screen left: the ones below it were built on the old data.
        int flags = Host.next(reloading, HomeActivity.class).getIntent().getFlags();
        // Masking keeps only these two flags, so any other flag on the intent does not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The categories are now those for language 2: there are two of them, and the first is
        // "Devotional Hits".
        assertEquals("Devotional Hits", ConstantsClass.Categories.getJSONObject(0).getString("name"));
        assertEquals(2, ConstantsClass.Categories.length());
    }

    /** Home's favourite button, not signed in, leads to the login type screen; then the chosen type. */
    private static RequestOTPActivity requestScreen(int loginTypeButton) {
        HomeActivity home = Host.start();
        home.findViewById(R.id.fav_linear).performClick();
        ChooseLoginTypeActivity choose = Host.next(home, ChooseLoginTypeActivity.class);
        // The button id picks mobile or email, and both lead to the same RequestOTPActivity.
        choose.findViewById(loginTypeButton).performClick();
        return Host.next(choose, RequestOTPActivity.class);
    }

    private static HomeActivity signIn(String phone) {
        // Signs in by mobile the shortest way, using the code StubServer.lastCode gives for the
        // number, and returns the home screen the verify screen starts.
        RequestOTPActivity request = requestScreen(R.id.login_mobile_btn);
        enter(request, R.id.verify_number, R.id.send_otp_next_btn, phone);
        VerifyOTPActivity verify = Host.next(request, VerifyOTPActivity.class);
        enter(verify, R.id.verify_otp_et, R.id.verify_otp_btn, StubServer.lastCode(phone));
        return Host.next(verify, HomeActivity.class);
    }

    private static UserProfileActivity openProfile(HomeActivity home) {
        // Drawer position 10 is the profile.
        Host.drawer(home, 10);
        return Host.next(home, UserProfileActivity.class);
    }

    private static void enter(Activity screen, int field, int button, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        // The text is set before the click because the click handler reads the field.
        screen.findViewById(button).performClick();
    }

    /** Sends the number or address to a server address that answers with an error: the wait ends with a message. */
    private static void sendToAFailingServer(RequestOTPActivity request, String text) {
        // The original is kept so it can be put back; for example, a base containing "/api/"
        // becomes one containing "/none/", which answers with an error.
        String server = ConstantsClass.base_url;
        ConstantsClass.base_url = server.replace("/api/", "/none/");
        enter(request, R.id.verify_number, R.id.send_otp_next_btn, text);
        Host.waitFor(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        // The waiting dialog must be closed after the error, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Put back only after both checks above have passed.
        ConstantsClass.base_url = server;
    }

    private static void assertSignedIn(String loginType, String field, String value) throws Exception {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // The key must be filled and equal to the one in the preferences, so memory and storage
        // agree.
        assertFalse(BRadio2.api_key.isEmpty());
        assertEquals(prefs.getUserApiKey(), BRadio2.api_key);
        assertEquals(loginType, prefs.getLoginType());
        // The field is "phone" or "email", matching the login type.
        assertEquals(value, ConstantsClass.User_JsonObject.getString(field));
    }
}
