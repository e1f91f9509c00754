/*
 * Tests the loan calculator reached from the guest menu. After a model is chosen in the spinner,
 * typing a down payment fills in the loan amount and the monthly instalment. The term buttons and
 * the stepper change the number of months, and the registration check box adds fees to the price.
 * The expected numbers follow one rule: the loan is the price minus the down payment, and the
 * instalment is the loan divided by the months, cut to a whole number, plus 2 percent of the loan.
 * Other tests cover out-of-range input, a missing model list and the apply form.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaltefen.amaarheroAssessor.activity.CalculatorActivity;
import com.zaltefen.amaarheroAssessor.activity.GuestMenuActivity;
import com.zaltefen.amaarheroAssessor.model.bikeinfo_model;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CalculatorTest extends AppTestBase {

    /** The calculator as the guest menu opens it, with the first real model chosen. */
    private CalculatorActivity calculatorWithModel() {
        GuestMenuActivity menu = start(GuestMenuActivity.class, new Intent(app, GuestMenuActivity.class));
        menu.findViewById(R.id.btn_calculator).performClick();
        CalculatorActivity calculator = start(CalculatorActivity.class, nextStarted(menu));
        Spinner models = calculator.findViewById(R.id.spinner_countries);
        // The first entry is the placeholder, so index 1 is the first real model.
        assertEquals(4, models.getAdapter().getCount());
        assertEquals("-Select Model-", ((bikeinfo_model) models.getItemAtPosition(0)).getBike_name());
        models.setSelection(1);
        // Spinner reports a new selection from its layout pass by posting the listener call;
        // layout followed by idle makes onItemSelected run so the price fields fill in.
        layout(calculator);
        idle();
        return calculator;
    }

    private static void typeDp(CalculatorActivity calculator, String dp) {
        ((EditText) calculator.findViewById(R.id.et_dpAmt)).setText(dp);
    }

    @Test
    public void chosenModelAndDpGiveLoanAndEmi() {
        CalculatorActivity calculator = calculatorWithModel();
        assertEquals("150000", text(calculator, R.id.txtMRPPrice));
        assertEquals("8500", text(calculator, R.id.txt_RegFees));
        // The hint shows the smallest accepted down payment, the same 30000 named by the refusal
        // in the test below.
        assertEquals("30000", ((EditText) calculator.findViewById(R.id.et_dpAmt)).getHint().toString());

        typeDp(calculator, "30000");
        // The loan is the price minus the down payment: 150000 - 30000 = 120000.
        assertEquals("120000", text(calculator, R.id.txt_LoanAmount));
        assertEquals("22400", text(calculator, R.id.txt_emi)); // 120000 / 6 + 2 % of 120000
        // btn2 gives a 12 month term: 120000 / 12 = 10000, plus 2400 makes 12400.
        calculator.findViewById(R.id.btn2).performClick();
        assertEquals("12400", text(calculator, R.id.txt_emi));
        // btn1 gives 9 months, since 13333 is 120000 divided by 9 and cut to a whole number.
        calculator.findViewById(R.id.btn1).performClick();
        assertEquals("15733", text(calculator, R.id.txt_emi)); // 13333 (whole number) + 2400
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.btn_apply).getVisibility());
    }

    @Test
    public void stepperKeepsSixToEighteenMonths() {
        CalculatorActivity calculator = calculatorWithModel();
        typeDp(calculator, "30000");
        // The term starts at 6, so decreasing it is refused with a dialog.
        calculator.findViewById(R.id.btn_term_Less).performClick();
        assertEquals("No of month should be minimum 6", dialogMessage());
        // Twelve one-month steps take the term from 6 to 18.
        for (int i = 0; i < 12; i++) {
            calculator.findViewById(R.id.btn_term_increase).performClick();
        }
        assertEquals("18", text(calculator, R.id.btn_term));
        assertEquals("9066", text(calculator, R.id.txt_emi)); // 6666 (whole number) + 2400
        // A thirteenth step is refused and the term stays at 18.
        calculator.findViewById(R.id.btn_term_increase).performClick();
        assertEquals("No of months should be maximum 18", dialogMessage());
        assertEquals("18", text(calculator, R.id.btn_term));
    }

    @Test
    public void registrationAndInsuranceAddBothFees() {
        CalculatorActivity calculator = calculatorWithModel();
        typeDp(calculator, "30000");
        calculator.findViewById(R.id.cb_reg_insu).performClick();
        assertEquals("162000", text(calculator, R.id.txtMRPPrice)); // 150000 + 8500 + 3500
        assertEquals("24640", text(calculator, R.id.txt_emi)); // 132000 / 6 + 2 % of 132000
        // Unchecking removes both fees and brings back the 6 month figures.
        calculator.findViewById(R.id.cb_reg_insu).performClick();
        assertEquals("150000", text(calculator, R.id.txtMRPPrice));
        assertEquals("22400", text(calculator, R.id.txt_emi));
    }

    @Test
    public void dpUnderTheMinimumOrOverThePriceIsRefused() {
        CalculatorActivity calculator = calculatorWithModel();
        typeDp(calculator, "20000");
        // The minimum check shows once a term button is pressed, and the apply button stays hidden
        // while the down payment is too low.
        calculator.findViewById(R.id.btn0).performClick();
        assertEquals("Minimum DP should be 30000", dialogMessage());
        assertEquals(View.GONE, calculator.findViewById(R.id.btn_apply).getVisibility());

        // An amount above the 150000 price is refused as soon as it is typed, with no button
        // pressed.
        typeDp(calculator, "200000");
        assertEquals("DP amount should not be greater than Bike price", dialogMessage());
    }

    @Test
    public void termButtonsWithoutTheModelListAskForTheConnection() {
        GuestMenuActivity menu = start(GuestMenuActivity.class, new Intent(app, GuestMenuActivity.class));
        menu.findViewById(R.id.btn_calculator).performClick();
        // Going offline before the calculator starts means its model list never loads, so pressing
        // a term button asks for the connection instead of computing.
        goOffline();
        CalculatorActivity calculator = start(CalculatorActivity.class, nextStarted(menu));
        typeDp(calculator, "30000");
        calculator.findViewById(R.id.btn2).performClick();
        assertEquals("Bike model list not found. Please check internet connection", dialogMessage());
        assertEquals(View.GONE, calculator.findViewById(R.id.btn_apply).getVisibility());
    }

    private static String apply(CalculatorActivity calculator, String name, String phone) {
        calculator.findViewById(R.id.btn_apply).performClick();
        idle();
        // The apply form is a DialogFragment added under the tag "apply form"; the idle before
        // this lets its transaction commit so findFragmentByTag finds it.
        DialogFragment form = (DialogFragment) calculator.getSupportFragmentManager().findFragmentByTag("apply form");
        View view = form.getView();
        ((EditText) view.findViewById(R.id.et_name)).setText(name);
        ((EditText) view.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) view.findViewById(R.id.et_email)).setText("buyer@example.com");
        ((EditText) view.findViewById(R.id.et_address)).setText("Savar, Dhaka");
        view.findViewById(R.id.btn_send).performClick();
        // settle waits for the inquiry request; the text returned is whatever dialog is showing
        // afterwards, or null if none is.
        settle();
        return dialogMessage();
    }

    @Test
    public void applyFormSendsTheInquiry() {
        CalculatorActivity calculator = calculatorWithModel();
        typeDp(calculator, "30000");
        assertEquals("Thanks, we will contact you shortly.", apply(calculator, "Jamal Mia", "01611000201"));
        // With an empty name the form ends in the failure message.
        assertEquals("Data save failed.", apply(calculator, "", "01611000201"));
    }

    @Test
    public void leavingWhileTheModelsLoadClosesTheirDialog() {
        leavingWhileLoadingClosesTheDialog(() -> Robolectric.buildActivity(CalculatorActivity.class, new Intent(app, CalculatorActivity.class)).setup());
    }
}
