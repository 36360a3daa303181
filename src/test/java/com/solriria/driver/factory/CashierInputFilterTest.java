package com.solriria.driver.factory;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount field of the expense form: digits and one point only, a minus sign only first. */
@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    private EditText amountField() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new CashierInputFilter()});
        return edit;
    }

    @Test
    public void keepsAnAmountAndRejectsWhatIsNoNumber() {
        EditText edit = amountField();
        edit.append("12");
        edit.append(".5");
        edit.append("x");
        edit.append(".");
        assertEquals("12.5", edit.getText().toString());
    }

    @Test
    public void takesTheMinusSignOnlyFirst() {
        EditText edit = amountField();
        edit.append("-");
        edit.append("3");
        edit.append("-");
        assertEquals("-3", edit.getText().toString());
        EditText other = amountField();
        other.append("7");
        other.append("-");
        assertEquals("7", other.getText().toString());
    }
}
