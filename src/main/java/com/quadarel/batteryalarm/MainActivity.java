/*
 * Main settings screen for the battery alarm. Every option row and the on/off switch writes its
 * choice into ApplicationMain.preferences, and each summary text view shows the value read back
 * from there. onCreate restores those summaries and starts the audio and monitoring services. It
 * also schedules a daily job, connects the billing client and asks an installed Redeemer app for a
 * promo claim. Purchase results, claim results and ringtone picks come back through
 * purchaseListener and onActivityResult, and each of them writes the "proAllowed" flag or the
 * sound settings. The level pickers report back through onValueChange.
 */
package com.quadarel.batteryalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.a.a.a0;
import b.a.a.a.a_2;
import b.a.a.a.b_2;
import b.a.a.a.c;
import b.a.a.a.d;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.q;
import b.a.a.a.r;
import b.a.a.a.u;
import b.a.a.a.v;
import b.a.a.a.z;
import app.alarm.ui.ClaimDoneListener;
import app.alarm.ui.DismissDialogListener;
import app.alarm.ui.PickerDialogFragment;
import app.alarm.ui.PurchaseChecker;
import app.alarm.ui.RateAppListener;
import app.alarm.ui.RedeemerDetector;
import app.alarm.ui.ResetRateListener;
import app.alarm.ui.RestartAppListener;
import app.alarm.ui.UnlockCountdown;
import app.ui.toggle.OnToggledListener;
import app.ui.toggle.ToggleView;
import common.helpers.util.AppUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.quadarel.batteryalarm.widget.LabeledSwitch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Maintenance activity of the application which is presented to user in UI. Allows to configure
 * the application and start/stop the monitoring service.
 */
