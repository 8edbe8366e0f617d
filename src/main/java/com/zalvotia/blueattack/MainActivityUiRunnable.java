/*
 * Runs one of four user interface actions on MainActivity, chosen by an action code. Action 0
 * shows the FPS popup, 1 shows the loading view, 2 dismisses the loading popup, and any other code
 * shows the cache error view. The loading and error views share one popup, loadingScreen, built by
 * createLoadingScreen, and only their containers' visibility changes. Dismissal clears the popup
 * and both container fields, so the next show rebuilds them. All actions except 2 do nothing while
 * isRunning is false. The runnable touches views, so it must run on the UI thread.
 */
package com.zalvotia.blueattack;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.common.wrappers.InstantApps;

/**
 * Runs one of MainActivity's user interface actions, chosen by the action code.
 */
public final class MainActivityUiRunnable implements Runnable {
    public final MainActivity activity;
    public final int action;
    /**
     * Arguments come in the order activity, then action.
     */
    public MainActivityUiRunnable(MainActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TextView textView;

        switch (action) {
            case 0: {
                MainActivity mainActivity = this.activity;
                if (mainActivity.isRunning) {
                    View inflate = ((LayoutInflater) mainActivity.getBaseContext().getSystemService(
                            "layout_inflater")).inflate(R.layout.fps_view, null);
                    // -2 is WRAP_CONTENT for both width and height.
                    PopupWindow popupWindow = new PopupWindow(inflate, -2, -2);
                    mainActivity._popupWindow = popupWindow;
                    // Gravity 51 is TOP|LEFT (48 + 3), which pins the popup to the top-left corner
                    // of mainLayout.
                    popupWindow.showAtLocation(mainActivity.mainLayout, 51,
                            0, 0);
                    mainActivity._popupWindow.update();
                    // FpsTextUpdater writes into this label later, so frame-rate updates have no
                    // target until this action has run.
                    mainActivity._label = (TextView) inflate.findViewById(R.id.textViewFPS);
                    return;
                }
                return;
            }
            case 1: {
                MainActivity mainActivity2 = this.activity;
                if (mainActivity2.isRunning) {

                    // The lines after this dereference loadingContainer and loadingErrorContainer,
                    // so createLoadingScreen must fill those fields as well as loadingScreen.
                    if (mainActivity2.loadingScreen == null) {
                        Log.i("BlueAttack", "Creating loading screen");
                        mainActivity2.createLoadingScreen();
                    }

                    // The loading view is shown and the error view hidden within the same shared
                    // popup.
                    mainActivity2.loadingContainer.setVisibility(View.VISIBLE);
                    mainActivity2.loadingErrorContainer.setVisibility(View.GONE);

                    // The popup is shown only if it is not already up, so repeated calls just
                    // reset visibility. Gravity 17 centres it.
                    if (!mainActivity2.isPopupShowing()) {
                        Log.i("BlueAttack", "Loading screen is not showing, show it now");
                        mainActivity2.loadingScreen.showAtLocation(mainActivity2.mainLayout, 17,
                                0, 0);
                        mainActivity2.loadingScreen.update();
                    }
                    // Runs every time this action runs, including when the popup was already
                    // showing.
                    mainActivity2.startAnimation();
                    return;
                }
                return;
            }
            case 2: {
                MainActivity mainActivity3 = this.activity;
                // Clearing all three fields makes the next show action rebuild the popup through
                // createLoadingScreen.
                if (mainActivity3.loadingScreen != null) {
                    mainActivity3.loadingScreen.dismiss();
                    mainActivity3.loadingScreen = null;
                    mainActivity3.loadingContainer = null;
                    mainActivity3.loadingErrorContainer = null;

                    Log.i("BlueAttack", "MainActivity Loading screen should be hidden");
                    return;
                }

                Log.e("BlueAttack", "MainActivity Unable to hide null loading screen");
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                if (mainActivity.isRunning) {

                    if (mainActivity.loadingScreen == null) {
                        Log.i("BlueAttack", "Creating cache initialization error screen");
                        mainActivity.createLoadingScreen();
                    }

                    // Installed apps get the installable variant of the error text, while instant
                    // apps keep the layout's default text. A missing text view is skipped.
                    if (!InstantApps.isInstantApp(mainActivity.getApplicationContext())) {
                        textView = (TextView) mainActivity.loadingErrorContainer
                                .findViewById(R.id.textViewLoadingError);
                        if (textView != null) {
                            textView.setText(R.string.loading_error_installable);
                        }
                    }
                    // Switches the shared popup from the loading view to the error view.
                    mainActivity.loadingContainer.setVisibility(View.GONE);
                    mainActivity.loadingErrorContainer.setVisibility(View.VISIBLE);
                    // When the popup is already showing, only the view swap above takes effect.
                    if (!mainActivity.isPopupShowing()) {
                        Log.i("BlueAttack", "Loading screen is not showing, show it now");
                        mainActivity.loadingScreen.showAtLocation(mainActivity.mainLayout, 17, 0,
                                0);
                        mainActivity.loadingScreen.update();
                        return;
                    }

                }
                return;
            }
        }

    }
}
