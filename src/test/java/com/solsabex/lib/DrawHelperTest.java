/*
 * Unit tests for DrawHelper's static rules: building complete rounds from partial draw JSON,
 * splitting score strings into sets per side, formatting player labels, and the winnerSel
 * function. The builder helpers create the match, player and team JSON fed in. positions flattens
 * a round into nameN-nameM pairs so a whole round compares as one string.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rallaren.utils.JsonViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The draw rules: padded rounds, scores, player labels and doubles. */
@RunWith(RobolectricTestRunner.class)
public class DrawHelperTest {

    /**
     * Builds a match with a winner letter and two sides, each having a draw_position and a name.
     */
    static JSONObject match(String winner, int posA, String nameA, int posB, String nameB) throws Exception {
        return new JSONObject().put("winner", winner)
                .put("A", new JSONObject().put("draw_position", posA).put("name", nameA))
                .put("B", new JSONObject().put("draw_position", posB).put("name", nameB));
    }

    static JSONObject player(String fullname, String surname) throws Exception {
        // Null names are stored as JSONObject.NULL, so the keys exist with JSON null values
        // instead of being absent.
        return new JSONObject().put("fullname", fullname == null ? JSONObject.NULL : fullname)
                .put("surname", surname == null ? JSONObject.NULL : surname);
    }

    static JSONObject team(String fullname, String surname, JSONObject p2) throws Exception {
        // p2 is a whole player object, so singles teams pass player(null, null) as an empty
        // partner.
        return new JSONObject().put("p1", player(fullname, surname)).put("p2", p2);
    }