public class MainActivity extends Activity implements
        View.OnClickListener, NumberPicker.OnValueChangeListener {

    public static final int defaultCode = 0;

    /** Reference to the ad view. */
    public RelativeLayout adLayout;

    /** Reference to the app switch button view. */
    public LabeledSwitch appSwitch;

    /** Reference to the volume level value text view. */
    public TextView volumeSummary;
    /** Reference to the ignore silent mode value text view. */
    public TextView silentModeSummary;
    /** Reference to the vibrate mode value text view. */
    public TextView vibrateSummary;
    /** Reference to the sound on power connected value text view. */
    public TextView soundOnPowerSummary;
    /** Reference to the above alarm level value text view. */
    public TextView aboveLevelSummary;
    /** Reference to the below alarm level value text view. */
    public TextView belowLevelSummary;
    /** Reference to the alarm tone title value text view. */
    public TextView alarmToneSummary;

    /** Reference to the sound on power connected option view. */
    public RelativeLayout soundOnPowerLayout;
    /** Reference to the vibrate option view. */
    public RelativeLayout vibrateLayout;
    /** Reference to the volume level option view. */
    public RelativeLayout volumeLevelLayout;
    /** Reference to the ignore silent mode option view. */
    public RelativeLayout ignoreSilentLayout;
    /** Reference to the above alarm level option view. */
    public RelativeLayout aboveAlarmLayout;
    /** Reference to the below alarm level option view. */
    public RelativeLayout belowAlarmLayout;
    /** Reference to the alarm tone option view. */
    public RelativeLayout alarmToneLayout;
    /** Reference to the suggestion option view. */
    public RelativeLayout suggestionLayout;
    /** Reference to the rate us option view. */
    public RelativeLayout rateUsLayout;
    /** Reference to the more apps option view. */
    public RelativeLayout moreAppsLayout;

    /**
     * Built and connected in onCreate. handlePurchase casts it to d, and both buy buttons in
     * showBuyDialog use it, so both expect onCreate to have run first.
     */
    public c billingClient = null;
    /**
     * This class only reads this list. While it is null or empty, both purchase buttons in the buy
     * dialog just close the dialog.
     */
    public List<com.android.billingclient.api.SkuDetails> skuDetails = null;
    /**
     * Handed to the d constructor in onCreate, which throws if it is null. It switches on the
     * result code in result.a; the shown comments mark 1 as cancelled and 7 as already owned.
     */
    public h purchaseListener = new h() {
        @Override
        public void a(g result, List<Purchase> purchases) {
            // Code 0 with a list first shows the thanks dialog, which stores "proAllowed" as true.
            // Each purchase is then handled in turn, so a pending purchase (state 4) overwrites
            // that flag with false afterwards.
            if (result.a == 0
                    && purchases != null) {
                showPurchaseThanks();
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (result.a == 1) {
                // The user cancelled the purchase flow.
            } else if (result.a == 7) {
                // The item is already owned.
                showPurchaseThanks();
            }
        }
    };

    /**
     * Created in onCreate with this activity. onActivityResult uses its activity as the context
     * for the claim dialog.
     */
    public RedeemerDetector claimChecker;

    /**
     * Writes the pro flag from the purchase JSON in purchase.c. For a completed purchase not yet
     * marked acknowledged, it builds acknowledge parameters from the token and passes them through
     * the d client's checks in order.
     */
    public final void handlePurchase(Purchase purchase) {
        // A purchase state of 4 in the purchase data means the purchase is pending.
        boolean purchased = purchase.c.optInt("purchaseState", 1) != 4;
        if(purchased){
            ApplicationMain.preferences.edit().putBoolean("proAllowed", true).commit();
            // A missing "acknowledged" field defaults to true, so such purchases skip the
            // acknowledge step entirely.
            if(!purchase.c.optBoolean("acknowledged", true)) {
                JSONObject purchaseData = purchase.c;
                // Takes "token" first and falls back to "purchaseToken". If neither key exists,
                // org.json yields an empty string, which the TextUtils.isEmpty branch below logs
                // and stops on.
                String token = purchaseData.optString("token", purchaseData.optString("purchaseToken"));
                if (token == null)
                    throw new IllegalArgumentException("Purchase token must be set");

                a_2 acknowledgePurchaseParams = new a_2();
                acknowledgePurchaseParams.a = token;

                // The listener has an empty body, so no acknowledge outcome is acted on in this
                // class.
                b_2
                        acknowledgePurchaseResponseListener = new b_2() {};

                d client = (d) billingClient;
                // The branches run in order and each earlier one wins. Three of them only assign
                // an r value to a local that is then dropped. Only the last posts a z task with a
                // 30000 ms limit and an a0 fallback, and it calls client.c() when f returns null.
                if (!client.b()) {
                    g acknowledgeResult = r.l;
                } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                    b.b.a.a.a.a.a_2.b("BillingClient", "Please provide a valid purchase token.");
                    g acknowledgeResult = r.i;
                } else if (!client.m) {
                    g acknowledgeResult = r.b;
                } else if (client.f(new z(client, acknowledgePurchaseParams, acknowledgePurchaseResponseListener),
                        30000L, new a0(acknowledgePurchaseResponseListener)) == null) {
                    client.c();
                }

            }
        }else{

            // A pending purchase (state 4) revokes pro access until a later update reports it as
            // completed.
            ApplicationMain.preferences.edit().putBoolean("proAllowed", false).commit();
        }
    }

    /**
     * whatToChange is the preference key the picker edits: "aboveBatteryLevel", "lowBatteryLevel"
     * or "volumeLevel". The fragment gets it under "currentpref". This activity is set as its
     * value listener, so onValueChange refreshes the summaries afterwards.
     */
    public void showLevelPicker(String whatToChange) {

        PickerDialogFragment pickerFragment = new PickerDialogFragment();

        // Set the current pref key
        Bundle eventArgs = new Bundle();
        eventArgs.putString("currentpref", whatToChange);
        pickerFragment.setArguments(eventArgs);

        pickerFragment.valueChangeListener = this;
        pickerFragment.show(getFragmentManager(), "Alarm level");
    }


    /**
     * Handles three request codes. 1138 is the Redeemer claim check started in onCreate, 999 is
     * the alarm tone picker and 998 is the power-connected sound picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the promo code claim check of the Redeemer app
        if (requestCode == 1138 && data != null) {
            String claimCode = data.getStringExtra("claimcode");
            // A missing or empty claim code leaves "proAllowed" untouched.
            if (claimCode != null && claimCode.length() > 0) {
                String savedClaimCode = ApplicationMain.preferences.getString("claimcode", "");
                SharedPreferences.Editor editor;
                // With a stored code, pro access follows a case-insensitive match. For example, a
                // stored "ABC" with a returned "abc" gives true, while a returned "XYZ" gives
                // false.
                if (savedClaimCode.length() > 0) {
                    if (!savedClaimCode.equalsIgnoreCase(claimCode)) {
                        editor = ApplicationMain.preferences.edit().putBoolean("proAllowed", false);
                    } else {
                        editor = ApplicationMain.preferences.edit().putBoolean("proAllowed", true);
                    }
                } else {
                    // First claim on this install: a non-cancelable dialog shows unlock progress,
                    // and only its Done button closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(claimChecker.activity);
                    LinearLayout claimLayout = new LinearLayout(claimChecker.activity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    claimLayout.setOrientation(LinearLayout.VERTICAL);
                    claimLayout.setLayoutParams(layoutParams);
                    claimLayout.setGravity(Gravity.CLIP_VERTICAL);
                    claimLayout.setPadding(30, 30, 30, 30);
                    TextView titleView = new TextView(claimChecker.activity);
                    titleView.setText("Redeemer promo code claim");
                    titleView.setPadding(40, 40, 40, 40);
                    titleView.setGravity(Gravity.LEFT);
                    titleView.setTextSize(20.0F);
                    TextView statusView = new TextView(claimChecker.activity);
                    statusView.setText("Unlocking Features..");
                    statusView.setAllCaps(true);
                    statusView.setTextSize(14.0F);
                    LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    statusParams.bottomMargin = 5;
                    claimLayout.addView(statusView, statusParams);
                    builder.setView(claimLayout);
                    builder.setCustomTitle(titleView);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Done", new ClaimDoneListener(claimChecker));
                    AlertDialog claimDialog = builder.create();
                    // Any exception from showing the dialog or starting the countdown is caught.
                    // The claim code is therefore still stored and pro still granted below.
                    try {
                        claimDialog.show();
                        // The countdown runs one tick per second for one more step than there are
                        // messages. With 3 messages that is 4000 ms. unlockStep is reset so the
                        // messages start from the first.
                        int stepCount = RedeemerDetector.unlockMessages.length;
                        RedeemerDetector.unlockStep = 0;
                        new UnlockCountdown(claimChecker, (stepCount + 1) * 1000, 1000L, claimLayout).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Storing the code sends every later result through the comparison branch
                    // above instead of this dialog.
                    ApplicationMain.preferences.edit().putString("claimcode", claimCode).commit();
                    editor = ApplicationMain.preferences.edit().putBoolean("proAllowed", true);
                }
                // One commit covers whichever branch chose the "proAllowed" value.
                editor.commit();
            }
        }

        // Alarm tone picker result. A URI stores it and shows its ringtone title. A null URI
        // removes the key, so onCreate and the picker fall back to the system default alarm, and
        // the summary shows "Default".
        if (resultCode == RESULT_OK && requestCode == 999) {
            final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                String uriString = uri.toString();
                String uriTitle = RingtoneManager.getRingtone(this, uri).getTitle(this);

                ApplicationMain.preferences.edit().putString("alarmtoneUri", uriString).commit();
                this.alarmToneSummary.setText(uriTitle);
            } else {
                ApplicationMain.preferences.edit().remove("alarmtoneUri").commit();
                this.alarmToneSummary.setText("Default");
            }
        } else if (resultCode == RESULT_OK && requestCode == 998) {
            final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                String uriString = uri.toString();
                String uriTitle = RingtoneManager.getRingtone(this, uri).getTitle(this);

                ApplicationMain.preferences.edit().putString("playSoundOnPowerConnected", uriString).commit();
                this.soundOnPowerSummary.setText(uriTitle);
            } else {
                ApplicationMain.preferences.edit().remove("playSoundOnPowerConnected").commit();
                this.soundOnPowerSummary.setText("NO");
            }
        }


        // The base class is called last, after every request code above has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Coloring the status and navigation bars requires FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and
        // API 21, which is why this runs only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.main_activity);

        RelativeLayout viewHeader = (RelativeLayout) findViewById(R.id.viewHeader);

        // Either way the custom header ends up visible, and the action bar is hidden whenever one
        // exists.
        if (this.getActionBar() != null) {
            viewHeader.setVisibility(View.GONE);
            this.getActionBar().hide();
        }
        viewHeader.setVisibility(View.VISIBLE);


        // The ad banner is clickable; onClick sends its id to the store listing branch.
        this.adLayout = (RelativeLayout) findViewById(R.id.viewAd);
        this.adLayout.setOnClickListener(this);


        this.appSwitch = (LabeledSwitch) findViewById(R.id.switchEnableApp);

        this.volumeSummary = (TextView) this.findViewById(R.id.txtVolumeLevelSummary);
        this.silentModeSummary = (TextView) this.findViewById(R.id.txtSilentModeActionSummary);
        this.vibrateSummary = (TextView) this.findViewById(R.id.txtVibrateSummary);
        this.soundOnPowerSummary = (TextView) this.findViewById(R.id.txtSoundOnPowerSummary);
        this.aboveLevelSummary = (TextView) this.findViewById(R.id.txtAboveLevelSummary);
        this.belowLevelSummary = (TextView) this.findViewById(R.id.txtBelowLevelTitleSummary);
        this.alarmToneSummary = (TextView) this.findViewById(R.id.txtAlarmToneTitleSummary);
        this.soundOnPowerLayout = (RelativeLayout) this.findViewById(R.id.viewSoundOnPowerCon);
        // Every option row uses this activity as its click listener, and onClick dispatches on the
        // view id.
        this.soundOnPowerLayout.setOnClickListener(this);
        this.vibrateLayout = (RelativeLayout) this.findViewById(R.id.viewVibrate);
        this.vibrateLayout.setOnClickListener(this);
        this.volumeLevelLayout = (RelativeLayout) this.findViewById(R.id.viewVolumeLevel);
        this.volumeLevelLayout.setOnClickListener(this);
        this.ignoreSilentLayout = (RelativeLayout) this.findViewById(R.id.viewIgnoreSilentMode);
        this.ignoreSilentLayout.setOnClickListener(this);
        this.alarmToneLayout = (RelativeLayout) this.findViewById(R.id.viewAlarmTone);
        this.alarmToneLayout.setOnClickListener(this);
        this.suggestionLayout = (RelativeLayout) this.findViewById(R.id.viewSuggestion);
        this.suggestionLayout.setOnClickListener(this);
        this.rateUsLayout = (RelativeLayout) this.findViewById(R.id.viewRateUs);
        this.rateUsLayout.setOnClickListener(this);
        this.moreAppsLayout = (RelativeLayout) this.findViewById(R.id.viewMoreApps);
        this.moreAppsLayout.setOnClickListener(this);
        this.aboveAlarmLayout = (RelativeLayout) this.findViewById(R.id.viewAboveAlarmLevel);
        this.aboveAlarmLayout.setOnClickListener(this);
        this.belowAlarmLayout = (RelativeLayout) this.findViewById(R.id.viewBelowAlarmLevel);
        this.belowAlarmLayout.setOnClickListener(this);
        Resources resources = this.getResources();
        this.appSwitch.setColorOff(Color.WHITE);
        this.appSwitch.setColorOn(resources.getColor(R.color.colorPrimary));
        this.appSwitch.setColorBorder(resources.getColor(R.color.colorPrimary));
        // Each toggle first commits "isAppON" and then starts or stops BatteryAlarmService to
        // match it.
        this.appSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onToggled(ToggleView toggleableView, boolean on) {
                ApplicationMain.preferences.edit().putBoolean("isAppON", on).commit();

                Intent serviceIntent = new Intent(MainActivity.this, BatteryAlarmService.class);
                if (on) {
                    // From API 26 a service started this way must call startForeground soon after,
                    // which is why startForegroundService is used there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MainActivity.this.startForegroundService(serviceIntent);
                    } else {
                        MainActivity.this.startService(serviceIntent);
                    }

                } else {
                    MainActivity.this.stopService(serviceIntent);

                }
            }
        });
        // "isAppON" defaults to true, so on a first launch the switch shows on.
        this.appSwitch.setOn(ApplicationMain.preferences.getBoolean("isAppON", true));


        // The defaults 90 and 20 here must match those in onValueChange; otherwise the summaries
        // would change after the first picker use.
        this.aboveLevelSummary.setText(ApplicationMain.preferences.getInt("aboveBatteryLevel", 90) + "");
        this.belowLevelSummary.setText(ApplicationMain.preferences.getInt("lowBatteryLevel", 20) + "");


        // The system default alarm URI can be null. The fallback is then an empty string, and the
        // summary keeps its layout text.
        Uri ringtoneUri = RingtoneManager
                .getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
        String defaultAlarmUriString = "";
        if (ringtoneUri != null) {
            defaultAlarmUriString = ringtoneUri.toString();
        }

        // A stored "alarmtoneUri" takes priority over the system default alarm.
        String alarmtoneUriString = ApplicationMain.preferences.getString("alarmtoneUri",
                defaultAlarmUriString);


        // The summary is updated only for a non-empty URI with a resolvable ringtone. Otherwise
        // the layout's own text stays.
        if (alarmtoneUriString.length() > 0) {
            Ringtone alarmTone = RingtoneManager.getRingtone(this,
                    Uri.parse(alarmtoneUriString));
            if (alarmTone != null) {
                String alarmToneTitle = alarmTone.getTitle(this);
                this.alarmToneSummary.setText(alarmToneTitle);
            }
        }


        // Volume is stored as a whole percentage, defaulting to 70, and is shown with a "%"
        // suffix.
        this.volumeSummary.setText(ApplicationMain.preferences.getInt("volumeLevel",
                70) + "%");

        if (ApplicationMain.preferences.getBoolean("alarmOnSilentMode",
                false)) {
            this.silentModeSummary.setText("YES");
        } else {
            this.silentModeSummary.setText("NO");
        }
        // The summary shows "YES" when "doNotVibrate" is true, so the label reflects that key
        // directly.
        if (ApplicationMain.preferences.getBoolean("doNotVibrate",
                false)) {
            this.vibrateSummary.setText("YES");
        } else {
            this.vibrateSummary.setText("NO");
        }
        // An empty or missing "playSoundOnPowerConnected" means the feature is off and shows "NO".
        // If a stored URI resolves to no ringtone, the summary is left unchanged.
        String soundOnPowerConnected = ApplicationMain.preferences.getString("playSoundOnPowerConnected",
                "");
        if (soundOnPowerConnected.length() > 0) {
            Ringtone audio = RingtoneManager.getRingtone(this, Uri.parse(soundOnPowerConnected));
            if (audio != null) {
                this.soundOnPowerSummary.setText(audio.getTitle(this));
            }
        } else {
            this.soundOnPowerSummary.setText("NO");
        }

        // Every launch sends the stop action to AudioService and starts BatteryAlarmService,
        // whatever the stored "isAppON" value is.
        Intent serviceIntent = new Intent(this, BatteryAlarmService.class);
        Intent stopAudio = new Intent(this, AudioService.class);
        stopAudio.setAction("action_audio_stop");

        // The stop-audio intent is sent before the monitoring service is started, on both API
        // branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(stopAudio);

            this.startForegroundService(serviceIntent);

        } else {
            this.startService(
                    stopAudio);
            this.startService(serviceIntent);
        }


        Context context = getApplicationContext();
        // Scheduling again with job id 1 replaces the existing job, so repeated launches keep a
        // single job. The period is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. Persisting
        // across reboot needs the RECEIVE_BOOT_COMPLETED permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName jobService = new ComponentName(context, SchedulingService.class);
            jobScheduler.schedule(new JobInfo.Builder(1, jobService)
                    .setPeriodic(24 * 60 * 60 * 1000)
                    .setPersisted(true)   //For ensuring that the job persists across boot.
                    .build());
        }

        // Clears any notification posted under id 708 when the screen opens.
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(708);

        // The d client is built with this listener, which is why a null one is rejected before
        // construction.
        h listener = purchaseListener;
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        d client = new d(null, this, listener);
        billingClient = client;

        // purchaseChecker receives the setup result: directly below on every non-binding path, or
        // through the q connection when binding succeeds.
        PurchaseChecker purchaseChecker = new PurchaseChecker(MainActivity.this);

        // Connect the billing client to the Play Store billing service
        connection:
        {
            // Labeled block: "break connection" after a successful bind skips the final
            // purchaseChecker.a call, because the q connection handles that path.
            g setupResult;
            // When client.b() is true, the log reports an already valid connection and no new
            // binding starts.
            if (client.b()) {
                b.b.a.a.a.a.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupResult = r.k;
            } else {
                // client.a holds the state that the log messages describe: 1 while connecting and
                // 3 once closed. Any other value starts a new bind, which sets the state to 1
                // first and resets it to 0 on failure.
                int clientState = client.a;
                if (clientState == 1) {
                    b.b.a.a.a.a.a_2.b("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    setupResult = r.d;
                } else if (clientState == 3) {
                    b.b.a.a.a.a.a_2.b("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    setupResult = r.l;
                } else {
                    client.a = 1;
                    v broadcastManager = client.d;
                    u purchasesReceiver = broadcastManager.b;
                    Context receiverContext = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The flag b_3 makes sure the purchases-updated receiver is registered only
                    // once per client.
                    if (!purchasesReceiver.b_3) {
                        receiverContext.registerReceiver(purchasesReceiver.c.b, filter);
                        purchasesReceiver.b_3 = true;
                    }
                    b.b.a.a.a.a.a_2.a("BillingClient", "Starting in-app billing setup.");
                    client.h = new q(client, purchaseChecker);
                    Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    bindIntent.setPackage("com.android.vending");
                    // Only the first resolved service is used. It must belong to the
                    // com.android.vending package and have a class name. The explicit intent then
                    // carries client.b_3 as the "playBillingLibraryVersion" extra.
                    List<ResolveInfo> services = client.f.getPackageManager().queryIntentServices(bindIntent, 0);
                    if (services != null && !services.isEmpty()) {
                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String servicePackage = serviceInfo.packageName;
                            String serviceName = serviceInfo.name;
                            String message;
                            if ("com.android.vending".equals(servicePackage) && serviceName != null) {
                                ComponentName serviceComponent = new ComponentName(servicePackage, serviceName);
                                Intent explicitIntent = new Intent(bindIntent);
                                explicitIntent.setComponent(serviceComponent);
                                explicitIntent.putExtra("playBillingLibraryVersion", client.b_3);
                                // bindService returning true means the binding was accepted. False
                                // means it was refused, and the "blocked" message is logged.
                                if (client.f.bindService(explicitIntent, client.h, Context.BIND_AUTO_CREATE)) {
                                    b.b.a.a.a.a.a_2.a("BillingClient", "Service was bonded successfully.");
                                    break connection;
                                }
                                message = "Connection to Billing service is blocked.";
                            } else {
                                message = "The device doesn't have valid Play Store.";
                            }
                            b.b.a.a.a.a.a_2.b("BillingClient", message);
                        }
                    }
                    // Every failed path ends here: the state goes back to 0 and r.c is reported to
                    // purchaseChecker.
                    client.a = 0;
                    b.b.a.a.a.a.a_2.a("BillingClient", "Billing service unavailable on device.");
                    setupResult = r.c;
                }
            }
            purchaseChecker.a(setupResult);
        }

        // Asks the installed Redeemer variant, through an intent carrying this package name,
        // whether a promo code was claimed. The answer arrives in onActivityResult under request
        // code 1138.
        claimChecker = new RedeemerDetector(this);
        // Ask an installed Redeemer app whether a promo code was claimed for this app
        Intent claimIntent = new Intent();
        claimIntent.putExtra("packageName", claimChecker.activity.getPackageName());
        // If both variants are installed, the Pro action wins because it is set last. With
        // neither, the intent has no action, and the activity starts only if resolveActivity finds
        // a handler.
        if (claimChecker.freeInstalled) {
            claimIntent.setAction("com.example.redeemerfree.claimcheck.ClaimCheckActivity");
        }
        if (claimChecker.proInstalled) {
            claimIntent.setAction("com.example.RedeemerPro.claimcheck.ClaimCheckActivity");
        }
        if (claimIntent.resolveActivity(claimChecker.packageManager) != null) {
            claimChecker.activity.startActivityForResult(claimIntent, 1138);
        }

        // The rate prompt is skipped for good once "neverSelected" or "rated" is true. Otherwise
        // the counter decides whether it appears on this launch.
        if (!ApplicationMain.preferences.getBoolean("neverSelected", false)
                && !ApplicationMain.preferences.getBoolean("rated", false)) {
            // Starting from 0, launches 1 to 3 store 1, 2 and 3 and zero the local counter, so no
            // dialog appears. Launch 4 computes 4, stores 1 and keeps 4, so the dialog shows.
            // After that it appears on every third launch.
            int counter = ApplicationMain.preferences.getInt("rateCounter", 0);
            counter++;
            if (counter > 3) {
                ApplicationMain.preferences.edit().putInt("rateCounter", 1).commit();
            } else {
                ApplicationMain.preferences.edit().putInt("rateCounter", counter).commit();
                counter = 0;
            }

            if (counter > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("Rate App").setMessage("If you like the app, please review and rate app on playstore.")
                        .setIcon(R.drawable.icn_rate_us)
                        .setPositiveButton("Rate", new RateAppListener(this)).setNegativeButton("Remind me later",
                        new ResetRateListener()).show();
            }

        }
        // Pro users never see the ad banner.
        if (AppUtils.isProVersion()) {
            this.adLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu items repeat the rate, suggestion and more-apps rows, plus an About dialog.
        switch (item.getItemId()) {
            case R.id.menuItem_About:

                final AlertDialog aboutDialog = new AlertDialog.Builder(this).create();
                LayoutInflater inflater = LayoutInflater.from(this);
                // requestWindowFeature must be called before the dialog is shown, so it comes
                // ahead of setView and show.
                aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                View viewAboutLayout = inflater.inflate(R.layout.about_layout, null);
                TextView txtOk = (TextView) viewAboutLayout.findViewById(R.id.txtOk);
                // The OK text in the inflated layout closes the dialog through
                // DismissDialogListener.
                txtOk.setOnClickListener(new DismissDialogListener(aboutDialog));
                aboutDialog.setView(viewAboutLayout);
                aboutDialog.show();
                return true;
            case R.id.menuItem_RateUs:

                AppUtils.openStoreListing(getPackageName(), this);
                return true;

            case R.id.menuItem_Suggestion:
                AppUtils.sendSuggestion(this);
                return true;
            case R.id.menuItem_moreapps:
                AppUtils.showMoreApps(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows buy pro dialog.
     */
    public void showBuyDialog() {
        // The Unlock text buys the SkuDetails at index 1 and the Tip text buys the one at index 0.
        // Each builds flow params holding a one-item list and passes them to billingClient.a with
        // this activity.
        final AlertDialog buyDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View viewBuyLayout = inflater.inflate(R.layout.dialog_buy, null);
        TextView txtClose = (TextView) viewBuyLayout.findViewById(R.id.txtClose);
        TextView txtUnlock = (TextView) viewBuyLayout.findViewById(R.id.txtUnlock);
        // Both links are underlined with UNDERLINE_TEXT_FLAG, keeping the flags already set.
        txtUnlock.setPaintFlags(txtUnlock.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtUnlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (skuDetails != null && !skuDetails.isEmpty()) {
                    b.a.a.a.f.a_2 flowParamsBuilder = new b.a.a.a.f.a_2();
                    SkuDetails details = skuDetails.get(1);
                    ArrayList<SkuDetails> skuList = new ArrayList<>();
                    skuList.add(details);
                    flowParamsBuilder.a = skuList;
                    b.a.a.a.f params = flowParamsBuilder.a();

                    billingClient.a(MainActivity.this, params);
                }
                // The dialog closes whether or not a purchase flow was started.
                buyDialog.dismiss();
            }
        });
        TextView tipTextView = (TextView) viewBuyLayout.findViewById(R.id.txtTip);
        tipTextView.setPaintFlags(tipTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (skuDetails != null && !skuDetails.isEmpty()) {
                    b.a.a.a.f.a_2 flowParamsBuilder = new b.a.a.a.f.a_2();
                    SkuDetails details = skuDetails.get(0);
                    ArrayList<SkuDetails> skuList = new ArrayList<>();
                    skuList.add(details);
                    flowParamsBuilder.a = skuList;
                    b.a.a.a.f params = flowParamsBuilder.a();

                    billingClient.a(MainActivity.this, params);
                }
                buyDialog.dismiss();
            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyDialog.dismiss();
            }
        });

        buyDialog.setView(viewBuyLayout);
        buyDialog.show();
    }

    /**
     * Shows purchase was made message.
     */
    public final void showPurchaseThanks() {
        // Writes "proAllowed" before showing the dialog, so both the success and already-owned
        // results in purchaseListener unlock. Restart goes through RestartAppListener, and Ok only
        // closes the dialog.
        ApplicationMain.preferences.edit().putBoolean("proAllowed", true).commit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Thank you for the purchase")
                .setMessage("App unlocked successfully, Please restart the app.")
                .setIcon(R.mipmap.ic_launcher).setPositiveButton("Restart",
                        new RestartAppListener(this));
        builder.setNegativeButton("Ok", null);
        builder.show();

    }

    @Override
    public void onClick(View view) {
        // Shared by the two toggle branches, which read the current flag through it before
        // flipping it.
        final SharedPreferences prefs;
        switch (view.getId()) {
            case R.id.viewAboveAlarmLevel:
                this.showLevelPicker("aboveBatteryLevel");
                break;
            case R.id.viewBelowAlarmLevel:
                this.showLevelPicker("lowBatteryLevel");
                break;
            case R.id.viewAlarmTone: {

                // Preselects the stored tone, or else the system default alarm. When neither
                // exists, the picker gets a URI parsed from an empty string. Silent is hidden and
                // all sound types are listed, so this picker's result never clears the key through
                // a null URI.
                Uri ringtoneUri = RingtoneManager.
                        getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
                String defaultAlarmUriString = ringtoneUri != null ? ringtoneUri.toString() : "";
                String alarmtoneUriString = ApplicationMain.preferences.getString("alarmtoneUri",
                        defaultAlarmUriString);
                Uri alarmToneUri = Uri.parse(alarmtoneUriString);
                Intent alarmSoundSelector = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                        "Select tone for alarm");
                alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_ALL);
                alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmToneUri);
                startActivityForResult(alarmSoundSelector, 999);
                break;
            }
            case R.id.viewVolumeLevel:
                this.showLevelPicker("volumeLevel");
                break;
            // The ad opens the store listing for the "com.example.redeemerfree" package rather
            // than this app's own.
            case R.id.viewAd:

                AppUtils.openStoreListing("com.example.redeemerfree", this);
                break;
            case R.id.viewIgnoreSilentMode:
                // Pro only: flips "alarmOnSilentMode", then reads it back to set the summary.
                // Non-pro users get the buy dialog instead.
                if (AppUtils.isProVersion()) {
                    prefs = ApplicationMain.preferences;
                    boolean ignoringSilentMode = prefs.getBoolean("alarmOnSilentMode",
                            false);
                    ApplicationMain.preferences
                            .edit().putBoolean("alarmOnSilentMode", !ignoringSilentMode).commit();
                    if (ApplicationMain.preferences.getBoolean("alarmOnSilentMode",
                            false)) {
                        this.silentModeSummary.setText("YES");
                    } else {
                        this.silentModeSummary.setText("NO");
                    }
                } else {
                    showBuyDialog();
                }
                break;
            case R.id.viewVibrate:
                // Not pro gated: flips "doNotVibrate" and shows the stored value as YES or NO.
                prefs = ApplicationMain.preferences;
                boolean doNotvibrate = prefs.getBoolean("doNotVibrate", false);
                ApplicationMain.preferences
                        .edit().putBoolean("doNotVibrate", !doNotvibrate).commit();
                if (ApplicationMain.preferences.getBoolean("doNotVibrate", false)) {
                    this.vibrateSummary.setText("YES");
                } else {
                    this.vibrateSummary.setText("NO");
                }
                break;
            case R.id.viewSoundOnPowerCon:
                // Pro only. Silent is offered here, so choosing it returns a null URI, which the
                // 998 branch treats as turning the feature off.
                if (AppUtils.isProVersion()) {
                    Uri ringtoneUri = RingtoneManager.
                            getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
                    String defaultAlarmUriString = ringtoneUri != null ? ringtoneUri.toString() : "";
                    String alarmtoneUriString = ApplicationMain.preferences.getString("playSoundOnPowerConnected",
                            defaultAlarmUriString);
                    Uri alarmToneUri = Uri.parse(alarmtoneUriString);
                    Intent alarmSoundSelector = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                            "Select tone for alarm");
                    alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                    alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_ALARM);
                    alarmSoundSelector.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmToneUri);
                    startActivityForResult(alarmSoundSelector, 998);
                } else {
                    showBuyDialog();
                }
                break;
            case R.id.viewSuggestion:
                AppUtils.sendSuggestion(this);
                break;
            case R.id.viewRateUs:
                // Opens the store listing for this app's own package, the same as the Rate Us menu
                // item.
                String packageName = this.getPackageName();
                AppUtils.openStoreListing(packageName, this);
                break;
            case R.id.viewMoreApps:
                AppUtils.showMoreApps(this);
                break;

        }
    }


    /**
     * The NumberPicker arguments are ignored. All three summaries are reread from preferences, so
     * they show whatever has been stored when this runs, with the same defaults as onCreate.
     */
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {


        this.aboveLevelSummary.setText(ApplicationMain.preferences.getInt("aboveBatteryLevel", 90) + "");
        this.belowLevelSummary.setText(ApplicationMain.preferences.getInt("lowBatteryLevel", 20) + "");
        this.volumeSummary.setText(ApplicationMain.preferences.getInt("volumeLevel",
                70) + "%");

    }

}
