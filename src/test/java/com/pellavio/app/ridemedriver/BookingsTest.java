/*
 * Drives the bookings list inside Status against the backend. Before each test it logs in, sets
 * booking B1001's accept to "2", opens Status with its "mybooking" intent and waits for all eight
 * rows. Tests read row labels and tap rows to reach the time check and offer dialog, navigation,
 * or the start-ride dialog. They take the start-ride photo through gallery or camera and the
 * cropper, then check what the server recorded.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellavio.app.ridemedriver.fragment.OngoingFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 6: My bookings, the start-ride dialog and its photo; job 7's way in. */
public class BookingsTest extends AppTestCase {
    private Status status;
    private DriverMybooking bookings;

    @Before
    public void openBookings() {
        loggedIn();
        // B1001 is row 0, and with accept "2" it is the row the first test expects to read
        // "Canceled".
        server.booking("B1001").put("accept", "2");
        status = Robolectric.buildActivity(Status.class,
                new Intent().putExtra("intent", "mybooking")).setup().get();
        bookings = status.mybooking;
        // Eight is the row count the sample data gives this driver; waiting for it ensures the
        // reply was parsed before any test reads or taps rows.
        waitFor(() -> bookings.modelList.size() == 8);
    }

    private String label(int position) {
        RecyclerView list = bookings.recyclerView;
        // Binds a fresh holder outside the layout so any row's label can be read without scrolling
        // it into view.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.ride_status)).getText().toString();
    }

    private void tap(int position) {
        RecyclerView list = bookings.recyclerView;
        // Rows are laid out only as the looper runs, so the wait advances it 20 ms at a time until
        // the row has a holder that can be clicked.
        list.scrollToPosition(position);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listShowsEachStatusAndPullToRefreshReloads() throws Exception {
        assertEquals("Ongoing", label(3));
        assertEquals("Upcoming", label(1));
        assertEquals("Canceled", label(0));
        assertEquals("Completed", label(5));
        assertEquals("Missed", label(6));

        server.booking("B1001").put("accept", "0");
        pullToRefresh();
        assertEquals("New Ride Assigned", label(0));
    }

    private void pullToRefresh() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly runs the same reload as a user's pull without a gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(bookings.swipeD)).onRefresh();
        // A reload clears the list first, so the count climbing back to eight means the new reply
        // is parsed.
        waitFor(() -> bookings.modelList.size() == 8);
    }

    @Test
    public void waitingBookingGoesThroughTheTimeCheckToTheOffer() throws Exception {
        server.booking("B1001").put("accept", "0");
        // With zero seconds to answer, the tap ends in the missed-time toast; raising it to 300
        // makes the second tap open the offer dialog instead.
        server.booking("B1001").put("answerWithinSeconds", 0);
        pullToRefresh();
        tap(0);
        waitFor(() -> "Ooops! you missed booked time".equals(latestToast()));

        server.booking("B1001").put("answerWithinSeconds", 300);
        tap(0);
        waitFor(() -> status.accept_dg != null);
        assertEquals("B1001", ((TextView) status.accept_dg.findViewById(R.id.txt_rideid)).getText().toString());
    }

    /** Grants what DriverMybooking asks for on a tap, so the tap must go on with all of it granted. */
    private void grantAsked() {
        // bookings.permissions is the array DriverMybooking requests; granting it first lets the
        // tap carry on instead of stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(bookings.permissions);
    }

    @Test
    public void acceptedBookingNotAtItsPickupOpensNavigation() {
        grantAsked();
        tap(1);
        // Row 1 is accepted but not at its pickup, so the tap starts MyLocation with the pickup's
        // coordinates and address as string extras.
        Intent navigation = shadowOf(status).getNextStartedActivity();
        assertEquals(MyLocation.class.getName(), navigation.getComponent().getClassName());
        assertEquals("B1002", navigation.getStringExtra("BookingId"));
        assertEquals("22.5526", navigation.getStringExtra("lat"));
        assertEquals("88.3520", navigation.getStringExtra("lng"));
        assertEquals("12 Park Street", navigation.getStringExtra("pic_address"));
        // MyLocation's success reply reloads My.mybooking, so it must be this list.
        assertSame(bookings, My.mybooking);
    }

