/*
 * Hosts the settings tab, which is a header fragment plus either the setup screen or a payment
 * modify screen in the same container. The fragment is one shared instance, created on first use.
 * showModify records a request to show the modify screen, and the next onCreateView acts on it
 * through switchFragment. Showing the modify screen takes the payment details left in
 * PochiRecoActivity's static dialog fields, passes them on as arguments and clears them. It then
 * resets the mode and the tag, so later views open the setup screen again.
 */
package com.privinex.pochi.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.calculator.ModifyPaymentFragment;
import com.privinex.pochi.calculator.SettingFragment;
import com.privinex.pochi.screens.header.TabHeaderFragment;

import java.util.HashMap;

public class SettingMainFragment extends AdFragment implements Refreshable {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SettingMainFragment instance;
    public static final String LOG_TAG = SettingMainFragment.class.getSimpleName();
    private SettingFragment mainFragment;
    private ModifyPaymentFragment modifyFragment;
    private View rootView;
    private TabHeaderFragment titleFragment;

    // 0: set up, 1: modify
    private int mode = 0;

    /**
     * Sent to the header as its tabname. showModify changes it, and switchFragment restores it
     * after the modify screen is shown.
     */
    private String currentTag = "SettingScreenFragment";

    private int itemId = 0;

    public static final SettingMainFragment getInstance() {
        if (instance == null) {
            instance = new SettingMainFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The child fragments are created anew each time the view is built.
        modifyFragment = new ModifyPaymentFragment();
        mainFragment = new SettingFragment();

        rootView = null;

        titleFragment = new TabHeaderFragment();

        Bundle titleBundle = new Bundle();
        titleBundle.putString("tabname", currentTag);
        titleFragment.setArguments(titleBundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction
                .add(R.id.setting_title_fragment_container, titleFragment, "TitleFragment");

        // The commit is asynchronous, so the header is added after this method returns the
        // inflated layout that holds its container.
        transaction.commit();

        rootView = inflater.inflate(R.layout.screen_setting_main_fragment, container, false);

        switchFragment(mode, getTag());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only records the request. Nothing is shown until the next onCreateView, where mode 1 selects
     * the modify screen; itemId stays readable through getItemId.
     */
    public void showModify(int mode, int itemId) {
        this.mode = mode;
        this.itemId = itemId;
        currentTag = "SettingScreenModifyFragment";
    }

    public int getItemId() {
        return itemId;
    }

    public void switchFragment(int mode, String fragmentName) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        this.mode = mode;

        // Modes other than 0 and 1 match no case, so the transaction is never committed and
        // nothing changes.
        switch (this.mode) {
            case 0:
                // Removes a modify screen left from an earlier switch so that the container holds
                // only the setup screen.
                ModifyPaymentFragment fmodifyFrag = (ModifyPaymentFragment) fm.findFragmentByTag("SettingScreenModifyFragment");
                if (fmodifyFrag != null) {
                    transaction.remove(fmodifyFrag);
                }

                transaction.add(R.id.setting_main_fragment_container, mainFragment,
                        "SettingScreenSetUpFragment");
                transaction.commit();
                break;

            case 1:
                SettingFragment fOldsetFragment = (SettingFragment) fm.findFragmentByTag("SettingScreenSetUpFragment");
                if (fOldsetFragment != null) {
                    transaction.remove(fOldsetFragment);
                }

                // Reads the payment fields staged in PochiRecoActivity's statics, so they must be
                // set before this runs.
                Bundle bundle = new Bundle();
                bundle.putInt("mid", PochiRecoActivity.dialogId);
                bundle.putDouble("cost", PochiRecoActivity.dialogCost);
                bundle.putInt("type", PochiRecoActivity.dialogType);
                bundle.putString("category", PochiRecoActivity.dialogCategory);
                bundle.putString("memo", PochiRecoActivity.dialogMemo);
                bundle.putString("date", PochiRecoActivity.dialogDate);

                modifyFragment.setArguments(bundle);
                transaction.add(R.id.setting_main_fragment_container, modifyFragment,
                        "SettingScreenModifyFragment");
                transaction.commit();
                // After one use, the mode, the tag and the static fields are reset. For example,
                // showModify(1, 5) followed by a view creation shows the modify screen once; the
                // next creation shows setup, and itemId stays 5.
                this.mode = 0;
                currentTag = "SettingScreenFragment";
                PochiRecoActivity.dialogId = 0;
                PochiRecoActivity.dialogCost = 0;
                PochiRecoActivity.dialogType = 0;
                PochiRecoActivity.dialogCategory = null;
                PochiRecoActivity.dialogMemo = null;
                PochiRecoActivity.dialogDate = null;
                break;
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    protected String getAdSpaceId() {
        return "2080381534";
    }

    /**
     * 広告のパラメータを指定します。
     */
    @Override
    protected HashMap getAdParams() {
        HashMap adParams = new HashMap();
        adParams.put("pagetype", "configuration");
        return adParams;
    }
}
