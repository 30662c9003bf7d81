/*
 * Checks the customer-service dialog that its Builder adds as the fragment tagged ZCustomerDialog.
 * After a guest login, opening it hides the floating button. It lists categories and questions,
 * shows the chosen answer and the contact from the SDK config, and on back removes itself and
 * brings the button back. The second test checks that the fragment survives recreation of the game
 * activity and rebuilds its category list.
 */
package com.brisavo.oversea.customer;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavo.oversea.toolbar.FloatToolbarTest;
import com.brisavo.oversea.toolbar.FloatView;
import com.elririo.game.AppTest;
import com.elririo.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import demo.MainActivity;

public class CustomerDialogTest extends AppTest {

    @Test
    public void answersTheChosenQuestionShowsTheContactAndBackBringsTheToolbarBack() {
        FloatToolbarTest.login(main);
        new CustomerDialog.Builder().show(main, main.getFragmentManager());
        // idle(0) runs the posted fragment transaction; before it, findFragmentByTag would not
        // find the dialog.
        idle(0);
        assertNull(FloatToolbarTest.shown(main, FloatView.class));
        Dialog dialog = ((CustomerDialog) main.getFragmentManager().findFragmentByTag("ZCustomerDialog")).getDialog();
        ListView categories = dialog.findViewById(R.id.cg_customer_problem);
        ListView questions = dialog.findViewById(R.id.list_view_question);
        assertEquals(Arrays.asList("General", "Payment"), items(categories));
        // Position 1 is the second category, Payment, and the question list is expected to switch
        // to its three entries.
        categories.performItemClick(null, 1, 1);
        List<String> payment = items(questions);
        assertEquals(3, payment.size());
        assertEquals("I paid but did not receive my items.", payment.get(0));
        questions.performItemClick(null, 0, 0);
        assertTrue(text(dialog, R.id.answer_tx).startsWith("Items usually arrive within a few minutes."));
        // This contact text matches the customerPhone field of the server's sdk/config answer.
        assertEquals("support@example.com", text(dialog, R.id.txt_customer));

        dialog.findViewById(R.id.bf_back_acount_head).performClick();
        idle(0);
        assertNull(main.getFragmentManager().findFragmentByTag("ZCustomerDialog"));
        assertNotNull(FloatToolbarTest.shown(main, FloatView.class));
    }

    @Test
    public void staysOpenWhenTheGameScreenIsRecreated() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        new CustomerDialog.Builder().show(game.get(), game.get().getFragmentManager());
        idle(0);
        game.recreate();
        CustomerDialog restored = (CustomerDialog) game.get().getFragmentManager().findFragmentByTag("ZCustomerDialog");
        // The fragment is looked up on the recreated activity's FragmentManager, so the count
        // shows the list was rebuilt there.
        assertEquals(2, items(restored.getDialog().findViewById(R.id.cg_customer_problem)).size());
    }

    /**
     * Casts every adapter item to String, so a list holding other items throws ClassCastException.
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
