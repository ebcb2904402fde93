/*
 * Turns tournament draw data held in JSON into display values. The functions map binds names to
 * JsonFunction formatters used when binding adapter rows. buildRounds completes a bracket: it
 * shifts each team's draw position into its round's range and fills missing matches with
 * placeholders, whose teams are copied from the winners of the two feeder matches in the previous
 * round. parseScore splits a match's score text into per-set arrays on the winner and loser teams,
 * plus a tie-break array. formatPlayerLabel builds singles or doubles labels with seed and entry,
 * or Bye and TBD labels when a team has no player name.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;
import com.solsabex.solsabex.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawHelper {
	
	public static final JsonFunction shortTeamNameFunction = new ShortTeamNameFunction();
	public static final JsonFunction teamNameFunction = new TeamNameFunction();
	
	/**
	 * Filled once by the static block below and read by whoever registers these formatters.
	 */
	public static Map functions = new HashMap();
	
	static {
		functions.put("serveA", new ServeIndicatorFunction("A"));
		functions.put("serveB", new ServeIndicatorFunction("B"));
		functions.put("winnerAOrPts", new WinnerScoreFunction("A"));
		functions.put("winnerBOrPts", new WinnerScoreFunction("B"));
		functions.put("getTeamName", teamNameFunction);
		functions.put("getShortTeamName", shortTeamNameFunction);
		functions.put("winnerSel", new WinnerSelectFunction());
		functions.put("tb", new TieBreakFunction());
		functions.put("drawNameFromMatchType", new DrawNameFunction());
	}

    /**
     * Draw positions run on across rounds, so a position below maxDrawPosition, the round's first
     * slot, is raised by maxDrawPosition - 1. For example, with first slot 9, position 3 becomes
     * 11. The team object is changed in place, and the value is written back in either case.
     */
    static int adjustDrawPosition (JSONObject jsonTeam, int maxDrawPosition) throws JSONException {
        int drawPosition = jsonTeam.getInt("draw_position");
        if (drawPosition < maxDrawPosition) {
            // shift positions below the round's first slot into this round's range
            drawPosition += maxDrawPosition - 1;
            jsonTeam.put("draw_position", drawPosition);
        }

        jsonTeam.put("draw_position", drawPosition);
        return drawPosition;
    }
	
	/**
	 * Ids count down from the final: 1 is the final and 7 is the first of seven rounds. Any other
	 * id gives "".
	 */
	static String roundName (int roundId) {
		switch (roundId) {
		case 1: return "Final";
		case 2: return "Semifinal";
		case 3: return "Quarterfinal";
		case 4: return "Round of 16";
		case 5: return "Round of 32";
		case 6: return "Round of 64";
		case 7: return "1st Round";
		}
		return "";
	}

    public static String playerName(View rootView, JSONObject match, JSONObject team, boolean shortName) {
        return formatPlayerLabel(rootView, match, team, shortName, true);
    }

	/**
	 * A team whose p1 has no fullname is labelled Bye when the match score is "Bye". Otherwise it
	 * gets the TBD string, when forMain is true, or null. A JSONException, such as a missing p2 or
	 * score, leaves the name as it stood, often null. A null team gives "".
	 */
	public static String formatPlayerLabel(View rootView, JSONObject match, JSONObject team, boolean shortName, boolean forMain) {
		String name = null;
		try {
			if (team == null) {
				name = "";
			} else {
				JSONObject p1 = team.getJSONObject("p1");
				JSONObject p2 = team.getJSONObject("p2");
				
				String fullName = null;
				
				if (!p1.isNull("fullname"))
					fullName = p1.optString("fullname");
				
				if (fullName != null && fullName.length() != 0) {
					String surname1 = p1.optString("surname", "");
					String surname2 = p2.optString("surname", "");

                    String entry, seed;
                    if (team.isNull("entry")) {
                        entry = "";
                    } else {
                        entry = team.optString("entry", "");
                    }
                    if (team.isNull("seed")) {
                        seed = "";
                    } else {
                        seed = team.optString("seed", "");
                    }

					String seedEntry;
					// For example, seed 3 alone gives "(3)", entry Q alone gives "(Q)", and both
					// give "(3,Q)".
					if (entry.length() == 0 && seed.length() == 0) {
						seedEntry = "";
					} else if (entry.length() == 0 || seed.length() == 0) {
						seedEntry = String.format("(%s%s)", seed, entry);
					} else {
						seedEntry = String.format("(%s,%s)", seed, entry);
					}
					if (shortName) {
						if (!isDoubles(match)) {
							// fullName is known to be non-empty here, so its first letter is safe
							// to take. For example, "John" and surname "Smith" give "J. Smith".
							name = String.format("%s. %s", fullName.substring(0, 1), surname1);
						} else {
							name = String.format("%s/%s", surname1, surname2);
						}
					} else {
						if (!isDoubles(match)) {
							name = String.format("%s %s", fullName, seedEntry);
						} else {
							name = String.format("%s/%s %s", surname1, surname2, seedEntry);
						}
					}
				} else {
					if (match.getString("score").equals("Bye")) {
						name = "Bye";
					} else {
						// TBD
                        if (forMain) {
                            name = rootView.getContext().getResources().getString(R.string.tbd);
                        } else {
                            name = null;
                        }
					}
				}
			}
		} catch (JSONException e) {
		}
		
		return name;
	}
	
	/**
	 * Returns "" when the player has no fullname, and null when the team or player object is
	 * missing.
	 */
	public static String getFullName(JSONObject match, String teamName, String player) {
		String fullName = null;
		try {
			JSONObject team = match.getJSONObject(teamName);
			JSONObject p1 = team.getJSONObject(player);
			fullName = p1.optString("fullname", "");
		} catch (JSONException e) {
		}
		return fullName;
	}
	
	/**
	 * Round 0 sets drawCount to twice its match count and reads the round count from its rnd_id.
	 * Each later round halves maxDraw and adds it to drawCount, so a round covers positions
	 * drawCount - maxDraw + 1 to drawCount. For example, 4 first-round matches give positions 1-8,
	 * then 9-12, then 13-14. drawPosition carries across rounds in steps of two, one per match.
	 */
	public static JSONArray buildRounds(JSONArray rounds) throws JSONException {
		JSONArray newRounds = new JSONArray();
		JSONObject newRound;
		JSONArray newMatches;
		
		JSONObject match;
		JSONArray roundMatches;
		
		int matchIndex, roundIndex;
		int maxDraw=1;
		int drawPosition = 1;
		int drawCount=0;
		int roundId=0;


		roundIndex = 0;
		// The loop runs once per round id, counting down. Rounds absent from the input start as
		// empty objects and are filled entirely with placeholders.
		do {
			newRound = rounds.optJSONObject(roundIndex);
			if (newRound == null)  {
				newRound = new JSONObject();
				newMatches = new JSONArray();
			} else {
				newMatches = newRound.getJSONArray("matches");
			}
			
			roundMatches = new JSONArray();
			matchIndex = 0;
			
			if (roundIndex == 0) {
				drawCount = newMatches.length() * 2;
				// An empty input array throws here, because the new empty object has no rnd_id.
				roundId = newRound.getInt("rnd_id");
				maxDraw = drawCount;
			} else {
				maxDraw /= 2;
				drawCount += maxDraw;
			}
			
			// Counts every match, real or placeholder, so it is the match's index within the
			// round, which createPlaceholderMatch uses to find its two feeders.
			int placeholderCount = 0;
			for (matchIndex=0; matchIndex < newMatches.length(); matchIndex++) {
				match = newMatches.getJSONObject(matchIndex);
				JSONObject teamA = match.getJSONObject("A");
				JSONObject teamB = match.getJSONObject("B");
				
				
				// Adjust draw positions for each team
                int positionA = adjustDrawPosition(teamA, drawCount - maxDraw + 1);
                adjustDrawPosition(teamB, drawCount - maxDraw + 1);

				// Adds a placeholder for each slot pair before team A's position. For example,
				// with drawPosition 1 and A at 5, placeholders are added at 1 and 3, and the real
				// match then advances drawPosition to 7.
				while (positionA > drawPosition) {
					roundMatches.put(createPlaceholderMatch(newRounds, roundIndex, placeholderCount, drawPosition));
					drawPosition += 2;
					placeholderCount++;
				}

				roundMatches.put(match);
				
				drawPosition += 2;
				placeholderCount++;
			}
			
			// Fill in missing matches
			while (drawPosition < drawCount) {
				roundMatches.put(createPlaceholderMatch(newRounds, roundIndex, placeholderCount, drawPosition));
				matchIndex++;
				drawPosition+=2;
                placeholderCount++;
			}
			
			newRound.put("matches", roundMatches);
			newRound.put("rnd_id", roundId);
			newRound.put("rnd", roundName(roundId));
			
			newRounds.put(newRound);
			roundIndex++;
			
		} while (--roundId > 0);
		
		return newRounds;
	}
	
	/**
	 * In later rounds the teams come from the winners of feeder matches 2i and 2i+1 in the round
	 * built just before. They are copied by reparsing their text, so the draw_position and score
	 * set below do not change the feeder teams. A feeder without a winner, or round 0, gives an
	 * empty team.
	 */
	static JSONObject createPlaceholderMatch (JSONArray rounds, int roundIndex, int matchIndex, int drawPosition) throws JSONException {
		JSONObject match = new JSONObject();
		
		JSONObject winnerA, winnerB, feeder1, feeder2;
		
		winnerA = winnerB = null;
		
		if (roundIndex > 0) {
			JSONArray previousMatches = rounds.getJSONObject(roundIndex-1).getJSONArray("matches");
			feeder1 = previousMatches.getJSONObject(matchIndex*2);
			feeder2 = previousMatches.getJSONObject(matchIndex*2+1);
			
			winnerA = getWinner(feeder1);
			winnerB = getWinner(feeder2);
		}
		
		JSONObject teamA, teamB;
		
		if (winnerA == null)
			teamA = new JSONObject();
		else
			teamA = new JSONObject(winnerA.toString());

		if (winnerB == null)
			teamB = new JSONObject();
		else
			teamB = new JSONObject(winnerB.toString());
		
		teamA.put("draw_position", drawPosition).put("score", new JSONArray());
		teamB.put("draw_position", drawPosition+1).put("score", new JSONArray());
		
		match.put("A", teamA);
		match.put("B", teamB);
		
		return match;
	}
	
    /**
     * Each set is matched as "6-4" or "7-6(5)". The first number goes to the winner, the second to
     * the loser, and the bracketed number to the match's tb array, or "" when there is none. For
     * example, "6-4 7-6(5)" gives winner ["6","7"], loser ["4","6"] and tb ["","5"]. Nothing
     * changes when the match has no winner.
     */
    public static void parseScore(JSONObject match) {
        final Pattern pattern = Pattern.compile("(\\d+)-(\\d+)(\\((\\d+)\\))?");

		JSONObject winner = getWinner(match);
        JSONObject loser = getLoser(match);

		if (winner == null) {
			return;
		}
		String scoreString = match.optString("score");
        if (scoreString == null) {
            return;
        }
		JSONArray winnerScores = new JSONArray();
        JSONArray loserScores = new JSONArray();
        JSONArray tieBreaks = new JSONArray();

		Matcher matcher = pattern.matcher(scoreString);
		
		while (matcher.find()) {
			winnerScores.put(matcher.group(1));
            loserScores.put(matcher.group(2));
            String tieBreakScore = matcher.group(4);
            if (tieBreakScore == null) {
                tieBreaks.put("");
            } else {
                tieBreaks.put(tieBreakScore);
            }
		}
		
		try {
            loser.put("score", loserScores);
            match.put("tb", tieBreaks);
            winner.put("score", winnerScores);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The side opposite the "winner" field's "A" or "B". Any other value gives null.
	 */
	public static JSONObject getLoser(JSONObject match) {
        String winnerSide = match.optString("winner");
        if ("A".equals(winnerSide)) {
            return match.optJSONObject("B");
        } else if ("B".equals(winnerSide)) {
            return match.optJSONObject("A");
        }
        return null;
	}

    /**
     * Returns team A or B as named by "winner", or null for any other value.
     */
    public static JSONObject getWinner(JSONObject match) {
        String winnerSide = match.optString("winner");
        if ("A".equals(winnerSide) || "B".equals(winnerSide))
            return match.optJSONObject(winnerSide);
        return null;
    }
	
	/**
	 * A match counts as doubles when either team's p2 has a non-null fullname. A null match or a
	 * missing A, B or p2 object gives false.
	 */
	public static boolean isDoubles(JSONObject match) {
		try {
			if (match != null) {
				
				JSONObject teamA = match.getJSONObject("A");
				JSONObject teamB = match.getJSONObject("B");
				
				boolean isDoublesTeam1, isDoublesTeam2;
				
				isDoublesTeam1 = !teamA.getJSONObject("p2").isNull("fullname");
				isDoublesTeam2 = !teamB.getJSONObject("p2").isNull("fullname");
				
				if (isDoublesTeam1 || isDoublesTeam2) 
					return true;
				
			}
		} catch (JSONException e) {
		}
		return false;
	}

}
