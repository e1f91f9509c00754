/*
 * Drives the buyer assessment end to end: log in as an assessor, open the assessment from the
 * menu, search a buyer code and step through the questions. Each question is read from the first
 * two children of the parentLayout container: a TextView holding the question and a RadioGroup
 * holding its options. The tests cover the saved answer on going back, the required-answer rule,
 * restarting on a new search, hiding the question when it cannot be fetched, the income form after
 * the last question, and refusal of completed, unknown or another inspector's buyers.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltefen.amaarheroAssessor.activity.AssesmentActivity;
import com.zaltefen.amaarheroAssessor.activity.AssessorMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AssessmentTest extends AppTestBase {

    /** The assessment as the menu of the logged-in user opens it, with the buyer searched. */
    private AssesmentActivity search(String userId, String password, String buyerCode) {
        // Chains real screens: the login's started intent opens the menu, and the menu's started
        // intent opens the assessment, so the extras flow as they do in the app.
        AssessorMenuActivity menu = start(AssessorMenuActivity.class, nextStarted(LoginTest.login(userId, password)));
        menu.findViewById(R.id.btn_assessment).performClick();
        AssesmentActivity assessment = start(AssesmentActivity.class, nextStarted(menu));
        ((EditText) assessment.findViewById(R.id.et_buyer_coder)).setText(buyerCode);
        assessment.findViewById(R.id.btn_buyerSearch).performClick();
        // The search runs as background work; settle lets it finish before the screen is read.
        settle();
        return assessment;
    }

    private static String question(AssesmentActivity assessment) {
        // Relies on the screen placing the question text at index 0 of parentLayout.
        return ((TextView) ((LinearLayout) assessment.findViewById(R.id.parentLayout)).getChildAt(0)).getText().toString();
    }

    private static RadioGroup options(AssesmentActivity assessment) {
        // Relies on the screen placing the options RadioGroup at index 1 of parentLayout.
        return (RadioGroup) ((LinearLayout) assessment.findViewById(R.id.parentLayout)).getChildAt(1);
    }

    private static void next(AssesmentActivity assessment) {
        assessment.findViewById(R.id.btn_next).performClick();
        settle();
    }

    @Test
    public void questionsComeOneAtATimeWithTheSavedAnswer() {
        AssesmentActivity assessment = search("A1001", "pass123", "B2001");
        assertEquals("Name: Jamal Mia, Address: Village Kashipur, Savar, Dhaka, Phone: 01611000201",
                text(assessment, R.id.txt_buyer_info));
        assertEquals("What is the buyer's occupation?", question(assessment));
        assertEquals(4, options(assessment).getChildCount());

        options(assessment).check(102);
        next(assessment);
        assertEquals("What is the buyer's monthly household income?", question(assessment));
        // -1 means no button is checked, so a question not yet answered starts empty.
        assertEquals(-1, options(assessment).getCheckedRadioButtonId());

        assessment.findViewById(R.id.btn_back).performClick();
        settle();
        assertEquals("What is the buyer's occupation?", question(assessment));
        // Going back restores the check with the same id, 102, that was chosen before next.
        assertEquals(102, options(assessment).getCheckedRadioButtonId());
    }

    @Test
    public void noOptionChosenKeepsTheQuestion() {
        AssesmentActivity assessment = search("A1001", "pass123", "B2001");
        next(assessment);
        // Pressing next without a choice shows the dialog and keeps the same question on screen.
        assertEquals("Please select an answer.", dialogMessage());
        assertEquals("What is the buyer's occupation?", question(assessment));
    }

    @Test
    public void searchingAgainStartsFromTheFirstQuestion() {
        AssesmentActivity assessment = search("A1001", "pass123", "B2001");
        options(assessment).check(102);
        next(assessment);
        assessment.findViewById(R.id.btn_buyerSearch).performClick();
        settle();
        // A new search after moving on starts again at the first question.
        assertEquals("What is the buyer's occupation?", question(assessment));
    }

    @Test
    public void aQuestionThatCannotBeFetchedIsHidden() {
        AssesmentActivity assessment = search("A1001", "pass123", "B2001");
        options(assessment).check(102);
        next(assessment);
        // Stopping the service here makes the question fetch triggered by going back fail.
        stopService();
        assessment.findViewById(R.id.btn_back).performClick();
        settle();
        assertEquals("Question not found. Try again later.", dialogMessage());
        assertEquals(View.GONE, assessment.findViewById(R.id.parentLayout).getVisibility());
        assertEquals(View.GONE, assessment.findViewById(R.id.btn_section_top).getVisibility());
    }

    @Test
    public void afterTheFifteenthQuestionTheIncomeFormShows() {
        AssesmentActivity assessment = search("A1001", "pass123", "B2001");
        // Answers fifteen questions, choosing the first option each time; the form is checked
        // after the fifteenth next.
        for (int i = 1; i <= 15; i++) {
            // options() is read again on every step, since the container's children change from
            // one question to the next.
            options(assessment).check(options(assessment).getChildAt(0).getId());
            next(assessment);
        }
        assertNotNull(assessment.findViewById(R.id.et_total_income));
        assertEquals(View.VISIBLE, assessment.findViewById(R.id.btn_section_submit).getVisibility());
        assertEquals(View.GONE, assessment.findViewById(R.id.btn_section_top).getVisibility());
    }

    @Test
    public void completedUnknownAndOtherInspectorsBuyersAreRefused() {
        search("A1001", "pass123", "B2002");
        assertEquals("Assessment already completed.", dialogMessage());

        search("A1001", "pass123", "B9999");
        assertEquals("Customer not found. Try again later.", dialogMessage());

        // B2003 is assigned to the inspector of A1002, not of A1001
        search("A1001", "pass123", "B2003");
        // This gives the same message as an unknown code, so the two refusals cannot be told apart
        // by their text.
        assertEquals("Customer not found. Try again later.", dialogMessage());
    }

    @Test
    public void leavingWhileTheInspectorLoadsClosesTheDialog() {
        // Opened directly with a bare intent and no login, so the dialog checked is the one shown
        // for the screen's first request.
        leavingWhileLoadingClosesTheDialog(() -> Robolectric.buildActivity(AssesmentActivity.class, new Intent(app, AssesmentActivity.class)).setup());
    }
}