    private Dialog openStartRide() {
        grantAsked();
        tap(2);
        Dialog dialog = latestDialog();
        // Row 2's dialog must be in its start-ride form, with the OTP panel shown and the
        // mark-destination text hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pnl_otp).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_mark_destination).getVisibility());
        // Granted so the photo steps that follow run with storage and camera allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return dialog;
    }

    private void answerable(String action) {
        // Registers an activity that handles the action, so an intent for it resolves and its
        // start is recorded.
        Intent intent = new Intent(action);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.picker";
        info.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A blank 40 by 30 RGB PNG is enough for the cropper to decode and crop.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** Lets the cropper crop what the chooser or camera returned and hands its result back. */
    private void crop() {
        ShadowActivity.IntentForResult request = shadowOf(status).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), request.intent.getComponent().getClassName());
        // The cropper is built and set up with Status's request and must have set RESULT_OK; its
        // result intent is then delivered back to Status as the crop's answer.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(status).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    private void choose(String button) {
        ((AlertDialog) latestDialog()).getButton(button.equals("Camera") ? DialogInterface.BUTTON_POSITIVE
                : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's handling before the test looks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRideNeedsTheOtpAndAPhotoAndAWrongOtpIsRefused() throws Exception {
        Dialog dialog = openStartRide();
        EditText otp = (EditText) dialog.findViewById(R.id.edt_otp);
        // With an empty OTP the accept button only sets an error on the field.
        dialog.findViewById(R.id.txt_accept).performClick();
        assertEquals("please enter OTP", otp.getError().toString());

        otp.setText("0000");
        dialog.findViewById(R.id.txt_accept).performClick();
        // With an OTP but no photo an alert asks for the plate photo, so both are needed before
        // anything is sent.
        assertEquals("please upload number plate photo first ",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());

        answerable(Intent.ACTION_GET_CONTENT);
        dialog.findViewById(R.id.iv_add).performClick();
        choose("Gallery");
        ShadowActivity.IntentForResult chooser = shadowOf(status).getNextStartedActivityForResult();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plate.png");
        png(picked);
        // The chooser's reply carries a file URI to the new PNG, which the app then passes to the
        // cropper.
        shadowOf(status).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop();
        // The tag on the plate image shows a cropped photo is attached.
        assertNotNull(dialog.findViewById(R.id.iv_numplate).getTag());

        dialog.findViewById(R.id.txt_accept).performClick();
        // 0000 is not this booking's OTP, so the server refuses it and B1003's accept stays "1".
        waitFor(() -> "OTP incorrect!. please enter correct OTP".equals(latestToast()));
        assertEquals("1", server.booking("B1003").get("accept"));
    }

    @Test
    public void cameraWithNowhereToSaveThePhotoSaysSoAndOpensNothing() throws Exception {
        Dialog dialog = openStartRide();
        File folder = new File(Environment.getExternalStorageDirectory(), "rideme");
        // A plain file where the rideme folder belongs means no images folder can be made under
        // it, so the camera choice must stop with a toast and start nothing.
        assertTrue(folder.createNewFile());
        dialog.findViewById(R.id.iv_add).performClick();
        choose("Camera");
        assertEquals("Unable to save a photo here", latestToast());
        // Removed so the folder can be created by later tests.
        folder.delete();
    }

    @Test
    public void rightOtpWithACameraPhotoStartsTheRide() throws Exception {
        Dialog dialog = openStartRide();
        ((EditText) dialog.findViewById(R.id.edt_otp)).setText("5678");
        answerable(MediaStore.ACTION_IMAGE_CAPTURE);
        dialog.findViewById(R.id.iv_add).performClick();
        choose("Camera");
        ShadowActivity.IntentForResult camera = shadowOf(status).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app creates the output file before starting the camera; writing a PNG into the first
        // file found plays the part of the camera's shot.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "rideme/images").listFiles();
        png(shots[0]);
        // The camera reply has no data intent, so the app must read the file it named itself.
        shadowOf(status).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop();

        dialog.findViewById(R.id.txt_accept).performClick();
        waitFor(() -> !dialog.isShowing());
        // B1003's accept is now "5" and the server holds the photo as bytes, showing the OTP and
        // upload were accepted.
        assertEquals("5", server.booking("B1003").get("accept"));
        assertTrue(server.booking("B1003").get("photo") instanceof byte[]);
        shadowOf(Looper.getMainLooper()).idle();
        // After the dialog closes Status shows OngoingFragment in its frame; idling first lets
        // that pending fragment change run.
        assertTrue(status.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OngoingFragment);
    }
}
