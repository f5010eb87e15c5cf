package com.privinex.pochi.calculator;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.settings.CompareFragment;
import com.privinex.pochi.util.AppUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class SettingFragment extends Fragment
{
    
    public static final String TAG = CompareFragment.class.getSimpleName();

    public SettingFragment()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        android.view.View view = layoutinflater.inflate(R.layout.screen_setting_setup_fragment, viewgroup, false);
        
        EditText editText = (EditText)view.findViewById(R.id.shukei_start_day);
        // The text is set before the listeners are added, so loading the saved day does not run
        // DayTextWatcher.
        editText.setText(String.valueOf(ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).getStartDate()));
        editText.setOnFocusChangeListener(new DayFocusChangeListener(this));
        editText.addTextChangedListener(new DayTextWatcher(this, editText));
        
        RadioGroup radiogroup = (RadioGroup)view.findViewById(R.id.decimals_radiogroup);
        RadioButton yesButton = (RadioButton)view.findViewById(R.id.decimals_radiobutton_yes);
        RadioButton noButton = (RadioButton)view.findViewById(R.id.decimals_radiobutton_no);
        // The buttons are checked before the group listener is attached, so showing the saved mode
        // does not write it back through DecimalsCheckedListener.
        if(ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).isDoubleMode())
        {
            yesButton.setChecked(true);
            noButton.setChecked(false);
        } else
        {
            yesButton.setChecked(false);
            noButton.setChecked(true);
        }
        radiogroup.setOnCheckedChangeListener(new DecimalsCheckedListener(this));
        ((RelativeLayout)view.findViewById(R.id.appsetting_4)).setOnClickListener(new AlarmDialogClickListener(this));
        ((RelativeLayout)view.findViewById(R.id.appsetting_2)).setOnClickListener(new ShareAppClickListener(this));
        ((RelativeLayout)view.findViewById(R.id.appsetting_3)).setOnClickListener(new PasswordLockClickListener(this));
        ((RelativeLayout)view.findViewById(R.id.appinfo_1)).setOnClickListener(new NoticeClickListener(this));
        ((RelativeLayout)view.findViewById(R.id.appinfo_3)).setOnClickListener(new TellFriendClickListener(this));
        ((RelativeLayout)view.findViewById(R.id.appinfo_5)).setOnClickListener(new ReviewClickListener(this));
        RelativeLayout feedbackRow = (RelativeLayout)view.findViewById(R.id.appinfo_6);
        // This check looks only at the language, unlike the terms rows below.
        if(isJapaneseLocale())
        {
            feedbackRow.setOnClickListener(new FeedbackClickListener(this));
        } else
        {
            // The row is hidden with GONE, so it takes up no space.
            feedbackRow.setVisibility(View.GONE);
        }
        ((TextView)view.findViewById(R.id.appinfo_version)).setText(AppUtils.getAppVersion(getActivity()));
        Spinner spinner = (Spinner)view.findViewById(R.id.Spinner01);
        ArrayAdapter<CharSequence> arrayadapter = ArrayAdapter.createFromResource(getActivity(), R.array.SpinnerItems, android.R.layout.simple_spinner_item);
        arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayadapter);
        // The position is set before the listener is attached. getCurrencyIndex returns 0 to 6, so
        // R.array.SpinnerItems needs at least seven entries.
        spinner.setSelection(getCurrencyIndex());
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        // This needs both the Japanese language and the Japan country. For example, a default of
        // Japanese with another country keeps the feedback row but hides these four rows.
        if(Locale.JAPAN.equals(Locale.getDefault()))
        {
            ((RelativeLayout)view.findViewById(R.id.appinfo_8)).setOnClickListener(new TermsClickListener(this));
            ((RelativeLayout)view.findViewById(R.id.appinfo_9)).setOnClickListener(new TermsCf2ndClickListener(this));
            ((RelativeLayout)view.findViewById(R.id.appinfo_10)).setOnClickListener(new TermsCf5thClickListener(this));
            ((RelativeLayout)view.findViewById(R.id.appinfo_11)).setOnClickListener(new CopyrightClickListener(this));
        } else
        {
            ((RelativeLayout)view.findViewById(R.id.appinfo_8)).setVisibility(View.GONE);
            ((RelativeLayout)view.findViewById(R.id.appinfo_9)).setVisibility(View.GONE);
            ((RelativeLayout)view.findViewById(R.id.appinfo_10)).setVisibility(View.GONE);
            ((RelativeLayout)view.findViewById(R.id.appinfo_11)).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds a three-item multi-choice dialog for morning, noon and night. The item order fixes
     * the indexes used by AlarmMultiChoiceListener's switch and by AlarmOkClickListener's flags,
     * so all three must change together.
     */
    public void showAlarmDialog(Context context)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        ConfigPrefs configprefs = ConfigPrefs.getInstance(PochiRecoActivity.getAppContext());
        builder.setTitle(PochiRecoActivity.getAppContext().getString(R.string.setting_osirase));
        String items[] = new String[3];
        items[0] = PochiRecoActivity.getAppContext().getString(R.string.setting_osirase_morning);
        items[1] = PochiRecoActivity.getAppContext().getString(R.string.setting_osirase_noon);
        items[2] = PochiRecoActivity.getAppContext().getString(R.string.setting_osirase_night);
        // The initial checks come from ConfigPrefs. The same array goes to the OK listener, which
        // reads it after the user's toggles.
        boolean checkedItems[] = new boolean[3];
        checkedItems[0] = configprefs.isNotifMorning();
        checkedItems[1] = configprefs.isNotifNoon();
        checkedItems[2] = configprefs.isNotifNight();
        builder.setMultiChoiceItems(items, checkedItems, new AlarmMultiChoiceListener(this));
        // No negative button is set, so leaving the dialog without OK skips rescheduling.
        builder.setPositiveButton("OK", new AlarmOkClickListener(this, checkedItems));
        builder.create().show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Maps the saved currency setting to a spinner position. The setting is the position that
     * SpinnerItemSelectedListener stores as a string, so "0" to "5" map to 0 to 5 and any other
     * value maps to 6. When nothing is saved yet, it picks a position from the device's default
     * currency and saves it, so that branch runs only until a value exists.
     */
    private int getCurrencyIndex()
    {
        String localCurrency = NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode();
        String settingCurrency = ConfigPrefs.getInstance(getActivity()).getExchangeLocale();
        int index = 1;
        // Example: with nothing saved and a default currency of USD, the index is 3 and "3" is
        // saved; an unlisted currency gives 6. Position 0 is reached only from a saved "0", never
        // from this default branch.
        if(settingCurrency.equals(""))
         {
                 if (localCurrency.equals("JPY")) {
                        index = 1;
                        ConfigPrefs.getInstance(getActivity()).setExchangeLocale("1");
                 } else if (localCurrency.equals("TWD")) {
                        index = 2;
                        ConfigPrefs.getInstance(getActivity()).setExchangeLocale("2");
                 } else if (localCurrency.equals("USD")) {
                        index = 3;
                        ConfigPrefs.getInstance(getActivity()).setExchangeLocale("3");
                 } else if (localCurrency.equals("CNY")) {
                        index = 4;
                        ConfigPrefs.getInstance(getActivity()).setExchangeLocale("4");
                 } else if (localCurrency.equals("KRW")) {
                        index = 5;
                        ConfigPrefs.getInstance(getActivity()).setExchangeLocale("5");
                 } else {
                        index = 6;
                        ConfigPrefs.getInstance(getActivity()).setExchangeLocale("6");                         
                 }

         } else {
                 if (settingCurrency.equals("0")) {
                        index = 0;
                 } else if (settingCurrency.equals("1")) {
                        index = 1;
                 } else if (settingCurrency.equals("2")) {
                        index = 2;
                 } else if (settingCurrency.equals("3")) {
                        index = 3;
                 } else if (settingCurrency.equals("4")) {
                        index = 4;
                 } else if (settingCurrency.equals("5")) {
                        index = 5;
                 } else {                       
                        index = 6;
                 }
         }
         return index;
    }
    
    /**
     * Returns true when the default locale's language matches Japanese, whatever the country.
     */
    public static boolean isJapaneseLocale()
    {
        Locale locale = Locale.getDefault();
        if(locale != null)
        {
            String s = locale.getLanguage();
            if(s.equals(Locale.JAPAN.getLanguage()))
                return true;
        }
        return false;
    }
}
