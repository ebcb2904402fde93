/*
 * Robolectric tests for JsonViewHolder. Each test tags TextViews under one LinearLayout with an
 * expression, binds the shared JSON with setJson, and reads the texts and visibilities back. The
 * fixture JSON covers nested objects, an array, a boolean, a null, a number and an ISO date
 * string.
 */
package com.rallaren.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JsonViewHolder's tag expressions over a small view tree: paths, literals, functions and errors. */
@RunWith(RobolectricTestRunner.class)
public class JsonViewHolderTest {
    private LinearLayout root;
    private JSONObject json;

    @Before
    public void data() throws Exception {
        root = new LinearLayout(RuntimeEnvironment.getApplication());
        // Values the assertions rely on: name Ann, team.p1.surname Lee, set [{g:6},{g:4}], flag
        // true, none null, n 5, and date 2024-06-03T10:00.
        json = new JSONObject("{\"name\":\"Ann\",\"team\":{\"p1\":{\"surname\":\"Lee\"}},"
                + "\"set\":[{\"g\":6},{\"g\":4}],\"flag\":true,\"none\":null,\"n\":5,\"date\":\"2024-06-03T10:00\"}");
    }

    private TextView bound(String expression) {
        TextView view = new TextView(root.getContext());
        view.setTag(expression);
        // The starting text "old" shows whether setJson replaced the text or left it alone.
        view.setText("old");
        root.addView(view);
        return view;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void pathsResolveFieldsArrayIndexesLiteralsAndTheWholeObject() {
        TextView field = bound("team.p1.surname");
        // Index 1 is the second element, so set[1].g evaluates to 4.
        TextView indexed = bound("set[1].g");
        TextView outOfRange = bound("set[5]");
        // Stepping into a string, past the end of an array or to a missing key all evaluate to
        // empty text.
        TextView intoText = bound("name.first");
        TextView missing = bound("missing");
        // Both quote styles make literals, and the spaces around the quoted literal are dropped.
        TextView single = bound(" 'lit' ");
        TextView dbl = bound("\"dq\"");
        TextView whole = bound("$");
        View untagged = new TextView(root.getContext());
        // A non-string tag sits in the same tree; the holder must pass over it without failing the
        // other bindings.
        untagged.setTag(Integer.valueOf(3));
        root.addView(untagged);
        new JsonViewHolder(root).setJson(json);
        assertEquals("Lee", text(field));
        assertEquals("4", text(indexed));
        assertEquals("", text(outOfRange));
        assertEquals("", text(intoText));
        assertEquals("", text(missing));
        assertEquals("lit", text(single));
        assertEquals("dq", text(dbl));
        assertEquals(json.toString(), text(whole));
    }

    @Test
    public void functionsTakeEvaluatedArgumentsNestAndChangeVisibility() {
        TextView joined = bound("join(' ', name, team.p1.surname)");
        // join with a separator and only one value yields empty text.
        TextView tooFew = bound("join('-', name)");
        // Trace: firstNotNull skips the null none and the missing key and gives Ann; not(flag)
        // gives false; set[0].g gives 6. Joined by '/', the result is Ann/false/6.
        TextView nested = bound("join('/', firstNotNull(none, missing, name), not(flag), set[0].g)");
        TextView date = bound("localizeISODate(date)");
        TextView shown = bound("textOrGone(name)");
        TextView gone = bound("textOrGone(missing)");
        View hidden = new View(root.getContext());
        hidden.setTag("setVisible(not(flag))");
        root.addView(hidden);
        new JsonViewHolder(root).setJson(json);
        assertEquals("Ann Lee", text(joined));
        assertEquals("", text(tooFew));
        assertEquals("Ann/false/6", text(nested));
        // The expected text is 3 June 2024 in the default date format; GregorianCalendar months
        // start at 0, so 5 is June.
        assertEquals(SimpleDateFormat.getDateInstance().format(new GregorianCalendar(2024, 5, 3).getTime()),
                text(date));
        assertEquals("Ann", text(shown));
        assertEquals(View.VISIBLE, shown.getVisibility());
        // textOrGone hides its view when the value is missing, and setVisible(not(flag)) with flag
        // true hides a plain View.
        assertEquals(View.GONE, gone.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());

        JsonFunction count = (v, args) -> "args " + args.length;
        // A map given to the constructor takes the place of the built-in join, and the custom
        // function receives three already evaluated arguments.
        new JsonViewHolder(root, Collections.singletonMap("join", count)).setJson(json);
        assertEquals("args 3", text(joined));
    }

    @Test
    public void badExpressionsClearTheTextAndANullObjectKeepsIt() {
        TextView unknown = bound("nope(name)");
        // not on a number, indexing into a string and localizeISODate on a non-date all fail, and
        // a failure clears the text just as an unknown function does.
        TextView throwing = bound("not(n)");
        TextView notArray = bound("name[0]");
        TextView bad = bound("localizeISODate(name)");
        JsonViewHolder holder = new JsonViewHolder(root);
        holder.setJson(json);
        assertEquals("", text(unknown));
        assertEquals("", text(throwing));
        assertEquals("", text(notArray));
        assertEquals("", text(bad));

        TextView later = bound("name");
        // Pointing the holder at the root again lets it see the view added after construction.
        holder.setRootView(root);
        // A null object leaves every text as it was; binding the JSON again then fills in Ann.
        holder.setJson(null);
        assertEquals("old", text(later));
        holder.setJson(json);
        assertEquals("Ann", text(later));
    }
}