    static String positions(JSONObject round) throws Exception {
        StringBuilder out = new StringBuilder();
        JSONArray matches = round.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            // opt lets a JSON null name print as "null", which is how the final's still unknown
            // side appears below.
            out.append(" ").append(m.getJSONObject("A").opt("name")).append(m.getJSONObject("A").getInt("draw_position"))
                    .append("-").append(m.getJSONObject("B").opt("name")).append(m.getJSONObject("B").getInt("draw_position"));
        }
        return out.toString().trim();
    }

    @Test
    public void buildRoundsPadsMissingMatchesWithFeederWinnersAndNumbersPositionsOn() throws Exception {
        // An 8-draw: full quarterfinals, only the second semifinal known (numbered 3-4 in its
        // round), no final.
        JSONArray rounds = new JSONArray()
                .put(new JSONObject().put("rnd_id", 3).put("matches", new JSONArray()
                        .put(match("A", 1, "a", 2, "b")).put(match("B", 3, "c", 4, "d"))
                        .put(match("A", 5, "e", 6, "f")).put(match("", 7, "g", 8, "h"))))
                .put(new JSONObject().put("rnd_id", 2).put("matches", new JSONArray()
                        .put(match("B", 3, "e", 4, "x"))));

        JSONArray built = DrawHelper.buildRounds(rounds);

        // rnd_id falls by one per round, so the added final gets 1 after the semifinal's 2.
        assertEquals(3, built.length());
        assertEquals("Quarterfinal Semifinal Final", built.getJSONObject(0).getString("rnd") + " "
                + built.getJSONObject(1).getString("rnd") + " " + built.getJSONObject(2).getString("rnd"));
        assertEquals(1, built.getJSONObject(2).getInt("rnd_id"));
        // The quarterfinals are complete, so their positions 1 to 8 and names stay as given.
        assertEquals("a1-b2 c3-d4 e5-f6 g7-h8", positions(built.getJSONObject(0)));
        // The first semifinal is a placeholder with the quarterfinal winners, the known one moves
        // to 11-12, and the final takes the known semifinal's winner.
        assertEquals("a9-d10 e11-x12", positions(built.getJSONObject(1)));
        // The final numbers on to 13-14. Side A's name is null because the placeholder semifinal
        // has no winner, and side B is x, who won the 11-12 match.
        assertEquals("null13-x14", positions(built.getJSONObject(2)));
        // The placeholder carries empty score arrays and no winner key, so it reads as unplayed.
        JSONObject placeholder = built.getJSONObject(1).getJSONArray("matches").getJSONObject(0);
        assertEquals(0, placeholder.getJSONObject("A").getJSONArray("score").length());
        assertFalse(placeholder.has("winner"));
    }

    @Test
    public void parseScoreSplitsSetsToWinnerAndLoserWithTieBreaks() throws Exception {
        // Sets are written winner first. With B winning, 6-4 gives B 6 and A 4, and 3-6 gives B 3
        // and A 6. The (5) after 7-6 goes into tb at index 2, with empty strings for the sets
        // without a tie-break.
        JSONObject won = new JSONObject().put("winner", "B").put("score", "6-4 3-6 7-6(5)")
                .put("A", new JSONObject()).put("B", new JSONObject());
        DrawHelper.parseScore(won);
        assertEquals("[\"6\",\"3\",\"7\"]", won.getJSONObject("B").getJSONArray("score").toString());
        assertEquals("[\"4\",\"6\",\"6\"]", won.getJSONObject("A").getJSONArray("score").toString());
        assertEquals("[\"\",\"\",\"5\"]", won.getJSONArray("tb").toString());

        // An unfinished match with an empty winner and no tie-break marks: afterwards A reads 6
        // and 2 and no tb key exists.
        JSONObject live = new JSONObject().put("winner", "").put("score", "6-4 2-1")
                .put("A", new JSONObject().put("score", new JSONArray().put("6").put("2")));
        DrawHelper.parseScore(live);
        assertEquals("[\"6\",\"2\"]", live.getJSONObject("A").getJSONArray("score").toString());
        assertFalse(live.has("tb"));
    }

    @Test
    public void playerLabelsForSinglesDoublesByesAndOpenSlots() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        JSONObject nobody = player(null, null);
        JSONObject whitaker = team("Zoe Whitaker", "Whitaker", nobody);
        JSONObject singles = new JSONObject().put("score", "").put("A", whitaker).put("B", team("Mei Lin Chen", "Chen", nobody));
        // Both second players have no names, so the match counts as singles.
        assertFalse(DrawHelper.isDoubles(singles));
        // The short label cuts the first name to its initial: Zoe Whitaker becomes Z. Whitaker.
        assertEquals("Z. Whitaker", DrawHelper.playerName(view, singles, whitaker, true));
        // Without seed or entry the long label keeps a trailing space. Seed 1 and entry WC go in
        // parentheses, separated by a comma, and a JSON null seed leaves only WC.
        assertEquals("Zoe Whitaker ", DrawHelper.playerName(view, singles, whitaker, false));
        whitaker.put("seed", 1);
        assertEquals("Zoe Whitaker (1)", DrawHelper.playerName(view, singles, whitaker, false));
        whitaker.put("entry", "WC");
        assertEquals("Zoe Whitaker (1,WC)", DrawHelper.playerName(view, singles, whitaker, false));
        whitaker.put("seed", JSONObject.NULL);
        assertEquals("Zoe Whitaker (WC)", DrawHelper.playerName(view, singles, whitaker, false));

        // One named second player makes the match doubles; labels join the surnames.
        JSONObject pair = team("Sofia Lindqvist", "Lindqvist", player("Maya Fernandes", "Fernandes")).put("seed", 2);
        JSONObject doubles = new JSONObject().put("score", "").put("A", pair).put("B", team("Hana Sato", "Sato", nobody));
        assertTrue(DrawHelper.isDoubles(doubles));
        assertEquals("Lindqvist/Fernandes", DrawHelper.playerName(view, doubles, pair, true));
        assertEquals("Lindqvist/Fernandes (2)", DrawHelper.playerName(view, doubles, pair, false));
        // isDoubles gives false for a match without side A, even though B has a named partner.
        assertFalse(DrawHelper.isDoubles(new JSONObject().put("B", pair)));

        JSONObject open = team(null, null, nobody);
        // A team with no names shows TBD while formatPlayerLabel returns null for it; a score of
        // Bye turns the label into Bye, and a null team gives empty text.
        assertEquals("TBD", DrawHelper.playerName(view, singles, open, true));
        assertNull(DrawHelper.formatPlayerLabel(view, singles, open, true, false));
        assertEquals("Bye", DrawHelper.playerName(view, new JSONObject().put("score", "Bye"), open, false));
        assertEquals("", DrawHelper.playerName(view, singles, null, true));

        // The winner's side is picked; a match without a winner picks none.
        TextView side = new TextView(RuntimeEnvironment.getApplication());
        side.setTag("winnerSel(winner, 'W', 'L')");
        // DrawHelper.functions supplies winnerSel: winner B picks the third argument, L, and a
        // missing winner leaves the text empty.
        JsonViewHolder holder = new JsonViewHolder(side, DrawHelper.functions);
        holder.setJson(new JSONObject().put("winner", "B"));
        assertEquals("L", side.getText().toString());
        holder.setJson(new JSONObject());
        assertEquals("", side.getText().toString());
    }
}
