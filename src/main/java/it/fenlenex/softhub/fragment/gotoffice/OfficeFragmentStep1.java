/*
 * Runs a 30-second window in which the fragment finds a fixed Bluetooth module, connects to it
 * through a bound ATService, and lets one press-and-release of a button send relay commands before
 * moving on to OfficeFragmentStep2. The lifecycle drives it: onCreateView builds the views and
 * starts the countdown, onStart binds the service, and onResume registers the discovery receiver
 * and starts a chain of adapter, permission, paired-device and discovery steps, which onStop
 * undoes. Connection states come back through mStateConnectionBtHandler, which toggles the
 * searching popup and records the connection in statusFlag. On connect it sends the password and
 * closes four relays in turn. When the countdown ends it unregisters the receiver, stops discovery
 * and unbinds, and onResume then no longer restarts the search.
 */
package it.fenlenex.softhub.fragment.gotoffice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.at.command.ATCommandOutput;
import it.fenlenex.softhub.at.io.ATService;
import it.fenlenex.softhub.at.io.ATServiceConnection;
import it.fenlenex.softhub.utility.AlertPopupCustom;
import it.fenlenex.softhub.utility.Constants;

import java.util.ArrayList;
import java.util.Set;

/**
 * Acts as the listener for its own error popup and for the back and cancel views. All Bluetooth
 * and service state lives in instance fields shared by the lifecycle callbacks, the broadcast
 * receiver and the state handler.
 */
