/*
 * Replays Android's launch: it builds the launch activity of the manifest and, while the current
 * activity is finishing, moves on to the next activity that activity started. It then prints every
 * text view of the final screen.
 */
package com.draretix.g4s;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: starts the stub backend and runs the app as Android's launcher does
 * (SafeApplication, then the launcher activity of the manifest), then prints the screen that shows.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Harness.backendUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // A finishing activity has handed off to another, as MainActivity does for a user not yet
        // logged in (see LoginTest).
        while (activity.isFinishing()) {
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent.getComponent() == null);
            activity = start(intent);
        }
        // Lets AsyncTasks begun on resume finish, so the printed screen shows their results.
        Harness.settle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent is passed on so that its extras reach the new activity; setup() takes it
        // through create, start and resume.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets instead.
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
