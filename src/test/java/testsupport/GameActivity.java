/*
 * Forwards each lifecycle, activity-result and permission-result callback to the BnSmallSdk
 * instance, always after the super call, so the SDK follows the Activity's own state. SdkExample
 * builds it with Robolectric and moves it through pause, stop, restart and resume.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltano.bnsmallsdk.small.BnSmallSdk;

/**
 * A game's Activity as the SDK asks a host to write it: every lifecycle call is handed on.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first, so the Activity is already created when the SDK receives it.
        BnSmallSdk.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BnSmallSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BnSmallSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BnSmallSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BnSmallSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BnSmallSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on results of Activities started from this one, with their codes and data
        // unchanged.
        BnSmallSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers reach the SDK with the same request code and arrays.
        BnSmallSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
