/*
 * Runs a calculator screen for entering an expense amount. The buttons are wired to listener
 * classes that hold this fragment and work on its fields, above all inputTokens, an ordered list
 * of digits, "." and the operators /, -, x and +. calculate() folds those tokens left to right
 * into a result, shows it in displayView, and may rewrite the tokens so that entry can go on.
 * showFormattedResult() shows only the number being typed. A record passed to setEditedExpense
 * before the view is built is loaded into the display, the tokens, the memo, the category and the
 * payment type, and the tokens survive recreation through the saved-state bundle under "inputArr".
 */
package com.privinex.pochi.calculator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.CustomDialogActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CalculatorFragment extends Fragment {
    /**
     * Shows either the number being typed or the last result.
     */
    TextView displayView;
    /**
     * The parsing methods treat anything AppUtils.isNumeric accepts, or ".", as part of a number,
     * treat "/", "-", "x" and "+" as operators, and skip any other string.
     */
    ArrayList<String> inputTokens = new ArrayList<String>();
    /**
     * Set to the pay type when a record is loaded; onCreateView highlights the card image for 0
     * and the cash image for 1.
     */
    int paymentType = 0;

    ImageView cashButton;
    ImageView cardButton;
    Activity activity;

    /**
     * Static, so every instance of this fragment shares one memo text and it outlives any single
     * instance; clearMemoText resets it.
     */
    static String memoText = "";

    String selectedCategory;
    /**
     * Stays -1 unless a record is loaded, and then holds that record's id.
     */
    int selectedId = -1;

    private SharedPreferences preferences;

    /**
     * Read only in onCreateView, so setEditedExpense must be called before the view is created.
     */
    private Product editedExpense = null;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        if (bundle != null) {
            // Runs after onCreateView, so on recreation the saved tokens replace any tokens built
            // from editedExpense, while the display keeps the text onCreateView set.
            inputTokens = bundle.getStringArrayList("inputArr");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Saved under the key that onActivityCreated reads back.
        bundle.putStringArrayList("inputArr", inputTokens);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View v = inflater.inflate(R.layout.fragment_calculator, container, false);
        displayView = (TextView) v.findViewById(R.id.money_num);
        // Cleared on each view creation, so an earlier category is dropped unless a record is
        // loaded below.
        selectedCategory = null;

		cashButton = (ImageView) v.findViewById(R.id.calc_cash);
        cashButton.setOnClickListener(new ResetSelectionListener(this));

        cardButton = (ImageView) v.findViewById(R.id.calc_card);
        cardButton.setOnClickListener(new ImageSwitchListener(this));

        ImageView buttonC = (ImageView) v.findViewById(R.id.calc_eraser);
        buttonC.setOnClickListener(new ClearListener(this));

        ImageView buttonDevide = (ImageView) v.findViewById(R.id.calc_waru);
        buttonDevide.setOnClickListener(new DivideListener(this));

        ImageView buttonMinus = (ImageView) v.findViewById(R.id.calc_hiku);
        buttonMinus.setOnClickListener(new SubtractListener(this));

        ImageView buttonMulti = (ImageView) v.findViewById(R.id.calc_kakeru);
        buttonMulti.setOnClickListener(new MultiplyListener(this));

        ImageView buttonPlus = (ImageView) v.findViewById(R.id.calc_tasu);
        buttonPlus.setOnClickListener(new AddListener(this));

        ImageView button1 = (ImageView) v.findViewById(R.id.calc_1);
        button1.setOnClickListener(new Digit1Listener(this));

        ImageView button2 = (ImageView) v.findViewById(R.id.calc_2);
        button2.setOnClickListener(new Digit2Listener(this));

        ImageView button3 = (ImageView) v.findViewById(R.id.calc_3);
        button3.setOnClickListener(new Digit3Listener(this));

        ImageView button4 = (ImageView) v.findViewById(R.id.calc_4);
        button4.setOnClickListener(new Digit4Listener(this));

        ImageView button5 = (ImageView) v.findViewById(R.id.calc_5);
        button5.setOnClickListener(new Digit5Listener(this));

        ImageView button6 = (ImageView) v.findViewById(R.id.calc_6);
        button6.setOnClickListener(new Digit6Listener(this));

        ImageView button7 = (ImageView) v.findViewById(R.id.calc_7);
        button7.setOnClickListener(new Digit7Listener(this));

        ImageView button8 = (ImageView) v.findViewById(R.id.calc_8);
        button8.setOnClickListener(new Digit8Listener(this));

        ImageView button9 = (ImageView) v.findViewById(R.id.calc_9);
        button9.setOnClickListener(new Digit9Listener(this));

        ImageView button0 = (ImageView) v.findViewById(R.id.calc_0);
        button0.setOnClickListener(new ZeroListener(this));

        ImageView button00 = (ImageView) v.findViewById(R.id.calc_00);
        button00.setOnClickListener(new DoubleZeroListener(this));

        ImageView buttonDot = (ImageView) v.findViewById(R.id.calc_dot);
        buttonDot.setOnClickListener(new DecimalPointListener(this));

        ImageView buttonMemo = (ImageView) v.findViewById(R.id.calc_memo);
        buttonMemo.setOnClickListener(new MemoDialogListener(this));

        ImageView buttonEqual = (ImageView) v.findViewById(R.id.calc_equal);
        buttonEqual.setOnClickListener(new RecalculateListener(this));

        ImageView buttonSave = (ImageView) v.findViewById(R.id.calc_kinyu);
        buttonSave.setOnClickListener(new SaveRecordListener(this));


        // Preloads an existing record. The price is shown as a whole number, or with up to two
        // decimals in decimal mode, and split into one token per character, for example 12.5
        // becomes "1","2",".","5".
        if (editedExpense != null) {
            DecimalFormat nf = new DecimalFormat();
            nf.applyPattern("0");
            // The text is parsed back (tokens, Double.parseDouble on save), so the point is always "."
            nf.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            nf.setRoundingMode(RoundingMode.HALF_UP);
            // In integer mode the pattern "0" allows no fraction digits, so with HALF_UP a price
            // of 12.5 shows as 13.
            if (ConfigPrefs.getInstance(activity).isDoubleMode()) {
                nf.setMaximumFractionDigits(2);
            }
            String costText = nf.format(editedExpense.getPrice());
            displayView.setText(costText);

            memoText = editedExpense.getMemo();

            selectedId = editedExpense.getId();
            selectedCategory = editedExpense.getName();

            // Old tokens are dropped so that the loaded price starts a fresh expression.
            inputTokens.clear();
            int len = costText.length();
            for (int i = 0; i < len; ++i) {
                inputTokens.add(String.valueOf(costText.charAt(i)));
            }
            // The record's pay type becomes the payment type here.
            paymentType = editedExpense.getPayType();

            // Any other pay type leaves both images as the layout set them.
            if (paymentType == 0) {
                cardButton.setImageResource(R.drawable.pochireco_top_body_dentakucard_touch);
                cashButton.setImageResource(R.drawable.pochireco_top_body_dentakugenkin_default);
            } else if (paymentType == 1) {
                cardButton.setImageResource(R.drawable.pochireco_top_body_dentakucard_default);
                cashButton.setImageResource(R.drawable.pochireco_top_body_dentakugenkin_touch);
            }
        }
        return v;
    }

    /**
     * Walks back from the end to the last operator, joins the tokens after it, and checks how many
     * characters that number takes as a whole number. For the tokens 1,2,+,3,4,5 the number is
     * 345, so the call returns true for 3 and false for 4. An empty tail or a lone "." fails to
     * parse, and any parse error gives false.
     */
    boolean isLengthAtLeast(int length) {
        String digit = "";
        for (int i = inputTokens.size() - 1; i >= 0; --i) {
            String str = inputTokens.get(i);
            if (str.equals("/") || str.equals("-") || str.equals("x") || str.equals("+")) {
                break;
            }
            digit = inputTokens.get(i) + digit;
        }

        boolean flag = false;
        try {
            Double val = Double.valueOf(digit);
            DecimalFormat nf = new DecimalFormat();
            nf.applyPattern("0");
            // Pattern "0" drops the fraction, so 12.6 counts as the two characters of "13".
            String valText = nf.format(val);
            flag = valText.length() >= length;
        } catch (Exception ex) {
        }

        return flag;
    }

    /**
     * Shows only the number after the last operator, with up to two decimals and "." as the point.
     * For 1,2,+,3,.,5 the display reads 3.5, and a trailing point, as in 7 followed by ".", shows
     * 7. When the last token is an operator the display keeps its text. The tail must parse as a
     * double, so call this only while a number is in progress.
     */
    protected void showFormattedResult() {
        String digit = "";
        Iterator it = inputTokens.iterator();

        boolean lastOperator = false;

        while (it.hasNext()) {
            String str = (String) it.next();

            if (AppUtils.isNumeric(str) || str.equals(".")) {
                lastOperator = false;
                digit += str;
            } else if (str.equals("/") || str.equals("-") || str.equals("x") || str.equals("+")) {
                lastOperator = true;
                // Restarting the number here means only the part after the final operator is
                // shown.
                digit = "";
            }
        }

        if (!lastOperator) {
            Double val = Double.valueOf(digit);
            DecimalFormat nf = new DecimalFormat();
            nf.applyPattern("0");
            nf.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(0);

            String numberAsString = nf.format(val);

            displayView.setText(numberAsString);
        }
    }

    /**
     * Evaluates strictly left to right with no operator precedence: each operator applies the
     * previous operator to the running result, and the number after the last operator is applied
     * at the end. For example, 2,+,3,x,4 gives (2+3)x4 = 20, not 14. The result is then rounded to
     * two decimals, capped at 99999999 and shown; after a trailing + or - it is also written back
     * as the new token list.
     */
    protected void calculate() {
        double result = 0.0;
        String digit = "";
        String operator = "";

        Iterator it = inputTokens.iterator();

        while (it.hasNext()) {
            String str = (String) it.next();

            if (AppUtils.isNumeric(str) || str.equals(".")) {
                digit += str;
            } else if (str.equals("/") || str.equals("-") || str.equals("x") || str.equals("+")) {
                // A leading operator, or two operators in a row, stands in 0 for the missing
                // number; for -,5 the first step sets the result to 0, and then 0-5 gives -5.
                if (digit.equals("")) {
                    digit = "0";
                }
                // The first operator only loads the number typed before it as the starting result.
                if (operator.equals("")) {
                    result = Double.parseDouble(digit);
                } else if (operator.equals("/")) {
                    result = result / Double.parseDouble(digit);
                } else if (operator.equals("-")) {
                    result = result - Double.parseDouble(digit);
                } else if (operator.equals("x")) {
                    result = Double.parseDouble(digit) * result;
                } else if (operator.equals("+")) {
                    result = Double.parseDouble(digit) + result;
                }

                digit = "";
                operator = str;
            }

        }

        // The pending operator is applied only when a number follows it, so a trailing operator as
        // in 5,+ leaves the result at 5. With no operator at all, the branch below takes the typed
        // number as it is, so 4,2 gives 42.
        if (!"".equals(operator) && !"".equals(digit)) {
            if (operator.equals("/")) {
                result = result / Double.parseDouble(digit);
            } else if (operator.equals("-")) {
                result = result - Double.parseDouble(digit);
            } else if (operator.equals("x")) {
                result = result * Double.parseDouble(digit);
            } else if (operator.equals("+")) {
                result = result + Double.parseDouble(digit);
            }
        } else if (result == 0.0 && !"".equals(digit)) {
            // new calc
            result = Double.parseDouble(digit);
        }

        // 0 で割ると Infinity/NaN になり BigDecimal が受け付けないので、桁あふれと同じ 99999999 にする
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            result = 99999999;
        }

        // HALF_UP rounding makes 2.345 become 2.35. Going through the string form keeps double
        // noise out of the rounding.
        double roundedResult = new BigDecimal(String.valueOf(result)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // The pattern starts with no fraction digits, so the overflow test below counts
        // whole-number characters only.
        DecimalFormat nf = new DecimalFormat();
        nf.applyPattern("0");
        nf.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        nf.setRoundingMode(RoundingMode.HALF_UP);
        String numAsString = nf.format(roundedResult);

        // More than eight characters, sign included, counts as overflow: 123456789 becomes
        // 99999999, while -1234567, at eight characters, passes.
        if (nf.format(roundedResult).length() > 8) {
            roundedResult = 99999999;
            numAsString = nf.format(roundedResult);
        }
        // 小数モードでは小数2桁まで表示する (桁あふれの判定は整数の形で行う)
        if (ConfigPrefs.getInstance(activity).isDoubleMode()) {
            nf.setMaximumFractionDigits(2);
            numAsString = nf.format(roundedResult);
        }

        displayView.setText(numAsString);

        // When + or - is pending, the result becomes the first operand so typing can go on. A
        // pending x or / leaves the tokens as they are. The operand keeps up to two decimals even
        // where the display shows a whole number, so 1.4 + 1.4 + goes on from 2.8.
        if (!"".equals(operator) && "".equals(digit) && ("+".equals(operator) || "-".equals(operator))
                ) {
            // Dropping the evaluated tokens means later presses build on the result alone.
            inputTokens.clear();
            String operandText = AppUtils.formatAmount(roundedResult);
            int len = operandText.length();
            for (int i = 0; i < len; ++i) {
                inputTokens.add(String.valueOf(operandText.charAt(i)));
            }
            inputTokens.add(operator);
        }

    }

    /**
     * Only stores the record; it is read when the view is next created.
     */
    public void setEditedExpense(Product editedExpense) {
        this.editedExpense = editedExpense;
    }

    /**
     * Because memoText is static, this clears the memo for every instance.
     */
    public void clearMemoText() {
        memoText = "";
    }


    /**
     * Passes the record to the edit screen; pay type and date are sent as "type" and "date".
     */
    final void openEditActivity(Schedule schedule, String productName, int productId) {
        // The receiving activity reads these keys, so the names here must match it; "mid" and
        // "category" come from the arguments, the rest from the schedule.
        Intent intent = new Intent(getActivity(), CustomDialogActivity.class);
        intent.putExtra("mid", productId);
        intent.putExtra("cost", schedule.getPrice());
        intent.putExtra("type", schedule.getPayType());
        intent.putExtra("category", productName);
        intent.putExtra("memo", schedule.getMemo());
        intent.putExtra("date", schedule.getDate());
        startActivity(intent);
    }
}
