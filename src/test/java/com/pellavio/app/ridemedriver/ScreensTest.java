/*
 * Opens each display-only activity with Robolectric and checks that one expected label appears
 * among the texts of its content view. The texts are collected by a depth-first walk that reads
 * each TextView and descends into each ViewGroup.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: the screens that only show their layout. */
public class ScreensTest extends AppTestCase {

    /**
     * Collects text whatever the view's visibility, so hidden labels also count. A view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void shows(Class<? extends Activity> screen, String label) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        List<String> texts = new ArrayList<>();
        texts(activity.findViewById(android.R.id.content), texts);
        // The failure message lists every text found, so a missing label shows what the screen
        // held instead.
        assertTrue(screen.getSimpleName() + " shows " + texts, texts.contains(label));
    }

    @Test
    public void eachScreenOpensWithItsLabels() {
        shows(MainActivity.class, "Welcome");
        shows(MyCollection.class, "Hello, Driver");
        shows(MyFeedBack.class, "Hello, Driver");
        shows(PaidAmountList.class, "Hello, Driver");
        shows(DriverProfile.class, "Hello, Driver");
        shows(FeedBack.class, "Feedback");
        shows(FeedBackList.class, "Feedback List");
        shows(DiscountCoupon.class, "Discount Coupon");
        shows(FailedTransaction.class, "Transaction Failed");
    }
}
