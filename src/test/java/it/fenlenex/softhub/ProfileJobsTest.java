/*
 * Drives the profile page and account from the app's start, each test signing in a new user with
 * the backend started. openProfile taps the drawer avatar and waits for the offices and avatar,
 * and reopenProfile goes back and opens it again to read what was saved. Edit tests switch to edit
 * mode, change fields and save. Photo tests go through the avatar's option dialog via choosePhoto,
 * feed activity results, and check the shown bitmap and the stored JPEG by colour with a small
 * tolerance. The deletion test types back the shown code and then checks sign-out locally and on
 * the server.
 */
package it.fenlenex.softhub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import it.fenlenex.softhub.activity.BoardingViewPager;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.fragment.profile.CancellationProfileFragment;
import it.fenlenex.softhub.fragment.profile.UserProfileFragment;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's profile and account, from the app's start: open, my data, edit and save, the photo,
 * deleting the account. Native graphics, so that pictures are real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends ScreenTest {

    @Test
    public void drawerAvatarOpensProfile() throws Exception {
        MainActivity main = signedIn("profilo.apri@corp.example", "f");
        View profile = openProfile(main);
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("ciao") + " Marta Rossi");
        // The profile page has a single tab, and the female placeholder shows while no photo is
        // stored.
        assertEquals(1, ((TabLayout) profile.findViewById(R.id.tab_layout_profile)).getTabCount());
        TestApp.waitForText(main, "Profilo");
        assertEquals(R.drawable.ic_placeholder_femmina, shadowOf(avatar(profile).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void profileShowsMyData() throws Exception {
        MainActivity main = signedIn("profilo.dati@corp.example", "m");
        View profile = openProfile(main);
        assertEquals("profilo.dati@corp.example", field(profile, R.id.edt_contact_email));
        // The birthday is shown as day/month/year with two-digit day and month.
        assertEquals("05/03/1990", field(profile, R.id.edt_contact_birthday));
        assertEquals("marta", field(profile, R.id.edt_contact_nick));
        assertEquals("+393331234567", field(profile, R.id.edt_contact_phone));
        assertFalse(((Switch) profile.findViewById(R.id.switch1)).isChecked());
        assertEquals(GlobalApplication.getRemoteConfigString("profilo_contatti"), field(profile, R.id.txt_contact));
        assertEquals(GlobalApplication.getRemoteConfigString("registration_sede"), field(profile, R.id.txt_sede));
        // The user's office chip has white text and other offices do not, which is how the
        // selection is read.
        assertEquals(Color.WHITE, office(profile, "Milano").getCurrentTextColor());
        assertNotEquals(Color.WHITE, office(profile, "Roma").getCurrentTextColor());
        // These fields must be reachable by scrolling, checked through assertOnScreen.
        assertOnScreen(profile.findViewById(R.id.edt_contact_email));
        assertOnScreen(profile.findViewById(R.id.rl_modify_profile1));
    }

    @Test
    public void editAndSaveReachesTheNextProfile() throws Exception {
        MainActivity main = signedIn("profilo.modifica@corp.example", "m");
        View profile = openProfile(main);
        profile.findViewById(R.id.rl_modify_profile1).performClick();
        // Entering edit mode hides the overlay and relabels the button with the save_modify text.
        assertEquals(View.GONE, profile.findViewById(R.id.overlay).getVisibility());
        assertEquals(GlobalApplication.getRemoteConfigString("save_modify"), field(profile, R.id.txt_modify_profile1));
        ((EditText) profile.findViewById(R.id.edt_contact_nick)).setText("marty");
        ((EditText) profile.findViewById(R.id.edt_contact_phone)).setText("+393339876543");
        profile.findViewById(R.id.switch1).performClick();
        ((View) office(profile, "Roma").getParent()).performClick();
        profile.findViewById(R.id.edt_contact_birthday).performClick();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1991, 6, 14) is 14 July and is shown as
        // 14/07/1991.
        picker.updateDate(1991, 6, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil(() -> "14/07/1991".equals(field(profile, R.id.edt_contact_birthday)));

        // Saving brings the overlay back and disables the birthday field. The wait ends once
        // GlobalApplication's user has the new nickname.
        profile.findViewById(R.id.rl_modify_profile2).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.overlay).getVisibility());
        assertFalse(profile.findViewById(R.id.edt_contact_birthday).isEnabled());
        TestApp.waitUntil(() -> "marty".equals(GlobalApplication.getUserDTO().getNickname()));

        // Reopening rebuilds the page, so these values come from what was saved, not from the
        // edited views.
        View next = reopenProfile(main);
        assertEquals("marty", field(next, R.id.edt_contact_nick));
        assertEquals("+393339876543", field(next, R.id.edt_contact_phone));
        assertEquals("14/07/1991", field(next, R.id.edt_contact_birthday));
        assertTrue(((Switch) next.findViewById(R.id.switch1)).isChecked());
        assertEquals(Color.WHITE, office(next, "Roma").getCurrentTextColor());
    }

    @Test
    public void invalidEmailOrPhoneShowsItsErrorAndSavesNothing() throws Exception {
        MainActivity main = signedIn("profilo.errori@corp.example", "m");
        View profile = openProfile(main);
        profile.findViewById(R.id.rl_modify_profile1).performClick();
        ((EditText) profile.findViewById(R.id.edt_contact_nick)).setText("nonsalvato");
        ((EditText) profile.findViewById(R.id.edt_contact_email)).setText("profilo.errori@");
        profile.findViewById(R.id.rl_modify_profile1).performClick();
        assertEquals(GlobalApplication.getRemoteConfigString("invalid_mail_domain"), field(profile, R.id.error_email));
        assertTrue(profile.findViewById(R.id.error_email).isShown());

        // A second tap re-enters editing before the fields are corrected.
        profile.findViewById(R.id.rl_modify_profile1).performClick();
        ((EditText) profile.findViewById(R.id.edt_contact_email)).setText("profilo.errori@corp.example");
        ((EditText) profile.findViewById(R.id.edt_contact_phone)).setText("3331234567");
        profile.findViewById(R.id.rl_modify_profile1).performClick();
        assertFalse(profile.findViewById(R.id.error_email).isShown());
        assertEquals(GlobalApplication.getRemoteConfigString("invalid_phone_error_message"), field(profile, R.id.error_phone));
        assertTrue(profile.findViewById(R.id.error_phone).isShown());

        // After both failures the stored nickname is still the original one.
        assertEquals("marta", field(reopenProfile(main), R.id.edt_contact_nick));
    }

    @Test
    public void failedSaveIsTold() throws Exception {
        MainActivity main = signedIn("profilo.fallito@corp.example", "m");
        View profile = openProfile(main);
        profile.findViewById(R.id.rl_modify_profile1).performClick();
        ((EditText) profile.findViewById(R.id.edt_contact_nick)).setText("marty");
        String token = TokenAuth.getInstance().getmToken();
        // An invalid token makes the save request fail, which must show the save-error toast.
        TokenAuth.getInstance().setmToken("scaduto");
        profile.findViewById(R.id.rl_modify_profile1).performClick();
        TestApp.waitUntil(() -> "Errore durante il salvataggio dei dati.".equals(ShadowToast.getTextOfLatestToast()));
        // The token is put back because TokenAuth.getInstance returns a shared instance that later
        // calls in the test would use.
        TokenAuth.getInstance().setmToken(token);
    }

    @Test
    public void unreadablePickedPhotoIsTold() throws Exception {
        MainActivity main = signedIn("profilo.illeggibile@corp.example", "f");
        View profile = openProfile(main);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nota.txt");
        // A text file handed back as the gallery result cannot be decoded, giving the save-error
        // toast and leaving the placeholder.
        Files.write(file.toPath(), "non una foto".getBytes());
        shadowOf(main).receiveResult(choosePhoto(main, profile, "Scegli dalla Galleria"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestApp.waitUntil(() -> "Errore durante il salvataggio dei dati.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_placeholder_femmina, shadowOf(avatar(profile).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoTakenPickedAndDeleted() throws Exception {
        MainActivity main = signedIn("profilo.foto@corp.example", "f");
        View profile = openProfile(main);
        // The saved photo is expected in local storage under the user's sub with a .jpeg name, and
        // is checked after each change.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "softhub-storage/media-bucket.example/EMPLOYEE_PROFILE/"
                + TokenAuth.getInstance().getSubUser() + ".jpeg");

        Intent camera = choosePhoto(main, profile, "Scatta Foto");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries its bitmap in the "data" extra, the same way a real capture
        // returns a thumbnail.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
        TestApp.waitUntil(() -> shows(avatar(profile), Color.RED));
        // The stored file is checked to be 200 by 200 and red at its centre, though the picture
        // given was 400 by 300.
        assertPicture(stored, Color.RED);

        Intent gallery = choosePhoto(main, profile, "Scegli dalla Galleria");
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scelta.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the file holds exactly the blue
            // picture.
            picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestApp.waitUntil(() -> shows(avatar(profile), Color.BLUE));
        assertPicture(stored, Color.BLUE);

        View next = reopenProfile(main);
        TestApp.waitUntil(() -> shows(avatar(next), Color.BLUE));

        // Deleting starts no activity; it removes the stored file and brings the placeholder back.
        choosePhoto(main, next, "Elimina foto profilo");
        TestApp.waitUntil(() -> !stored.exists());
        assertEquals(R.drawable.ic_placeholder_femmina, shadowOf(avatar(next).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void accountDeletedWithTheCodeTypedBack() throws Exception {
        MainActivity main = signedIn("profilo.cancella@corp.example", "m");
        View profile = openProfile(main);
        assertOnScreen(profile.findViewById(R.id.txt_cancellation));
        TestApp.click(main, "Cancella l'account");
        TestApp.waitUntil(() -> TestApp.current(main) instanceof CancellationProfileFragment);
        View page = TestApp.current(main).getView();
        String code = field(page, R.id.txt_cancellation_code);
        EditText typed = page.findViewById(R.id.edt_cancellation_codice_conferma);

        // Types a code certain to differ from the shown one, e.g. a shown 000000 gets 000001 and
        // anything else gets 000000, so the mismatch dialog must appear.
        typed.setText(code.equals("000000") ? "000001" : "000000");
        page.findViewById(R.id.rl_send_cancellation).performClick();
        assertEquals(GlobalApplication.getRemoteConfigString("canellation_confirm_code_error"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Sub and token are kept before deletion so the server can be asked about the user
        // afterwards.
        String sub = TokenAuth.getInstance().getSubUser();
        String token = TokenAuth.getInstance().getmToken();
        typed.setText(code);
        page.findViewById(R.id.rl_send_cancellation).performClick();
        // Deletion must start the boarding screen, finish MainActivity, clear the stored user and
        // empty the saved email.
        TestApp.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(BoardingViewPager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(GlobalApplication.getUserDTO());
        assertEquals("", new SharedPrefSettings(main).getEmailPsw()[0]);
        // After sign-out, getTokens must throw; reaching the next line means the user is still
        // signed in.
        try {
            AWSMobileClient.getInstance().getTokens();
            throw new AssertionError("still signed in");
        } catch (Exception signedOut) {
            // signed out
        }
        AtomicReference<ResponseUser> reply = new AtomicReference<>();
        // Asking the server for the deleted sub with the old token must return a reply flagged as
        // an error.
        new UserControllerApi().getUsersBySubUsingGET(sub, token, reply::set, null);
        TestApp.waitUntil(() -> reply.get() != null);
        assertTrue(reply.get().getError());
    }

    /** Signs in a new user and starts the app as the launcher does: its home saves the user on the server. */
    private static MainActivity signedIn(String email, String gender) throws Exception {
        TestApp.startBackend();
        // Each call starts the backend first, then signs in with the first name Marta and the
        // given gender.
        return TestApp.startSignedIn(email, "Marta", gender, "1");
    }

    /** Taps the drawer header avatar and waits for the user's data and the offices on the profile page. */
    private static View openProfile(MainActivity main) {
        main.findViewById(R.id.nav_view).findViewById(R.id.img_user).performClick();
        TestApp.waitUntil(() -> TestApp.current(main) instanceof UserProfileFragment);
        View profile = TestApp.current(main).getView();
        // The page counts as open only once the office list has children and the avatar has a
        // drawable, since tests read both right away.
        TestApp.waitUntil(() -> profile.findViewById(R.id.rcy_sede) != null
                && ((RecyclerView) profile.findViewById(R.id.rcy_sede)).getChildCount() > 0
                && avatar(profile).getDrawable() != null);
        return profile;
    }

    /** Back to home, then the profile again. */
    private static View reopenProfile(MainActivity main) {
        main.onBackPressed();
        // Waits for the profile fragment to be replaced before tapping the avatar again.
        TestApp.waitUntil(() -> !(TestApp.current(main) instanceof UserProfileFragment));
        return openProfile(main);
    }

    /** Taps the profile avatar and the option, and gives back the intent started for a result, if any. */
    private static Intent choosePhoto(MainActivity main, View profile, String option) {
        avatar(profile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The option is found by its label among the dialog items and clicked by index.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(option));
        // Idling the main looper lets the click's work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Null when the option starts no activity, as with deleting the photo.
        return started == null ? null : started.intent;
    }

    private static Bitmap picture(int color) {
        // A 400 by 300 picture in one plain colour, so any crop or scale keeps that colour at the
        // centre.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void assertPicture(File stored, int color) throws Exception {
        byte[] bytes = Files.readAllBytes(stored.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // The centre pixel is compared with tolerance because the stored file is JPEG.
        assertTrue(near(bitmap.getPixel(100, 100), color));
    }

    /** Whether the image shows a picture of about the given colour at its centre. */
    private static boolean shows(ImageView image, int color) {
        // A placeholder drawn from a resource is not a BitmapDrawable, so it never counts as
        // showing a picture.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return near(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), color);
    }

    /** JPEG keeps a plain colour within a few steps. */
    private static boolean near(int pixel, int color) {
        // Each channel must be within 7 steps. For pure red, a pixel read back with red 250 passes
        // (diff 5), while 247 fails (diff 8).
        return Math.abs(Color.red(pixel) - Color.red(color)) < 8 && Math.abs(Color.green(pixel) - Color.green(color)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8;
    }

    /** The view, once the user scrolls to it, has an area on the screen to see and tap. */
    private static void assertOnScreen(View view) {
        // Asks the view's parents to scroll it into view at once, then requires a visible area
        // with non-zero height.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        TestApp.waitUntil(() -> true);
        Rect area = new Rect();
        assertTrue(view.getGlobalVisibleRect(area) && area.height() > 0);
    }

    private static ImageView avatar(View profile) {
        return profile.findViewById(R.id.img_user);
    }

    private static String field(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The office chip with the given city. */
    private static TextView office(View profile, String city) {
        RecyclerView offices = profile.findViewById(R.id.rcy_sede);
        // Only laid-out chips are searched, and a city missing among them fails the test with its
        // name.
        for (int i = 0; i < offices.getChildCount(); i++) {
            TextView name = offices.getChildAt(i).findViewById(R.id.txt_nome_sede);
            if (city.equals(name.getText().toString())) {
                return name;
            }
        }
        throw new AssertionError("no office " + city);
    }
}