public class OfficeFragmentStep1 extends Fragment implements AlertPopupCustom.DialogClick, View.OnClickListener {

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static OfficeFragmentStep1 newInstance() {
        final OfficeFragmentStep1 fragment = new OfficeFragmentStep1();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private ConstraintLayout fragStep1Validator;
    private ConstraintLayout fragStep1Connector;
    private ConstraintLayout linkingPopup;
    private AppCompatButton linkBtn;
    private AppCompatButton delBtn;
    private AppCompatImageView headerImg0;
    private AppCompatImageView headerImg;
    /**
     * Delay between retries in live while the service is not yet bound.
     */
    private final int HANDLER_TIME_REQUEST = 1000;
    /**
     * Tick interval of the countdown, so onTick runs about once a second.
     */
    private final int HANDLER_COUNTDOWN = 1 * 1000;
    /**
     * Total search window of the countdown; when it elapses, onFinish tears the search down.
     */
    private final int HANDLER_MAX_COUNTDOWN = 30 * 1000;
    /**
     * Denominator shown on the cancel button; with a 30 000 ms window and 1 000 ms ticks, the
     * shown counter climbs from 0 toward 30.
     */
    private final int HANDLER_COUNT_30 = 30;

    /**
     * DELAY_RELE is the gap between the relay-on and relay-off commands of one button press;
     * DELAY_CLOSE_RELE spaces the four relay-off commands sent after connecting.
     */
    private final int DELAY_START = 100, DELAY_RELE = 500, DELAY_CLOSE_RELE = 50;
    /**
     * The request codes let onActivityResult and onRequestPermissionsResult tell the
     * enable-Bluetooth prompt and the location permission prompt apart.
     */
    private final int REQUEST_ENABLE_BT = 4444;
    private final int REQUEST_LOCATION_ENABLE_CODE = 5555;
    /**
     * Set by startAllDinamics on each resume; stays null on a device without Bluetooth, and
     * several methods check for that.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * foundDevice records that the target address was matched in the current round, so the end of
     * discovery does not start another search; resultCancelled records that the user refused
     * Bluetooth or location, so later resumes stop prompting.
     */
    private boolean foundDevice = false, resultCancelled = false;
    /**
     * Address of the target module once matched; the pairing branch of the receiver only answers
     * this address, and liveData reconnects to it.
     */
    private String currentDeviceMacConnected = null;
    /**
     * Keeps the failed-connection popup from being shown twice; cleared when its button is
     * pressed.
     */
    private boolean errorPupUpVisible = false;
    /**
     * Addresses reported by discovery in the current round. doDiscovery recreates it, and it is
     * null until the first discovery, so found events arriving earlier are ignored.
     */
    private ArrayList<String> mPairedandNewDevicesArray;
    /**
     * Runs the delayed relay commands, the connection retries and the delayed back navigation.
     */
    private Handler handler = new Handler();
    /**
     * Replaced with a new connection on every onStart; its service stays null until binding
     * completes, which live handles by retrying.
     */
    private ATServiceConnection serviceConn = null;
    /**
     * Read only on the connected event, where false lets the password and relay-close sequence
     * run.
     */
    private boolean isVerify = false;
    /**
     * Set to 1 only on STATE_CONNECTED and to 0 for every other state; while it is 1, live and
     * doDiscovery start nothing new.
     */
    private int statusFlag = 0;
    /**
     * Set in onAttach when the host is a MainActivity; view setup, receiver registration and
     * service binding all go through it.
     */
    private MainActivity mainActivity;
    /**
     * Set by the countdown when the window ends, so onResume no longer registers the receiver or
     * restarts the search.
     */
    private Boolean countDownIsFinish = false;
    private CountDownTimer countDownTimer;
    private AppCompatImageView backBtn, backBtnValid;
    private AlertPopupCustom linkErrorPopup;

    /**
     * Builds the countdown, state handler and receiver at construction, so they exist before
     * onCreateView starts the timer and onResume registers the receiver.
     */
    public OfficeFragmentStep1() {
        this.countDownTimer = new CountDownTimer(HANDLER_MAX_COUNTDOWN, HANDLER_COUNTDOWN) {
            // millisUntilFinished / 1000 is floored, so at 29 400 ms left the label ends with
            // "(1/30)" and at 15 000 ms left with "(15/30)".
            public void onTick(long millisUntilFinished) {
                OfficeFragmentStep1.this.countDownIsFinish = false;
                if (OfficeFragmentStep1.this.delBtn != null) {
                    // NON modificare questa dicitura
                    final String arrestaTxt = getString(R.string.fragoff_annulla);
                    OfficeFragmentStep1.this.delBtn.setText(arrestaTxt + " (" + (HANDLER_COUNT_30 - (millisUntilFinished / 1000)) + "/30)");
                }
            }

            // When the window elapses, the cancel button becomes an acknowledgement, the searching
            // popup shows the error text, and the search is torn down.
            public void onFinish() {
                OfficeFragmentStep1.this.countDownIsFinish = true;
                if (OfficeFragmentStep1.this.delBtn != null) {
                    OfficeFragmentStep1.this.delBtn.setText(GlobalApplication.getRemoteConfigString("bnt_ho_capito"));
                    if (OfficeFragmentStep1.this.linkingPopup != null) {
                        ((AppCompatTextView) OfficeFragmentStep1.this.linkingPopup.findViewById(R.id.txt_popup_message)).setText(GlobalApplication.getRemoteConfigString("lbl_errore_imprevisto_text"));
                    }
                    writeLog("FORCED STOP TIMEOUT");
                    // Teardown happens only when startAllDinamics obtained an adapter; the
                    // receiver registered in onResume is otherwise left for onStop to remove.
                    if (OfficeFragmentStep1.this.mBluetoothAdapter != null) {


                        // One try covers unregister, cancelDiscovery and unbind, so an exception
                        // from unregisterReceiver skips the other two. Unregistering here makes
                        // the later calls in onStop throw IllegalArgumentException, which onStop
                        // catches.
                        try {
                            OfficeFragmentStep1.this.mainActivity.unregisterReceiver(OfficeFragmentStep1.this.btSearchBroadCastRcv);
                            writeLog("unregisterReceiver");
                            if (OfficeFragmentStep1.this.mBluetoothAdapter != null && OfficeFragmentStep1.this.mBluetoothAdapter.isDiscovering()) {
                                writeLog("cancelDiscovery");
                                OfficeFragmentStep1.this.mBluetoothAdapter.cancelDiscovery();
                            }
                            OfficeFragmentStep1.this.mainActivity.unbindService(OfficeFragmentStep1.this.serviceConn);
                        } catch (Exception e) {
                            writeLog("exception: " + e.getMessage());
                        }
                    }
                }
            }
        };
        // Receives BT_STATE messages from the service with the new state in arg1 and ignores other
        // message codes. Returning false leaves the message to the Handler's own handleMessage as
        // well.
        this.mStateConnectionBtHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == Constants.BT_STATE) {
                    switch (msg.arg1) {
                        // A failed connection hides the searching popup and shows the error popup
                        // at most once; the popup's button leads back out of this step.
                        case Constants.STATE_FAILED_CONNECTION:
                            writeLog("STATE_FAILED_CONNECTION");
                            OfficeFragmentStep1.this.statusFlag = 0;
                            OfficeFragmentStep1.this.setVisibilityLinkingView(false);
                            if (!OfficeFragmentStep1.this.errorPupUpVisible) {
                                OfficeFragmentStep1.this.linkErrorPopup.showPopup();
                                OfficeFragmentStep1.this.errorPupUpVisible = true;
                                break;
                            }
                            break;
                        case Constants.STATE_NONE:
                            writeLog("STATE_NONE");
                            OfficeFragmentStep1.this.setVisibilityLinkingView(false);
                            OfficeFragmentStep1.this.statusFlag = 0;
                            break;
                        case Constants.STATE_LISTEN:
                            writeLog("STATE_LISTEN");
                            OfficeFragmentStep1.this.statusFlag = 0;
                            // continua come STATE_NONE
                            writeLog("STATE_NONE");
                            OfficeFragmentStep1.this.setVisibilityLinkingView(false);
                            break;
                        case Constants.STATE_CONNECTING:
                            writeLog("STATE_CONNECTING");
                            OfficeFragmentStep1.this.setVisibilityLinkingView(true);
                            OfficeFragmentStep1.this.statusFlag = 0;
                            break;
                        // On connect, statusFlag becomes 1, so later live and doDiscovery calls
                        // start nothing. The password command goes out first, then
                        // worksForCloseDoorsRele queues the four relay-off commands 50 ms apart,
                        // and the layouts swap to show the open-door button.
                        case Constants.STATE_CONNECTED:
                            writeLog("STATE_CONNECTED");
                            OfficeFragmentStep1.this.statusFlag = 1;
                            if (!OfficeFragmentStep1.this.isVerify) {
                                OfficeFragmentStep1.this.liveData(new ATCommandOutput(OfficeFragmentStep1.this.int2BytePassword(), "", ""));
                                writeLog("CONNESSIONE AL DISPOSITIVO AVVENUTA CON SUCCESSO!");
                                OfficeFragmentStep1.this.worksForCloseDoorsRele();
                                OfficeFragmentStep1.this.fragStep1Validator.setVisibility(View.VISIBLE);
                                OfficeFragmentStep1.this.fragStep1Connector.setVisibility(View.GONE);
                            }
                            OfficeFragmentStep1.this.setVisibilityLinkingView(false);
                            break;
                        case Constants.STATE_START_CONNECTION:
                            writeLog("STATE_START_CONNECTION");
                            OfficeFragmentStep1.this.setVisibilityLinkingView(true);
                            OfficeFragmentStep1.this.statusFlag = 0;
                            break;
                        case Constants.STATE_CLOSE_CONNECTION:
                            writeLog("STATE_CLOSE_CONNECTION");
                            OfficeFragmentStep1.this.statusFlag = 0;
                            break;
                        // Any unknown state counts as not connected.
                        default:
                            OfficeFragmentStep1.this.statusFlag = 0;
                            break;
                    }
                }
                return false;
            }
        });
        // Handles three discovery broadcasts. It picks a case from the action's hash and then
        // confirms it with equals, so another action with the same hash keeps c at -1 and falls to
        // default.
        this.btSearchBroadCastRcv = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    BluetoothDevice device;
                    int c = -1;
                    switch (action.hashCode()) {
                        case -1780914469:
                            if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
                                c = 1;
                            }
                            break;
                        case -223687943:
                            if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                                c = 2;
                            }
                            break;
                        case 1167529923:
                            if (action.equals("android.bluetooth.device.action.FOUND")) {
                                c = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (c) {
                        // Every found address is stored. A match with the target module's address
                        // connects at once, and foundDevice marks the round as satisfied.
                        case 0:
                            device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            if (device != null && OfficeFragmentStep1.this.mPairedandNewDevicesArray != null) {
                                writeLog("ACTION_FOUND: devicename: " + device.getName() + " devicemac: " + device.getAddress());
                                OfficeFragmentStep1.this.mPairedandNewDevicesArray.add(device.getAddress());
                                if (device.getAddress().equalsIgnoreCase(Constants.DEVICE_BT_BEE_EDR_MAC)) {
                                    OfficeFragmentStep1.this.currentDeviceMacConnected = device.getAddress();
                                    OfficeFragmentStep1.this.connectToPairedDevice(OfficeFragmentStep1.this.currentDeviceMacConnected);
                                    OfficeFragmentStep1.this.foundDevice = true;
                                    return;
                                }
                                return;
                            }
                            return;
                        // When a round ends with Bluetooth on and no match, tryToMakeConnection
                        // rescans the stored addresses and, failing that, starts another round
                        // through checkPermissionOrConnect; after a match it only resets
                        // foundDevice for the next round. With Bluetooth off, the user is asked to
                        // enable it again.
                        case 1:
                            writeLog("ACTION_DISCOVERY_FINISHED");
                            if (OfficeFragmentStep1.this.mBluetoothAdapter != null && OfficeFragmentStep1.this.mBluetoothAdapter.isEnabled()) {
                                if (!OfficeFragmentStep1.this.foundDevice) {
                                    writeLog("DEVICE NOT FOUND IN ACTION_DISCOVERY_FINISHED");
                                    OfficeFragmentStep1.this.tryToMakeConnection();
                                    return;
                                }
                                OfficeFragmentStep1.this.foundDevice = false;
                                return;
                            }
                            writeLog("BLUETOOTH SPENTO -> try to request...");
                            OfficeFragmentStep1.this.resultCancelled = false;
                            OfficeFragmentStep1.this.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), OfficeFragmentStep1.this.REQUEST_ENABLE_BT);
                            return;
                        // Only the address already chosen as target gets the PIN, so pairing
                        // requests from other devices are left to the system.
                        case 2:
                            writeLog("ACTION_PAIRING_REQUEST");
                            BluetoothDevice deviceAp = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Integer.MIN_VALUE);
                            if (deviceAp != null && deviceAp.getAddress().equalsIgnoreCase(OfficeFragmentStep1.this.currentDeviceMacConnected)) {
                                // Answers the pairing request of the door device being connected
                                // with a fixed PIN so the user is not asked for one.
                                deviceAp.setPin(Constants.PAIR_CODE.getBytes());
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
        };
    }

    /**
     * Assigned in the constructor; registerBroadcast registers this one instance with three
     * filters.
     */
    private final BroadcastReceiver btSearchBroadCastRcv;
    /**
     * Passed to every startService call, so the service reports state changes back to this
     * fragment.
     */
    private final Handler mStateConnectionBtHandler;

    /**
     * The order matters. initializeViews sets linkBtn, delBtn and linkingPopup, which
     * initializeViewByRemote uses. The error popup must exist before any failed-connection state
     * arrives, and the filters must exist before onResume registers the receiver. The 30-second
     * window starts when the view is built.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_office_step1, container, false);
        initializeViews(rootView);
        initializeViewByRemote(rootView);
        inizializeLinkErrorPopup();
        initializeFilterActions();
        countDownTimer.start();
        return rootView;
    }

    /**
     * Built once in initializeFilterActions and reused on every registration.
     */
    private IntentFilter filterActionFound;
    private IntentFilter filterActionFinished;
    private IntentFilter filterActionReqPair;

    /**
     * Binding completes asynchronously, so code reached from onResume may run while serviceConn
     * has no service yet; live covers this by retrying.
     */
    @Override
    public void onStart() {
        super.onStart();
        writeLog("onStart");
        initializeServiceIntent();
    }

    /**
     * Once the window has ended, nothing is registered or started, so returning to this screen
     * does not restart the search.
     */
    @Override
    public void onResume() {
        super.onResume();
        writeLog("onResume");
        if (!countDownIsFinish) {
            registerBroadcast();
            startAllDinamics();
        }
    }

    /**
     * Stops a running connection, removes the receiver, stops discovery and unbinds. The
     * countdown's onFinish may already have removed the receiver and unbound the service, hence
     * the caught exceptions.
     */
    @Override
    public void onStop() {
        super.onStop();
        writeLog("onStop");
        if (serviceConn != null && serviceConn.getService() != null) {
            if (serviceConn.isRunning()) {
                serviceConn.getService().stopService();
            }
        }
        try {
            mainActivity.unregisterReceiver(btSearchBroadCastRcv);
        } catch (IllegalArgumentException e) {
            // receiver gia' rimosso allo scadere del timeout
            writeLog("exception: " + e.getMessage());
        }
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            writeLog("cancelDiscovery");
            mBluetoothAdapter.cancelDiscovery();
        }
        try {
            mainActivity.unbindService(serviceConn);
        } catch (IllegalArgumentException e) {
            // servizio gia' scollegato allo scadere del timeout
            writeLog("exception: " + e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        // chiamata come ultima
        writeLog("onDetach()");
        countDownTimer.cancel();
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
            mainActivity.setFabVisibility(false);
        }
    }

    /**
     * Cancelling the countdown before the service's closeAll call keeps the timeout teardown from
     * running after destruction.
     */
    @Override
    public void onDestroy() {
        writeLog("onDestroy()");
        countDownTimer.cancel();
        super.onDestroy();
        if (serviceConn != null && serviceConn.getService() != null) {
            serviceConn.getService().closeAll();
        }
    }

    /**
     * A refused enable prompt sets resultCancelled, which stops later resumes from asking again,
     * and leaves the step. An accepted prompt needs nothing here, because on the next resume
     * startAllDinamics finds the adapter enabled and moves on to the permission check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                this.resultCancelled = true;
                // NON modificare questa dicitura
                Toast.makeText(mainActivity, getString(R.string.fragoff_err_btoff), Toast.LENGTH_SHORT).show();
                mainActivity.onBackPressed();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * permissions and grantResults are parallel arrays. Only a denied fine-location permission
     * acts, in the same way as a refused Bluetooth prompt; a grant starts no connection here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.REQUEST_LOCATION_ENABLE_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permStr = permissions[i];
                int grantResult = grantResults[i];
                if (permStr.equals("android.permission.ACCESS_FINE_LOCATION") && grantResult == PackageManager.PERMISSION_DENIED) {
                    this.resultCancelled = true;
                    // NON modificare questa dicitura
                    Toast.makeText(mainActivity, getString(R.string.fragoff_geooff), Toast.LENGTH_SHORT).show();
                    mainActivity.onBackPressed();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Priority 1000 ranks the pairing filter ahead of receivers with a lower priority for the
     * pairing request.
     */
    private void initializeFilterActions() {
        filterActionFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filterActionFinished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filterActionReqPair = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filterActionReqPair.setPriority(1000);
    }

    /**
     * Needs mainActivity from onAttach for the theme colour, and the button backgrounds must be
     * GradientDrawable or the casts throw.
     */
    private void initializeViews(View rootView) {
        headerImg0 = rootView.findViewById(R.id.header0_img);
        headerImg = rootView.findViewById(R.id.header_img);
        headerImg.setBackgroundColor(mainActivity.getThemesManager().getPrimaryColorDark());
        headerImg0.setBackgroundColor(mainActivity.getThemesManager().getPrimaryColorDark());
        backBtn = rootView.findViewById(R.id.img_back_office);
        backBtnValid = rootView.findViewById(R.id.img0_back_office);
        linkingPopup = rootView.findViewById(R.id.main_layout_popup_linking);
        linkBtn = rootView.findViewById(R.id.link_bt);
        ((GradientDrawable) linkBtn.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), mainActivity.getThemesManager().getPrimaryColorDark());
        delBtn = rootView.findViewById(R.id.delop_btn);
        ((GradientDrawable) delBtn.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), mainActivity.getThemesManager().getPrimaryColorDark());
        fragStep1Validator = rootView.findViewById(R.id.layout_main_office_connector);
        fragStep1Connector = rootView.findViewById(R.id.layout_main_office_validator);
        // onClick
        backBtnValid.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        // Press and release drive the door. ACTION_DOWN sends command "65". ACTION_UP (or a
        // cancelled press) disables further input, waits DELAY_RELE (500 ms), sends "6F", then
        // waits 100 ms more before moving to step 2.
        linkBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The relay-on command is sent only while Bluetooth is on. Returning true on
                    // ACTION_DOWN keeps the later up or cancel event coming to this listener.
                    case MotionEvent.ACTION_DOWN:
                        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                            liveData(new ATCommandOutput(Constants.RELE_1_ON, "", ""));
                        }
                        break;
                    // Removing the touch and back listeners makes the press one-shot and stops the
                    // user leaving mid-sequence. The relay-off and the step change are scheduled
                    // even if the on command was not sent.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        linkBtn.setOnTouchListener(null);
                        backBtn.setOnClickListener(null);
                        backBtnValid.setOnClickListener(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mainActivity != null) {
                                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                                        liveData(new ATCommandOutput(Constants.RELE_1_OFF, "", ""));
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            goToFragOffFinalStep();
                                        }
                                    }, 100);
                                }
                            }
                        }, DELAY_RELE);
                        break;
                    // Other actions, such as moves, are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Fills labels, images and colours from remote configuration; it must run after
     * initializeViews because it uses linkBtn, linkingPopup and delBtn.
     */
    private void initializeViewByRemote(final View view) {
        ((AppCompatTextView) view.findViewById(R.id.enter_office_tv)).setText(GlobalApplication.getRemoteConfigString("title_entra_in_ufficio"));
        ((AppCompatTextView) view.findViewById(R.id.title_link_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_collegamento_effettuato"));
        ((AppCompatTextView) view.findViewById(R.id.title_link_tv)).setTextColor(mainActivity.getThemesManager().getPrimaryColorDark());
        ((AppCompatTextView) view.findViewById(R.id.desc_link_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_puoi_aprire_la_porta"));
        linkBtn.setText(GlobalApplication.getRemoteConfigString("btn_apri_porta"));
        GlobalApplication.getRemoteConfigImageViewChaced((ImageView) view.findViewById(R.id.linking_img), "collegamento_effettuato_ic", R.drawable.ic_office_linking);
        ((AppCompatTextView) linkingPopup.findViewById(R.id.txt_popuplink_title)).setText(GlobalApplication.getRemoteConfigString("lbl_ricerca_dispositivo"));
        ((AppCompatTextView) linkingPopup.findViewById(R.id.txt_popuplink_title)).setTextColor(mainActivity.getThemesManager().getPrimaryColorDark());
        ((AppCompatTextView) linkingPopup.findViewById(R.id.txt_popup_message)).setText(GlobalApplication.getRemoteConfigString("lbl_text_ricerca_dispositivo"));
        GlobalApplication.getRemoteConfigImageViewChaced((ImageView) linkingPopup.findViewById(R.id.img_popuplink), "popup_accoppiamento_ic", R.drawable.ic_office_popup);
        delBtn.setText(getString(R.string.fragoff_annulla));
        ((AppCompatTextView) view.findViewById(R.id.title0_link_tv)).setTextColor(mainActivity.getThemesManager().getPrimaryColorDark());
        ((AppCompatTextView) view.findViewById(R.id.title1_link_tv)).setTextColor(mainActivity.getThemesManager().getPrimaryColorDark());
        ((AppCompatTextView) view.findViewById(R.id.enter0_office_tv)).setText(GlobalApplication.getRemoteConfigString("title_entra_in_ufficio"));
        ((AppCompatTextView) view.findViewById(R.id.title0_link_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_attiva_bluetooth"));
        ((AppCompatTextView) view.findViewById(R.id.desc0_link_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_attendi_dispositivo_apri_porta"));
        ((AppCompatTextView) view.findViewById(R.id.title1_link_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_aspetta_collegamento"));
        ((AppCompatTextView) view.findViewById(R.id.desc1_link_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_testo_dopo_accoppiamento"));
        GlobalApplication.getRemoteConfigImageViewChaced((ImageView) view.findViewById(R.id.endBt_img), "apri_porta_ic", -1);
    }

    /**
     * The cancel button and both back arrows all leave the step the same way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delop_btn:
            case R.id.img0_back_office:
            case R.id.img_back_office:
                if (mainActivity != null) {
                    mainActivity.onBackPressed();
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * isAdded stops the replacement once the fragment is detached, and commitAllowingStateLoss
     * lets the delayed callback commit even after the activity state was saved. The next step goes
     * on the back stack under the same tag it is added with.
     */
    private void goToFragOffFinalStep() {
        if (mainActivity != null && isAdded()) {
            mainActivity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack("OfficeFragment2")
                    .replace(R.id.frame_layout, OfficeFragmentStep2.newInstance(), "OfficeFragment2")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Makes a new ATServiceConnection on every start; BIND_AUTO_CREATE creates the service if it
     * is not running.
     */
    private void initializeServiceIntent() {
        final Intent intent = new Intent(mainActivity, ATService.class);
        serviceConn = new ATServiceConnection();
        mainActivity.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * One receiver instance serves all three filters, and onStop and onFinish each remove it with
     * a single unregisterReceiver call.
     */
    private void registerBroadcast() {
        mainActivity.registerReceiver(btSearchBroadCastRcv, filterActionFound);
        mainActivity.registerReceiver(btSearchBroadCastRcv, filterActionFinished);
        mainActivity.registerReceiver(btSearchBroadCastRcv, filterActionReqPair);
    }

    /**
     * Starts the connection chain on each resume. Without an adapter it shows a toast and goes
     * back after 2 000 ms, if the activity is still usable; a disabled adapter prompts the user;
     * an enabled one goes to the permission check. Once the user has refused something,
     * resultCancelled limits this to fetching the adapter.
     */
    private void startAllDinamics() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!resultCancelled) {
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), REQUEST_ENABLE_BT);
                } else {
                    checkPermissionOrConnect();
                }
            } else {
                writeLog("DISPOSITIVO BLUETOOTH NON PRESENTE!");
                // NON modificare questa dicitura
                Toast.makeText(mainActivity, getString(R.string.fragoff_err_btnotexist), Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (isAdded() && mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                            mainActivity.onBackPressed();
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * Its texts come from remote configuration, and pressing its button calls onClickDialogButtom.
     */
    private void inizializeLinkErrorPopup() {
        linkErrorPopup = new AlertPopupCustom(getActivity(), this,
                GlobalApplication.getRemoteConfigString("lbl_errore_imprevisto"),
                GlobalApplication.getRemoteConfigString("lbl_errore_imprevisto_text"),
                GlobalApplication.getRemoteConfigString("bnt_ho_capito"), null, R.drawable.ic_office_popup, false);
    }

    /**
     * Clears the one-popup guard, then goes back only while a fragment tagged "OfficeFragment1" is
     * still in the fragment manager.
     */
    @Override
    public void onClickDialogButtom() {
        errorPupUpVisible = false;
        if (mainActivity != null && mainActivity.getSupportFragmentManager().findFragmentByTag("OfficeFragment1") != null) {
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void onCancelDialogButtom() {
    }

    /**
     * Requires onCreateView to have run, since linkingPopup is set there.
     */
    private void setVisibilityLinkingView(boolean show) {
        if (show) {
            linkingPopup.setVisibility(View.VISIBLE);
        } else {
            linkingPopup.setVisibility(View.GONE);
        }
    }

    /**
     * With fine location granted, the search begins with paired devices. Otherwise the permission
     * is requested, unless the user has already refused something, in which case the chain stops
     * here.
     */
    private void checkPermissionOrConnect() {
        writeLog("checkPermissionOrConnect");
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // PERMESSO CONCESSO
            tryToConnToBoundedDevice();
        } else if (!resultCancelled) {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, REQUEST_LOCATION_ENABLE_CODE);
        }
    }

    /**
     * Discovery is cancelled first because a running scan slows a Bluetooth connection; live then
     * starts the service connection. Without an adapter nothing happens.
     */
    private void connectToPairedDevice(String deviceMacAddress) {
        writeLog("connectToPairedDevice: " + deviceMacAddress);
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isDiscovering()) {
                writeLog("cancelDiscovery()");
                mBluetoothAdapter.cancelDiscovery();
            }
            live(deviceMacAddress);
        }
    }

    /**
     * Checks bonded devices first, comparing trimmed addresses case-insensitively with the target,
     * so a match connects without scanning. With no bonded devices or no match, discovery starts,
     * except that a foundDevice left true by an earlier round is only cleared.
     */
    private void tryToConnToBoundedDevice() {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice currentDevice : pairedDevices) {
                if (currentDevice.getAddress().trim().equalsIgnoreCase(Constants.DEVICE_BT_BEE_EDR_MAC.trim())) {
                    currentDeviceMacConnected = currentDevice.getAddress();
                    connectToPairedDevice(currentDeviceMacConnected);
                    foundDevice = true;
                    return;
                }
            }
            if (!foundDevice) {
                writeLog("DEVICE NOT FOUND IN PAIRED -> try others not paired -> DoDiscovery...");
                doDiscovery();
            } else {
                foundDevice = false;
            }
        } else {
            writeLog("DEVICE NOT FOUND IN PAIRED -> try others not paired -> DoDiscovery...");
            doDiscovery();
        }
    }

    /**
     * Acts only while not connected. It makes a fresh address list for this round, restarts any
     * running scan and shows the searching popup; results arrive through btSearchBroadCastRcv.
     */
    private void doDiscovery() {
        if (this.statusFlag == 0) {
            mPairedandNewDevicesArray = new ArrayList<>();
            if (mBluetoothAdapter.isDiscovering()) {
                writeLog("cancelDiscovery");
                mBluetoothAdapter.cancelDiscovery();
            }
            writeLog("startDiscovery");
            mBluetoothAdapter.startDiscovery();
            setVisibilityLinkingView(true);
        }
    }

    /**
     * Runs when a discovery round ends without a match. While the service reports running it only
     * logs. Otherwise it rescans the stored addresses and, with no match, an empty list or no
     * list, returns to checkPermissionOrConnect, which can start yet another round. This can
     * repeat until a connection sets statusFlag or the countdown unregisters the receiver.
     */
    private void tryToMakeConnection() {
        if (!serviceConn.isRunning()) {
            if (mBluetoothAdapter != null) {
                if (mPairedandNewDevicesArray != null) {
                    if (mPairedandNewDevicesArray.size() > 0) {
                        for (String currentDevice : mPairedandNewDevicesArray) {
                            if (currentDevice.equalsIgnoreCase(Constants.DEVICE_BT_BEE_EDR_MAC)) {
                                currentDeviceMacConnected = currentDevice;
                                connectToPairedDevice(currentDeviceMacConnected);
                                foundDevice = true;
                                return;
                            }
                        }
                        if (!foundDevice) {
                            writeLog("DEVICE NOT FOUND");
                            checkPermissionOrConnect();
                        } else {
                            foundDevice = false;
                        }
                    } else {
                        writeLog("ZERO DEVICES in Array");
                        checkPermissionOrConnect();
                    }
                } else {
                    writeLog("DEVICES Array is null");
                    checkPermissionOrConnect();
                }
            } else {
                writeLog("DISPOSITIVO BLUETOOTH NON PRESENTE!");
                // NON modificare questa dicitura
                Toast.makeText(mainActivity, getString(R.string.fragoff_err_btnotexist), Toast.LENGTH_SHORT).show();
                mainActivity.onBackPressed();
            }
        } else {
            writeLog("CONNESSIONE IN CORSO... serviceConn.isRunning!");
        }
    }

    /**
     * Sends the command only while the service reports running. Otherwise the connection counts as
     * lost: flags are reset, the service is started with an empty address, and live reconnects to
     * the stored target. The command itself is not sent in that branch.
     */
    private void liveData(ATCommandOutput code) {
        if (!serviceConn.isRunning()) {
            writeLog("ERRORE CONNESSIONE ed INVIO COMANDO");
            statusFlag = 0;
            isVerify = false;
            serviceConn.getService().startService("", mStateConnectionBtHandler);
            // connetto al BT server
            if (currentDeviceMacConnected != null) {
                live(currentDeviceMacConnected);
            }
        } else {
            // invio il comando al BT server
            serviceConn.getService().Send(code);
        }
    }

    /**
     * Once statusFlag is 1 it only hides the popup. With the service bound, it stops any running
     * connection and starts a new one to deviceAddress, and hides the popup if either step reports
     * failure. With the service not yet bound, it retries every HANDLER_TIME_REQUEST (1 000 ms)
     * without a limit.
     */
    private void live(final String deviceAddress) {
        if (statusFlag != 1) {
            setVisibilityLinkingView(true);
            if (serviceConn.getService() != null) {
                if (serviceConn.isRunning() && !serviceConn.getService().stopService()) {
                    setVisibilityLinkingView(false);
                    // qualcuno non risponde
                    writeLog("ERRORE DISCONNESSIONE");
                }
                if (!serviceConn.getService().startService(deviceAddress, mStateConnectionBtHandler)) {
                    setVisibilityLinkingView(false);
                    writeLog("ERRORE CONNESSIONE 1");
                    // qualcuno non risponde ho segnalato
                }
            } else {
                writeLog("ERRORE CONNESSIONE 2");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        writeLog("retry -> to Connect->");
                        live(deviceAddress);
                    }
                }, HANDLER_TIME_REQUEST);
            }
        } else {
            writeLog("JUST CONNECTED do nothing after Pairing");
            setVisibilityLinkingView(false);
        }
    }

    /**
     * Builds the password command: the decimal PASSWORD_MODULE becomes lowercase hex, is
     * left-padded to six digits and is appended with its three bytes reversed. For example, 1234
     * gives "4d2", padded to "0004d2", appended as "d20400". A value needing more than six hex
     * digits makes the padding length negative and substring throws; a non-numeric value makes
     * parseInt throw.
     */
    private String int2BytePassword() {
        String passLett = Integer.toHexString(Integer.parseInt(Constants.PASSWORD_MODULE));
        String paddedHex = "000000".substring(0, 6 - passLett.length()) + passLett;
        return Constants.HEX_COMMAND_PASSWORD + paddedHex.substring(4, 6) + paddedHex.substring(2, 4) + paddedHex.substring(0, 2);
    }

    /**
     * Queues four relay-off commands at 50, 100, 150 and 200 ms. Each goes through liveData, so it
     * is sent only if the service is still running when its turn comes.
     */
    private void worksForCloseDoorsRele() {
        writeLog("worksForCloseDoorsRele");
        ArrayList<Runnable> loads = new ArrayList<>();
        loads.add(new Runnable() {
                      public void run() {
                          writeLog("CLOSE RELE1");
                          liveData(new ATCommandOutput(Constants.RELE_1_OFF, "", ""));
                      }
                  }
        );
        loads.add(new Runnable() {
                      public void run() {
                          writeLog("CLOSE RELE2");
                          liveData(new ATCommandOutput(Constants.RELE_2_OFF, "", ""));
                      }
                  }
        );
        loads.add(new Runnable() {
                      public void run() {
                          writeLog("CLOSE RELE3");
                          liveData(new ATCommandOutput(Constants.RELE_3_OFF, "", ""));
                      }
                  }
        );
        loads.add(new Runnable() {
                      public void run() {
                          writeLog("CLOSE RELE4");
                          liveData(new ATCommandOutput(Constants.RELE_4_OFF, "", ""));
                      }
                  }
        );
        // delayCLose starts at 50 and grows by 50 after each post, giving the 50 ms spacing.
        int delayCLose = DELAY_CLOSE_RELE;
        for (Runnable fix : loads) {
            handler.postDelayed(fix, delayCLose);
            delayCLose += DELAY_CLOSE_RELE;
        }
    }

    private void writeLog(String text) {
    }
}
