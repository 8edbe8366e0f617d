/*
 * Hosts the native game in a NativeActivity and connects it to Android services: it loads the
 * native library, wires BillingHelper to purchase handlers, and relays Play Games sign-in and
 * saved-game snapshots to native code. Lifecycle methods keep billing state, immersive mode and
 * orientation tracking current. The show and hide methods post numbered MainActivityUiRunnable
 * jobs to the UI thread for the loading popup. Snapshots are opened through PlayGames, kept open
 * in snapshotCache by unique name and written back with commitAndClose. The static forward methods
 * let separate callback objects reach the private handlers, and native code gets the main snapshot
 * bytes through applyMainSnapshot.
 */
package com.zalvotia.blueattack;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.HashMap;
import java.util.zip.CRC32;

import snapshotcallbacks.PendingSnapshotOperation;
import snapshotstrategies.ConflictResolutionStrategy;
import taskcallbacks.TaskCompletionListener;

public class MainActivity
extends NativeActivity
implements ProviderInstaller.ProviderInstallListener {
    /**
     * Name of the single save slot used by loadMainSnapshot and writeMainSnapshot.
     */
    private static final String SNAPSHOT_NAME = "BlueAttackSaveFile_v1";
    public static final String TAG = "BlueAttack";
    /**
     * Request code for the provider-install error dialog; onActivityResult matches it to schedule
     * a retry in onPostResume.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    LinearLayout mainLayout;
    /**
     * Display rotation as returned by getRotation, read in initOrientation and sent to native
     * code.
     */
    int mCurrRotation;
    RelativeLayout loadingContainer;
    LinearLayout loadingErrorContainer;
    /**
     * True when the try-sign-in preference key is absent; it is passed to native code in onCreate.
     */
    private boolean shouldTryManualGooglePlayGamesSignIn;
    /**
     * Set when the provider error dialog returns; onPostResume consumes it and retries the
     * install.
     */
    private boolean retryProviderInstall;
    PopupWindow _popupWindow;
    /**
     * True between onResume and onPause.
     */
    boolean isRunning;
    TextView _label;
    OrientationEventListener mOrientationEventListener;
    SnapshotsClient.SnapshotConflict currentConflict;
    /**
     * Mirrors whether the saved-purchase key exists; savePurchaseState updates it before
     * persisting.
     */
    private boolean hasSavedPurchase;
    /**
     * Two separate PurchaseVerifiedHandler instances, one per callback type; onCreate hands both
     * to BillingHelper.
     */
    private final PurchaseVerificationCallback purchaseVerificationCallback = new PurchaseVerifiedHandler(this);
    private final InAppPurchaseAvailableCallback inAppPurchaseAvailableCallback = new PurchaseVerifiedHandler(this);
    /**
     * Built once by createLoadingScreen and reused afterwards; while it is null, every is-showing
     * check returns false.
     */
    PopupWindow loadingScreen;
    /**
     * Open snapshots by unique name. An entry is added on a successful open and removed before
     * reopening or committing, so writeSnapshot only reuses a snapshot that has not been committed
     * since it was opened.
     */
    private HashMap<String, Snapshot> snapshotCache = new HashMap();

    // Keeps retrying to load the native library for up to a minute before giving up.
    static {
        long startTime = System.currentTimeMillis();
        boolean loaded = false;
        while (!loaded) {
            try {
                System.loadLibrary("blueattack");
                loaded = true;
            }
            catch (UnsatisfiedLinkError e) {
                // Time is measured from the first attempt; after 60000 ms the last
                // UnsatisfiedLinkError propagates out of class initialization, and the activity
                // class cannot be used.
                if (System.currentTimeMillis() - startTime >= 60000L) {
                    throw e;
                }
                Log.e("BlueAttack", "Unable to load blue attack. Retrying", e);
            }
        }
    }

    static native void nativeCacheErrorResponse(boolean retry);

    /**
     * Implemented in the native library; it takes the server bytes first and the client bytes
     * second and returns the merged bytes.
     */
    private static native byte[] nativeResolveDataConflict(byte[] first, byte[] second);

    private static native void nativeSetSnapshotData(byte[] data);

    static native void nativeOnPurchaseVerifiedResult(boolean purchased, boolean verified);

    static native void nativeSetGooglePlayGamesAuthenticated(boolean authenticated);

    public static native void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public static native void nativeSetShouldTryManualPlayGamesSignIn(boolean shouldTry);

    static native void nativeSetRotation(int rotation);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs asynchronously; the outcome arrives at onProviderInstalled or
        // onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this);
        // Instant apps skip the preference read, so both flags keep their false defaults and
        // native code is not told them here.
        if (!InstantApps.isInstantApp(this.getApplicationContext())) {
            this.checkSharedPreferances();
            // The verified argument is false because only the saved preference backs the purchase
            // at this point.
            MainActivity.nativeOnPurchaseVerifiedResult(this.hasSavedPurchase, false);
            MainActivity.nativeSetShouldTryManualPlayGamesSignIn(this.shouldTryManualGooglePlayGamesSignIn);
        }
        BillingHelper billingHelper = BillingHelper.getInstance();
        PurchaseVerificationCallback incomingVerificationCallback = this.purchaseVerificationCallback;
        InAppPurchaseAvailableCallback incomingInAppPurchaseCheckListener = this.inAppPurchaseAvailableCallback;
        // Both listeners are set under the helper's lock and before initializeClient, so connection
        // results find them in place.
        synchronized (billingHelper) {
            billingHelper.context = this.getApplicationContext();
            billingHelper.purchaseVerificationCallback = incomingVerificationCallback;
            billingHelper.inAppPurchaseAvailableCallback = incomingInAppPurchaseCheckListener;
        }
        BillingHelper.getInstance().initializeClient();
        this.mainLayout = new LinearLayout(this);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        // The empty LinearLayout is the anchor view that createLoadingScreen shows the popup
        // against.
        this.setContentView(this.mainLayout, layoutParams);
        this.setImmersiveSticky();
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new ImmersiveModeListener(this));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.saveIconToCache();
        // The authentication task goes to ActivityCallbackBridge; forwardOnCreate is the entry
        // that passes such a task to handleAuthenticationResult.
        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(new ActivityCallbackBridge(this));
    }

    /**
     * Tests only whether each key exists, never its value: any stored purchase value counts as a
     * purchase, and any value under the try-sign-in key, false included, turns manual sign-in off.
     */
    private void checkSharedPreferances() {
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        boolean bl = sharedPref.contains(this.getString(R.string.saved_purchase_key));
        this.hasSavedPurchase = bl;
        boolean bl2 = sharedPref.contains(this.getString(R.string.saved_try_sign_in_key));
        this.shouldTryManualGooglePlayGamesSignIn = !bl2;
    }

    /**
     * Called from every onResume, so each resume creates a fresh RotationListener; onPause
     * disables the current one.
     */
    private void initOrientation() {
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        this.mCurrRotation = wm.getDefaultDisplay().getRotation();
        MainActivity.nativeSetRotation(this.mCurrRotation);
        this.mOrientationEventListener = new RotationListener(this, this);
        // On devices that cannot detect orientation, the listener stays disabled and native code
        // keeps the rotation sent above.
        if (this.mOrientationEventListener.canDetectOrientation()) {
            this.mOrientationEventListener.enable();
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onPause() {
        super.onPause();
        this.isRunning = false;
        if (this.mOrientationEventListener != null) {
            this.mOrientationEventListener.disable();
        }
    }

    public void onResume() {
        super.onResume();
        this.isRunning = true;
        // Purchases are queried again on every resume, so purchase state is refreshed each time
        // the game returns to the foreground.
        BillingHelper.getInstance().queryPurchases();
        this.setImmersiveSticky();
        this.initOrientation();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onStop() {
        super.onStop();
        // Dismissing keeps the instance in loadingScreen, so a later createLoadingScreen call
        // finds it non-null and does nothing.
        if (this.loadingScreen != null) {
            this.loadingScreen.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to native code first; request code 1 also marks the provider install
        // for a retry in onPostResume.
        MainActivity.nativeOnActivityResult(this, requestCode, resultCode, data);
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            this.retryProviderInstall = true;
        }
    }

    /**
     * MainActivityUiRunnable job codes used here: 0 from showUI, 1 to show the loading screen, 2
     * to hide it and 3 for the cache error.
     */
    public void showLoadingScreen() {
        this.runOnUiThread(new MainActivityUiRunnable(this, 1));
    }

    /**
     * Builds and shows the popup only on the first call; it must run on the UI thread and after
     * onCreate has set mainLayout, which anchors the popup.
     */
    final void createLoadingScreen() {
        if (this.loadingScreen == null) {
            LayoutInflater layoutInflater = (LayoutInflater)this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.loading_screen, null);
            this.loadingContainer = (RelativeLayout)layout.findViewById(R.id.loadingContainer);
            this.loadingErrorContainer = (LinearLayout)layout.findViewById(R.id.errorContainer);
            // The ship image, the loading container and each direct child of the container are all
            // drawn with additive blending.
            this.setBlendModeToAdd(layout.findViewById(R.id.ship_image));
            this.setLoadingContainerBlendModes();
            this.loadingScreen = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.loadingScreen.showAtLocation(this.mainLayout, Gravity.CENTER, 0, 0);
            this.loadingScreen.update();
            Button retryButton = (Button)this.loadingErrorContainer.findViewById(R.id.retryButton);
            Button continueButton = (Button)this.loadingErrorContainer.findViewById(R.id.continueButton);
            // The integer given to CacheErrorClickListener tells retry (1) from continue (0); a
            // button missing from the layout is left without a listener.
            if (retryButton != null) {
                retryButton.setOnClickListener(new CacheErrorClickListener(1));
            }
            if (continueButton != null) {
                continueButton.setOnClickListener(new CacheErrorClickListener(0));
            }
        }
    }

    public void hideLoadingScreen() {
        this.runOnUiThread(new MainActivityUiRunnable(this, 2));
    }

    public void showCacheInitializationError() {
        this.runOnUiThread(new MainActivityUiRunnable(this, 3));
    }

    public boolean isPopupShowing() {
        return this.loadingScreen != null && this.loadingScreen.isShowing();
    }

    public boolean isLoadingScreenShowing() {
        // Both containers sit in the same popup, so the visibility of each decides which screen
        // counts as showing.
        return this.loadingContainer != null && this.isPopupShowing() && this.loadingContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isErrorScreenShowing() {
        return this.loadingErrorContainer != null && this.isPopupShowing() && this.loadingErrorContainer.getVisibility() == View.VISIBLE;
    }

    final File getCachedImagesDir() {
        return new File(this.getApplicationContext().getCacheDir(), "images");
    }

    public void showUI() {
        if (this._popupWindow != null) {
            return;
        }
        this.runOnUiThread(new MainActivityUiRunnable(this, 0));
    }

    public void updateFPS(float fps) {
        // No job is posted until _label exists, so FPS values reported before then are dropped.
        if (this._label == null) {
            return;
        }
        this.runOnUiThread(new FpsTextUpdater(this, fps));
    }

    private void saveIconToCache() {
        File cachedIcon = this.getCachedIconFile();
        // The icon is written only when images/icon.jpg is absent; the app cache directory can be
        // cleared, and then the next onCreate writes it again.
        if (!cachedIcon.exists()) {
            // The file is written on its own thread, off the UI thread.
            IconCacheWriter iconWriteThread = new IconCacheWriter(this, cachedIcon);
            iconWriteThread.start();
        }
    }

    final void savePurchaseState(boolean hasSavedPurchase) {
        // The field changes at once; the preference write happens on a separate PurchaseStateSaver
        // thread and is skipped for instant apps.
        this.hasSavedPurchase = hasSavedPurchase;
        if (!InstantApps.isInstantApp(this.getApplicationContext())) {
            PurchaseStateSaver thread = new PurchaseStateSaver(this, hasSavedPurchase);
            thread.start();
        }
    }

    /**
     * A hardware layer with an ADD-mode paint makes the view's layer add its colors to what lies
     * beneath it when composited.
     */
    private void setBlendModeToAdd(View view) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setLayerPaint(paint);
    }

    private void setLoadingContainerBlendModes() {
        if (this.loadingContainer != null) {
            this.setBlendModeToAdd(this.loadingContainer);
            // Only direct children get their own additive layer.
            for (int i = 0; i < this.loadingContainer.getChildCount(); ++i) {
                this.setBlendModeToAdd(this.loadingContainer.getChildAt(i));
            }
        }
    }

    /**
     * Requires loadingContainer, so createLoadingScreen must have run first; each of the four blob
     * images gets its own animation resource.
     */
    final void startAnimation() {
        ImageView animatedObject = (ImageView)this.loadingContainer.findViewById(R.id.blob_image1);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        ImageView animatedObject2 = (ImageView)this.loadingContainer.findViewById(R.id.blob_image2);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.loading_animation2);
        ImageView animatedObject3 = (ImageView)this.loadingContainer.findViewById(R.id.blob_image3);
        Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.loading_animation3);
        ImageView animatedObject4 = (ImageView)this.loadingContainer.findViewById(R.id.blob_image4);
        Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.loading_animation4);
        animatedObject.startAnimation(animation1);
        animatedObject2.startAnimation(animation2);
        animatedObject3.startAnimation(animation3);
        animatedObject4.startAnimation(animation4);
    }

    public void setImmersiveSticky() {
        // The combined flag value replaces any flags set before on the decor view.
        int uiOptions = 5894;
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void onProviderInstalled() {
        Log.i("BlueAttack", "ProviderInstaller up-to-date!");
    }

    final void onProviderInstallerNotAvailable() {
        Log.e("BlueAttack", "ProviderInstaller could not be updated!");
    }

    /**
     * User-resolvable errors show a dialog with request code 1, whose result reaches
     * onActivityResult and sets retryProviderInstall; any other error is only logged.
     */
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            availability.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE, new ProviderInstallCancelListener(this));
        } else {
            this.onProviderInstallerNotAvailable();
        }
    }

    public void onPostResume() {
        super.onPostResume();
        if (this.retryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // The flag is cleared after every post-resume, so one dialog result triggers at most one
        // retry.
        this.retryProviderInstall = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private static byte[] resolveDataConflict(byte[] server, byte[] client) {
        byte[] mergedSnapshot = MainActivity.nativeResolveDataConflict(server, client);
        return mergedSnapshot;
    }

    private void applyMainSnapshot(SnapshotHandler callback, Snapshot snapshot) {
        // readSnapshotData returns null when reading fails, and that null is still passed to
        // native code before the callback runs.
        byte[] snapshotData = this.readSnapshotData(snapshot);
        MainActivity.nativeSetSnapshotData(snapshotData);
        if (callback != null) {
            callback.onSnapshotReady(snapshot);
        }
    }

    private byte[] readSnapshotData(Snapshot snapshot) {
        // readFully returns the whole contents; any exception is logged and turned into a null
        // result.
        try {
            byte[] snapshotData = snapshot.getSnapshotContents().readFully();
            return snapshotData;
        }
        catch (Exception e) {
            Log.e("BlueAttack", "Failed to read snapshot data: " + e);
            return null;
        }
    }

    /**
     * Wrapper that lets forwardLoadSnapshot reach loadSnapshot with a PendingSnapshotOperation as
     * the callback.
     */
    private void loadSnapshotDirect(String snapshotName, PendingAction pendingAction, SnapshotHandler callback) {
        this.loadSnapshot(snapshotName, pendingAction, callback);
    }

    private void handleSnapshotOpened(String snapshotName, PendingAction pendingAction, SnapshotHandler callback, Task task) {
        if (task.isSuccessful()) {
            SnapshotsClient.DataOrConflict dataOrConflict = (SnapshotsClient.DataOrConflict)task.getResult();
            // Built with 2 and passed to handleDataOrConflict as its pendingOperation, with
            // isMainStorage false on this path.
            PendingSnapshotOperation pendingSnapshotOperation = new PendingSnapshotOperation(this, snapshotName, pendingAction, 2);
            this.handleDataOrConflict(false, dataOrConflict, pendingAction, pendingSnapshotOperation, callback);
        } else {
            Log.e("BlueAttack", "Failed to open snapshot: " + task.getException());
            // On failure the callback still runs with null, so the caller learns that no snapshot
            // is available.
            if (callback != null) {
                callback.onSnapshotReady(null);
            }
        }
    }

    private void handleAuthenticationResult(Task task) {
        // Only a successful task whose result reports authenticated counts; a failed task and an
        // unauthenticated result both set the native flag to false.
        if (task.isSuccessful() && ((AuthenticationResult)task.getResult()).isAuthenticated()) {
            MainActivity.nativeSetGooglePlayGamesAuthenticated(true);
            // Passes no follow-up handler, so the main snapshot is loaded with nothing waiting on
            // it.
            this.loadMainSnapshot(null);
        } else {
            MainActivity.nativeSetGooglePlayGamesAuthenticated(false);
        }
    }

    private void loadMainSnapshotForWrite(SnapshotHandler pendingOperation) {
        this.loadMainSnapshot(pendingOperation);
    }

    private void writeSnapshotCallback(byte[] snapshotData, ResultHandler callback, Snapshot snapshot) {
        this.writeSnapshotData(snapshot, snapshotData, callback);
    }

    private static void handleCommitResult(ResultHandler callback, Task task) {
        if (!task.isSuccessful()) {
            Log.e("BlueAttack", "GPG Commit failed", task.getException());
        } else {
            Log.i("BlueAttack", "GPG Saved snapshot");
        }
        // The callback runs with null whether or not the commit succeeded; only the log records
        // the outcome.
        if (callback != null) {
            callback.onResult(null);
        }
    }

    public void signInToGooglePlayGames() {
        PlayGames.getGamesSignInClient(this).signIn().addOnCompleteListener(new PurchaseVerifiedHandler(this));
    }

    /**
     * Reuses a cached open snapshot when one exists; otherwise the pending write goes to
     * pendingOperation through onResult, and that handler is left to open the snapshot.
     */
    public void writeSnapshot(String filename, byte[] data, ResultHandler pendingOperation) {
        // Built with 1; it carries the data and the caller's handler.
        PendingSnapshotOperation pendingWrite = new PendingSnapshotOperation(this, data, pendingOperation, 1);
        Snapshot snapshot = this.snapshotCache.get(filename);
        if (snapshot == null) {
            pendingOperation.onResult(pendingWrite);
        } else {
            pendingWrite.onSnapshotReady(snapshot);
        }
    }

    /**
     * Each static forward method only passes its arguments through to a private or instance
     * handler, so callback classes can reach this activity.
     */
    public static void forwardOnCreate(MainActivity activity, Task task) {
        activity.handleAuthenticationResult(task);
    }

    public static void forwardWriteSnapshotData(ResultHandler resultHandler, Task task) {
        MainActivity.handleCommitResult(resultHandler, task);
    }

    public static void forwardWriteSnapshot(MainActivity activity, byte[] data, ResultHandler resultHandler, Snapshot snapshot) {
        activity.writeSnapshotCallback(data, resultHandler, snapshot);
    }

    public static void forwardSnapshotOpened(MainActivity activity, String snapshotFile, PendingAction pendingAction, SnapshotHandler callback, Task task) {
        activity.handleSnapshotOpened(snapshotFile, pendingAction, callback, task);
    }

    public static void forwardLoadSnapshot(MainActivity mainActivity, String snapshotFile, PendingAction pendingAction, PendingSnapshotOperation playStorageWriter) {
        mainActivity.loadSnapshotDirect(snapshotFile, pendingAction, playStorageWriter);
    }

    public void loadMainSnapshot(SnapshotHandler pendingOperation) {
        // Opens the main slot with a ConflictResolutionStrategy built with 7 and an EventStoreTask
        // built with 0 that wraps pendingOperation.
        this.loadSnapshot(SNAPSHOT_NAME, new ConflictResolutionStrategy(7), new EventStoreTask(0, this, pendingOperation));
    }

    public static void forwardWriteMainSnapshot(MainActivity activity, PendingSnapshotOperation pendingOperation) {
        activity.loadMainSnapshotForWrite(pendingOperation);
    }

    public void writeMainSnapshot(byte[] data) {
        // ActivityCallbackBridge receives the pending write when no open main snapshot is cached.
        this.writeSnapshot(SNAPSHOT_NAME, data, new ActivityCallbackBridge(this));
    }

    public static void forwardLoadMainSnapshot(MainActivity activity, SnapshotHandler pendingOperation, Snapshot snapshot) {
        activity.applyMainSnapshot(pendingOperation, snapshot);
    }

    private void writeSnapshotData(Snapshot snapshot, byte[] data, ResultHandler pendingOperation) {
        // A null snapshot, missing contents or a failed writeBytes only logs and returns, without
        // committing or calling pendingOperation.
        if (snapshot == null || snapshot.getSnapshotContents() == null || !snapshot.getSnapshotContents().writeBytes(data)) {
            Log.e("BlueAttack", "GPG Failed to writeBytes");
            return;
        }
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(this);
        // commitAndClose closes the snapshot, so its cache entry is dropped first and the next
        // write has to open it again.
        this.snapshotCache.remove(snapshot.getMetadata().getUniqueName());
        Task commitTask = snapshotsClient.commitAndClose(snapshot, metadataChange);
        // The commit task goes to a TaskCompletionListener built with 2; forwardWriteSnapshotData
        // is the entry that passes such a task to handleCommitResult.
        commitTask.addOnCompleteListener(new TaskCompletionListener(pendingOperation, 2));
    }

    public void loadSnapshot(String snapshotFile, PendingAction pendingAction, SnapshotHandler callback) {
        // Any cached snapshot of this name is dropped before reopening, so the cache holds only
        // the result of the newest open.
        this.snapshotCache.remove(snapshotFile);
        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(this);
        // true creates the snapshot if it does not exist; 3 is the conflict policy passed to open.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> openSnapshotTask = snapshotsClient.open(snapshotFile, true, 3);
        // CursorQueryTask gets the open result with the name, action and callback;
        // forwardSnapshotOpened passes these on to handleSnapshotOpened.
        openSnapshotTask.addOnCompleteListener(new CursorQueryTask(this, snapshotFile, pendingAction, callback));
    }

    // Folds the four 16-bit parts of the CRC32 value into a single 16-bit checksum.
    public String crc(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long crc = crc32.getValue();
        // CRC32 values fit in 32 bits, so the two upper parts are zero. For example, 0x12345678
        // gives 0x5678 + 0x1234 = 0x68ac, while 0xffffffff gives 0x1fffe, which the mask cuts to
        // fffe. toHexString writes lowercase digits without leading zeros.
        return Long.toHexString((crc & 65535L) + (crc >> 16 & 65535L) + (crc >> 32 & 65535L) + (crc >> 48 & 65535L) & 65535L);
    }

    public File getCachedIconFile() {
        return new File(this.getCachedImagesDir(), "icon.jpg");
    }

    /**
     * On a conflict only an error is logged and the callback is never called.
     */
    public void handleDataOrConflict(boolean isMainStorage, SnapshotsClient.DataOrConflict<Snapshot> res, PendingAction pendingAction, ResultHandler pendingOperation, SnapshotHandler callback) {
        if (res.isConflict()) {
            Log.e("BlueAttack", "Conflict should not be found when resolution strategy is not manual!");
        } else {
            Snapshot snapshot = res.getData();
            // The snapshot stays open in snapshotCache under its unique name, so writeSnapshot can
            // write to it without reopening.
            this.snapshotCache.put(snapshot.getMetadata().getUniqueName(), snapshot);
            Log.i("BlueAttack", "GPG Loaded snapshot: " + snapshot.getMetadata().getUniqueName());
            if (callback != null) {
                callback.onSnapshotReady(snapshot);
            }
        }
    }
}
