/*
 * Walks a fresh launch across the welcome guide and the log-in form to MainActivity, for tests
 * that need a logged-in seed user.
 */
package com.rennevel.smarkparking;

import android.app.Activity;

import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.WelcomeActivity;

import standin.driver.PhoneDriver;

/** The walk from the app's first start that the tests share. */
public final class FromStart {
    /**
     * No instances are made; the class only holds the static walk.
     */
    private FromStart() {
    }

    /** A first start: the guide swiped through and a seed user (password 123456) logged in; the screen then in front. */
    public static Activity logIn(PhoneDriver phone, String phoneNo) {
        phone.launch();
        phone.await(WelcomeActivity.class, 10);
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("img1");
        phone.await(LogInActivity.class, 5);
        phone.type("editLogInPhone", phoneNo);
        phone.type("editLogInPassword", "123456");
        phone.tap("btnLogIn");
        // Returns the main screen once it appears, allowing 10 here where the log-in screen got 5.
        return phone.await(MainActivity.class, 10);
    }
}
