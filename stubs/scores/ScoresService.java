/*
 * Stands in for the app's scores service and its news and shop feeds, none of which exists here.
 * One HTTP server answers every path the app asks for. Each answer is computed from the small
 * data set in data.json (players, events with their draws and results, news, shop items, demo
 * users) and from the request; users, tokens, picks, friends and referrals live in memory.
 * The app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so
 * requests carry absolute URIs: the news and shop hosts get RSS and images, any other host (the
 * base and secure URLs, or none when curled directly) gets the JSON API.
 */
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request reaches handle through the one context "/" registered in the constructor. handle
 * routes by host and then by path prefix to account, game or scores, and each of these returns
 * null for a path it does not know, which becomes a 404. Players, events and matches are built
 * once in the constructor and only read afterwards, while users, tokens and referrals change with
 * requests. No executor is set, so the JDK runs exchanges one at a time on the thread that start()
 * creates.
 */
public class ScoresService implements HttpHandler {
    static final String NEWS = "http://www.newsfeed.example", SHOP = "http://www.storefront.example";
    /** Round titles by rnd_id, which counts down to the final = 1. */
    static final String[] ROUNDS = {"", "Final", "Semifinal", "Quarterfinal", "Round of 16", "Round of 32"};
    /**
     * Group 1 and group 2 are the two game counts, and group 4 holds the tie-break points inside
     * the parentheses. For example, "7-6(5)" gives 7, 6 and 5, while "6-4" leaves group 4 null.
     */
    static final Pattern SET = Pattern.compile("(\\d+)-(\\d+)(\\((\\d+)\\))?");
    /**
     * Locale.US keeps the day and month names in English, as RSS pubDate needs. The pattern letter
     * Z writes the offset, which is "+0000" here because rss formats every time at UTC.
     */
    static final DateTimeFormatter RSS_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    /**
     * org.json drops a key that is put with a Java null. Putting this value instead keeps the key
     * and writes a JSON null.
     */
    static final Object NULL = JSONObject.NULL;

    /** One player, or two for doubles, with its first-round draw position. */
    static class Team {
        /**
         * These hold the objects that ref builds, and team puts these same objects into the match
         * JSON. p2 is null for a singles team, and p1 is never null.
         */
        JSONObject p1, p2;
        /**
         * pos is the 1-based first-round position, which is the value that a pick stores. points
         * is the sum of the members' ranking points and is used only for seeding. A seed of 0
         * means unseeded.
         */
        int pos, points, seed;
        /**
         * addEvent sets this only to "WC", for a wildcard. Otherwise it stays null and team leaves
         * the key out.
         */
        String entry;

        /**
         * The check is true when either member has the id, so a doubles team counts for both of
         * its players.
         */
        boolean has(int playerId) { return p1.optInt("id") == playerId || p2 != null && p2.optInt("id") == playerId; }
    }

    /** A match of a draw; json is what the service sends. Teams not known yet are null. */
    static class Match {
        /**
         * round counts from 0 for the first round, and rounds is the draw's round count, so the
         * final has round == rounds - 1. winner stays null until the match is finished. a or b is
         * null while the match that feeds it is unfinished.
         */
        Event event;
        String code, status;
        int round, rounds;
        Team a, b, winner;
        LocalDate date;
        JSONObject json;
    }

    static class Event {
        JSONObject json;
        /**
         * week is the offset in weeks from the Monday of the current week, with 0 meaning the
         * current week. game marks events whose singles draw can be picked.
         */
        int id, week;
        String gender;
        boolean game;
        /**
         * Draws are keyed by draw code, in the order addEvent adds them. Each list runs round by
         * round, and within a round in draw-position order.
         */
        Map<String, List<Match>> draws = new LinkedHashMap<>();
    }

    static class User {
        /**
         * id is 1-based in order of creation. password is null for an account made from a
         * "google:" token. friends is one-way and keeps the order in which friends were added.
         * entries maps an event id to that user's picks.
         */
        int id;
        String email, password, name, google, gcm;
        Set<User> friends = new LinkedHashSet<>();
        Map<Integer, JSONArray> entries = new HashMap<>();
    }

    /** An answer with an error status and the body {"error": message}. */
    static class Fail extends RuntimeException {
        /**
         * The HTTP status that handle sends with the error body.
         */
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final HttpServer server;
    final JSONObject data;
    /**
     * Both dates are fixed when the service is built. with(MONDAY) stays in the same ISO week, so
     * on a Sunday it moves back six days.
     */
    final LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
    final Map<Integer, JSONObject> players = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<Match> matches = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    /**
     * tokens maps each issued token to its user, and any number of tokens may map to one user.
     * referrals maps a referral code to the last user who claimed it.
     */
    final Map<String, User> tokens = new HashMap<>(), referrals = new HashMap<>();

    /** Starts the service on 127.0.0.1; port 0 takes a free port. */
    public static ScoresService start(int port) throws Exception {
        // The data set is read from the classpath as UTF-8.
        try (InputStream in = ScoresService.class.getResourceAsStream("/scores/data.json")) {
            ScoresService service = new ScoresService(new JSONObject(new String(in.readAllBytes(), UTF_8)), port);
            // The server is started only after the constructor has created the context, so no
            // request can arrive before the service's state exists.
            service.server.start();
            return service;
        }
    }

    public static void main(String[] args) throws Exception {
        // The port comes from the first argument, defaulting to 8080; 0 asks for any free port.
        ScoresService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Scores service (use as HTTP proxy) on 127.0.0.1:" + service.port());
    }

    /**
     * This reports the port actually bound, which matters when 0 was asked for.
     */
    public int port() { return server.getAddress().getPort(); }

    /**
     * A delay of 0 stops the server at once, without waiting for exchanges in progress.
     */
    public void stop() { server.stop(0); }

    ScoresService(JSONObject data, int port) throws Exception {
        this.data = data;
        // Women are ranked before men, and each gender has its own rank numbering.
        for (String gender : new String[] {"w", "m"}) {
            List<JSONObject> ranked = objects(data.getJSONObject("players").getJSONArray(gender));
            // The sort puts the highest points first. List.sort is stable, so players with equal
            // points keep their data order and get consecutive ranks.
            ranked.sort(Comparator.comparingInt(p -> -p.optInt("points")));
            for (int i = 0; i < ranked.size(); i++) {
                JSONObject p = ranked.get(i);
                String full = p.getString("fullname"), surname = p.getString("surname");
                // The first name is the full name minus its surname. For example, fullname "X Y Z"
                // with surname "Z" gives name "X Y".
                p.put("gender", gender).put("player_id", p.getInt("id")).put("rank", i + 1)
                        .put("name", full.substring(0, full.length() - surname.length()).trim());
                players.put(p.getInt("id"), p);
            }
            JSONObject more = data.getJSONObject("more_players");
            JSONArray first = more.getJSONObject("first").getJSONArray(gender), surnames = more.getJSONArray("surnames");
            JSONArray countries = more.getJSONArray("countries");
            // This reads the lowest points of a player in the data, so the data needs at least one
            // player of each gender.
            int lowest = ranked.get(ranked.size() - 1).getInt("points"), depth = more.getInt("depth");
            // Filler players fill ranks from one past the data players up to depth, and none are
            // made when depth is not larger. The surname index cycles fastest, so every surname is
            // used with the first first name before the second first name is used.
            for (int rank = ranked.size() + 1, k = 0; rank <= depth; rank++, k++) {
                String surname = surnames.getString(k % surnames.length());
                String name = first.getString(k / surnames.length() % first.length());
                // A filler player's id is 1000 + rank for women and 2000 + rank for men.
                int id = (gender.equals("w") ? 1000 : 2000) + rank;
                // Points fall from just under the lowest data player's points and stay above 10.
                // For example, with lowest 500, 20 data players and depth 100, the divisor is 81.
                // k = 0 then gives 500 - 490/81 = 494, and rank 100 (k = 79) gives 500 - 39200/81
                // = 500 - 483 = 17, all with integer division.
                players.put(id, new JSONObject().put("id", id).put("player_id", id).put("gender", gender)
                        .put("rank", rank).put("name", name).put("surname", surname)
                        .put("fullname", name + " " + surname).put("country", countries.getString(k % countries.length()))
                        .put("points", lowest - (lowest - 10) * (k + 1) / (depth - ranked.size() + 1)));
            }
        }
        // Events are built only after all players exist, because ref and the seeding read players
        // by id.
        for (JSONObject event : objects(data.getJSONArray("events"))) addEvent(event);
        List<JSONObject> demo = objects(data.getJSONArray("users"));
        // Demo users are the first users made, so their ids run 1, 2, ... in data order. Their
        // entries are keyed by game id, which the data writes as a string.
        for (JSONObject u : demo) {
            User user = newUser(u.getString("email"), u.getString("password"));
            user.name = u.getString("name");
            JSONObject entries = u.getJSONObject("entries");
            for (Iterator<String> it = entries.keys(); it.hasNext(); ) {
                String game = it.next();
                user.entries.put(Integer.parseInt(game), entries.getJSONArray(game));
            }
        }
        // Friends are linked in a second pass because a friend may come later in the data.
        // users.get(i) is the user built from demo.get(i), because users was empty before the
        // first loop. An unknown name throws a 404 Fail from named.
        for (int i = 0; i < demo.size(); i++) {
            JSONArray friends = demo.get(i).getJSONArray("friends");
            for (int k = 0; k < friends.length(); k++) users.get(i).friends.add(named(friends.getString(k)));
        }
        // The server binds to the loopback address only. A backlog of 0 leaves the queue length to
        // the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The context "/" matches every path, so this object handles every request.
        server.createContext("/", this);
    }

    /**
     * Builds an event's draws: teams with seeds (the better half by ranking points), the matches
     * round by round with the winners moving on, and the days they are played on.
     */
    void addEvent(JSONObject d) throws Exception {
        Event e = new Event();
        e.id = d.getInt("id");
        e.week = d.getInt("week");
        e.gender = d.getString("gender");
        e.game = d.optBoolean("game");
        // The event runs from the Monday of its week to the Sunday. Later lines widen these dates
        // to cover every match date.
        LocalDate start = monday.plusWeeks(e.week), end = start.plusDays(6);
        e.json = new JSONObject().put("id", e.id).put("name", d.getString("name")).put("gender", e.gender)
                .put("level", d.getString("level")).put("year", start.getYear())
                .put("city", d.getString("city")).put("surface", d.getString("surface"));
        String wildcards = String.valueOf(d.optJSONArray("wildcards"));
        JSONObject draws = d.getJSONObject("draws");
        for (Iterator<String> it = draws.keys(); it.hasNext(); ) {
            String code = it.next();
            JSONArray ids = draws.getJSONObject(code).getJSONArray("teams");
            JSONArray results = draws.getJSONObject(code).getJSONArray("results");
            List<Team> round = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                // A team entry is either one player id (singles) or a two-element array of ids
                // (doubles).
                JSONArray pair = ids.optJSONArray(i);
                Team t = new Team();
                t.p1 = ref(pair == null ? ids.getInt(i) : pair.getInt(0));
                t.p2 = pair == null ? null : ref(pair.getInt(1));
                t.pos = i + 1;
                for (JSONObject p : t.p2 == null ? List.of(t.p1) : List.of(t.p1, t.p2)) {
                    t.points += players.get(p.getInt("id")).getInt("points");
                }
                if (wildcards.matches(".*\\b" + t.p1.getInt("id") + "\\b.*")) t.entry = "WC";
                round.add(t);
            }
            List<Team> bySeed = new ArrayList<>(round);
            // After the stable sort by descending points, the better half gets seeds 1, 2, and so
            // on. For example, 32 teams get seeds 1 to 16, and ties keep their draw order.
            bySeed.sort(Comparator.comparingInt(t -> -t.points));
            for (int i = 0; i < bySeed.size() / 2; i++) bySeed.get(i).seed = i + 1;

            List<Match> draw = new ArrayList<>();
            // For a power-of-two team count this gives the number of rounds, for example 32 teams
            // give 5. ROUNDS has titles for 5 rounds at most, so a draw can have no more than 32
            // teams.
            int rounds = Integer.numberOfTrailingZeros(ids.length());
            for (int r = 0; r < rounds; r++) {
                List<Team> next = new ArrayList<>();
                for (int i = 0; i < round.size() / 2; i++) {
                    // The id is made from event id × 100 + draw index × 10 + the match's sequence
                    // number in its draw. For example, event 7's second draw, fourth match gives
                    // 700 + 10 + 4 = 714.
                    int id = e.id * 100 + e.draws.size() * 10 + draw.size() + 1;
                    // Adjacent teams 2i and 2i + 1 meet. results is indexed by the match's place
                    // in the whole draw, so for 32 teams entries 0–15 are the first round and
                    // 16–23 the second. opt gives null past the end, which makes the match
                    // upcoming.
                    Match m = match(e, code, r, rounds, i, id, round.get(2 * i), round.get(2 * i + 1),
                            results.opt(draw.size()));
                    draw.add(m);
                    // An unfinished match passes null on, so the next round's match has an unknown
                    // team.
                    next.add(m.winner);
                }
                round = next;
            }
            // This week's draws play their first unfinished round today; other weeks from Tuesday on.
            int current = draw.stream().filter(m -> !m.status.equals("finished")).mapToInt(m -> m.round)
                    .min().orElse(rounds - 1);
            for (Match m : draw) {
                m.date = e.week == 0 ? today.plusDays(m.round - current) : start.plusDays(1 + 2L * m.round);
                m.json.put("date", m.date.toString());
                // start and end are widened so the event's dates cover every match, including a
                // next-week Monday.
                if (m.date.isBefore(start)) start = m.date;
                if (m.date.isAfter(end)) end = m.date;
            }
            e.draws.put(code, draw);
            matches.addAll(draw);
        }
        e.json.put("start_date", start.toString()).put("end_date", end.toString());
        events.add(e);
    }

    /** A player as teams show him or her. */
    JSONObject ref(int id) throws Exception {
        // A new object is built on each call with five display fields only, so teams never carry a
        // player's rank or points.
        JSONObject p = players.get(id);
        return new JSONObject().put("id", id).put("fullname", p.get("fullname")).put("name", p.get("name"))
                .put("surname", p.get("surname")).put("country", p.get("country"));
    }

    /** The empty player of a singles team's p2, or of a team not known yet. */
    static JSONObject nobody() throws Exception {
        // Every key is present with a JSON null, so clients find the same shape whether or not a
        // player is known.
        return new JSONObject().put("id", NULL).put("fullname", NULL).put("name", NULL).put("surname", NULL)
                .put("country", NULL);
    }

    /**
     * drawPosition is the team's place within this round (2i + 1 or 2i + 2), not the first-round
     * Team.pos. games holds this side's game count for each set, as strings.
     */
    static JSONObject team(Team t, int drawPosition, List<String> games) throws Exception {
        JSONObject j = new JSONObject().put("draw_position", drawPosition).put("score", new JSONArray(games));
        if (t == null) return j.put("p1", nobody()).put("p2", nobody());
        j.put("p1", t.p1).put("p2", t.p2 == null ? nobody() : t.p2);
        if (t.seed > 0) j.put("seed", t.seed);
        if (t.entry != null) j.put("entry", t.entry);
        return j;
    }

    /**
     * A result is "A 6-4 7-6(5)" (finished, side A won, games written winner first), an object
     * {"score" written from side A, "serve", "points"} (live), or absent (still to be played).
     * Draw positions count from 1 in each round.
     */
    Match match(Event e, String code, int r, int rounds, int i, int id, Team a, Team b, Object result) throws Exception {
        Match m = new Match();
        m.event = e;
        m.code = code;
        m.round = r;
        m.rounds = rounds;
        m.a = a;
        m.b = b;
        m.status = "upcoming";
        // winner stays "" unless the match is finished, and the match json's serve stays null
        // unless it is live.
        String score = "", winner = "", serve = null;
        String[] points = null;
        if (result instanceof String) {
            m.status = "finished";
            // The first character names the winning side, and the score starts after "A ". For
            // example, "A 6-4 7-6(5)" gives winner "A" and score "6-4 7-6(5)".
            winner = ((String) result).substring(0, 1);
            score = ((String) result).substring(2);
            m.winner = winner.equals("A") ? a : b;
        } else if (result instanceof JSONObject) {
            m.status = "live";
            score = ((JSONObject) result).getString("score");
            serve = ((JSONObject) result).getString("serve");
            points = ((JSONObject) result).getString("points").split("-");
        }
        List<String> gamesA = new ArrayList<>(), gamesB = new ArrayList<>(), tieBreaks = new ArrayList<>();
        // A finished score is written winner first, so when B won, each set's first number goes to
        // B: "B 6-3" gives B [6] and A [3]. A live score has winner "", so it is read from side A.
        // A set without a tie-break adds "".
        for (Matcher set = SET.matcher(score); set.find(); ) {
            (winner.equals("B") ? gamesB : gamesA).add(set.group(1));
            (winner.equals("B") ? gamesA : gamesB).add(set.group(2));
            tieBreaks.add(set.group(4) == null ? "" : set.group(4));
        }
        // rnd_id runs from rounds for the first round down to 1 for the final, and it indexes
        // ROUNDS. The final is on Centre Court, and other matches use court i + 1. Start times
        // step by two hours, for example i = 3 gives 17:00.
        m.json = new JSONObject().put("id", id).put("gender", e.gender).put("event_id", e.id)
                .put("event_name", e.json.get("name")).put("level", e.json.get("level")).put("year", e.json.get("year"))
                .put("match_type", code).put("rnd_id", rounds - r).put("rnd", ROUNDS[rounds - r])
                .put("status", m.status).put("court", r == rounds - 1 ? "Centre Court" : "Court " + (i + 1))
                .put("time", (11 + 2 * i) + ":00").put("score", score).put("winner", winner).put("serve", serve)
                .put("tb", new JSONArray(tieBreaks))
                .put("A", team(a, 2 * i + 1, gamesA)).put("B", team(b, 2 * i + 2, gamesB));
        // Live points such as "30-15" are split into "30" for side A and "15" for side B.
        if (points != null) {
            m.json.getJSONObject("A").put("points", points[0]);
            m.json.getJSONObject("B").put("points", points[1]);
        }
        // Upcoming matches have no score, so only live and finished ones get stats.
        if (!m.status.equals("upcoming")) m.json.put("stats", stats(id, gamesA, gamesB));
        return m;
    }

    /** Sets, games and tie-breaks won from the score; aces and double faults made up from them. */
    static JSONObject stats(int id, List<String> gamesA, List<String> gamesB) throws Exception {
        // Index 0 is side A and index 1 is side B.
        int[] sets = new int[2], games = new int[2], tieBreaks = new int[2];
        for (int k = 0; k < gamesA.size(); k++) {
            int[] g = {Integer.parseInt(gamesA.get(k)), Integer.parseInt(gamesB.get(k))};
            for (int side = 0; side < 2; side++) {
                int mine = g[side], theirs = g[1 - side];
                games[side] += mine;
                // A side wins a set with 7 games, or with 6 when the other side has at most 4. A
                // 7-6 set also counts as a tie-break won. A set in progress, such as 5-3 or 6-5,
                // counts for neither side.
                if (mine == 7 || mine == 6 && theirs <= 4) sets[side]++;
                if (mine == 7 && theirs == 6) tieBreaks[side]++;
            }
        }
        // Aces and double faults come from the match id and the game totals. For example, id 714
        // with games 13 for A and 10 for B gives aces 6 + 0 = 6 and 5 + 2 = 7. Double faults are
        // then 724 % 4 = 0 for A and 727 % 5 = 2 for B.
        return new JSONObject().put("rows", new JSONArray()
                .put(row("Sets won", sets[0], sets[1]))
                .put(row("Games won", games[0], games[1]))
                .put(row("Tie-breaks won", tieBreaks[0], tieBreaks[1]))
                .put(row("Aces", games[0] / 2 + id % 3, games[1] / 2 + id % 4))
                .put(row("Double faults", (id + games[1]) % 4, (id + games[0]) % 5)));
    }

    static JSONObject row(String name, int a, int b) throws Exception {
        // Values are sent as strings.
        return new JSONObject().put("name", name).put("A", String.valueOf(a)).put("B", String.valueOf(b));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            URI uri = exchange.getRequestURI();
            String host = "http://" + uri.getHost(), path = uri.getPath();
            Map<String, String> params = form(uri.getRawQuery());
            // Body form fields are read after the query, so a field in both places takes the
            // body's value.
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            // On the news and shop hosts, a path ending in ".png" gets an image and any other path
            // gets that host's feed.
            if ((host.equals(NEWS) || host.equals(SHOP)) && path.endsWith(".png")) {
                type = "image/png";
                body = png(path);
            } else if (host.equals(NEWS) || host.equals(SHOP)) {
                type = "application/rss+xml; charset=utf-8";
                body = (host.equals(NEWS) ? news() : shop(path)).getBytes(UTF_8);
            } else {
                // The Token header is optional. A token that is present but unknown fails with 401
                // before routing, even on paths that need no login.
                String token = exchange.getRequestHeaders().getFirst("Token");
                User me = token == null ? null : user(token);
                boolean post = exchange.getRequestMethod().equals("POST");
                // The "/user" test is a plain prefix test, so any path that begins with it goes to
                // account.
                JSONObject answer = path.startsWith("/user") ? account(path, post, params, me)
                        : path.startsWith("/game/") ? game(path, post, params, me) : scores(path, params);
                // null means no route matched.
                if (answer == null) throw new Fail(404, "no such path: " + path);
                body = answer.toString().getBytes(UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            body = ("{\"error\":" + JSONObject.quote(f.getMessage()) + "}").getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(UTF_8);
        }
        // Headers must be set before sendResponseHeaders. The fixed length is the body's byte
        // count, and close ends the exchange.
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The path's groups when it matches the pattern (a trailing slash allowed), else null. */
    static String[] route(String path, String pattern) {
        // The whole path must match, with an optional trailing slash, and the pattern is compiled
        // on each call. Group 0 is the whole path, and an optional group that is absent is null.
        // For example, "/players/m/X/record" against "/players/(\\w+)/([^/]+)(/record)?" gives
        // "m", "X" and "/record".
        Matcher m = Pattern.compile(pattern + "/?").matcher(path);
        if (!m.matches()) return null;
        String[] groups = new String[m.groupCount() + 1];
        for (int i = 0; i < groups.length; i++) groups[i] = m.group(i);
        return groups;
    }

    /** Scores: matches grouped by event, rankings, players, head to head, events and draws. */
    JSONObject scores(String path, Map<String, String> q) throws Exception {
        String[] p;
        if (route(path, "/live/matches") != null) {
            // This returns the current week's matches that are live or that finished today.
            return byEvent(m -> m.event.week == 0
                    && (m.status.equals("live") || m.status.equals("finished") && m.date.equals(today)));
        } else if (route(path, "/matches/upcoming") != null) {
            // This returns matches of this week or later that are still to be played and have both
            // teams known.
            return byEvent(m -> m.event.week >= 0 && m.status.equals("upcoming") && m.a != null && m.b != null);
        } else if ((p = route(path, "/matches/(\\w+)/(\\d+)")) != null) {
            for (Match m : matches) {
                // Matches are looked up by gender and id, with the id compared as text.
                if (m.event.gender.equals(p[1]) && m.json.get("id").toString().equals(p[2])) return m.json;
            }
            throw new Fail(404, "no such match");
        } else if ((p = route(path, "/players/(\\w+)")) != null) {
            JSONArray rankings = new JSONArray();
            // Players come out in players order: for each gender, by rank, with the filler players
            // after the data players.
            for (JSONObject player : players.values()) if (player.getString("gender").equals(p[1])) rankings.put(player);
            return new JSONObject().put("rankings", rankings);
        } else if ((p = route(path, "/players/(\\w+)/([^/]+)(/record)?")) != null) {
            JSONObject player = null;
            for (JSONObject x : players.values()) {
                if (x.getString("gender").equals(p[1]) && x.getString("fullname").equalsIgnoreCase(p[2])) player = x;
            }
            if (player == null) throw new Fail(404, "no such player");
            int id = player.getInt("id");
            List<Match> played = finished(m -> m.a.has(id) || m.b.has(id));
            if (p[3] != null) {
                // s is the offset (default 0) and n the count (default 25), both clamped to the
                // number of matches. For example, with 30 matches, s = 25 returns matches 25 to
                // 29.
                int from = Math.min(Integer.parseInt(q.getOrDefault("s", "0")), played.size());
                int to = Math.min(from + Integer.parseInt(q.getOrDefault("n", "25")), played.size());
                return new JSONObject().put("record", jsons(played.subList(from, to)));
            }
            // titles counts singles finals won. The player JSON is copied, so these counts are not
            // stored on the shared record.
            long wins = played.stream().filter(m -> m.winner.has(id)).count();
            long titles = played.stream()
                    .filter(m -> m.round == m.rounds - 1 && m.winner.has(id) && m.winner.p2 == null).count();
            return new JSONObject(player.toString()).put("wins", wins).put("losses", played.size() - wins)
                    .put("titles", titles);
        } else if (route(path, "/h2h") != null) {
            // The two defaults differ so the set gets two elements when both are absent, since
            // Set.of rejects duplicates. A set is used so that singles matches are found with the
            // two names in either order.
            Set<String> pair = Set.of(q.getOrDefault("t1p1", ""), q.getOrDefault("t2p1", "-"));
            return new JSONObject().put("matches", jsons(finished(m -> m.a.p2 == null
                    && Set.of(m.a.p1.optString("fullname"), m.b.p1.optString("fullname")).equals(pair))));
        } else if (route(path, "/events") != null) {
            // weekof must be an ISO date. It is moved to its Monday, and events whose week starts
            // on that Monday are listed.
            LocalDate week = q.containsKey("weekof") ? LocalDate.parse(q.get("weekof")).with(DayOfWeek.MONDAY) : monday;
            JSONArray list = new JSONArray();
            for (Event e : events) if (monday.plusWeeks(e.week).equals(week)) list.put(e.json);
            return new JSONObject().put("events", list);
        } else if ((p = route(path, "/events/(\\d+)/([^/]+)/draws/(\\w+)")) != null) {
            for (Event e : events) {
                if (e.json.get("year").toString().equals(p[1]) && e.json.getString("name").equals(p[2])
                        && e.gender.equals(p[3])) {
                    JSONObject draws = new JSONObject();
                    for (String code : e.draws.keySet()) draws.put(code, rounds(e.draws.get(code)));
                    return new JSONObject().put("event_name", e.json.get("name")).put("year", e.json.get("year"))
                            .put("draws", draws);
                }
            }
            throw new Fail(404, "no such event");
        }
        return null;
    }

    /**
     * Pick the draw, on the singles draw of the events marked "game". An entry holds one slot per
     * match, round by round; a slot is the first-round draw position of the picked winner.
     */
    JSONObject game(String path, boolean post, Map<String, String> q, User me) throws Exception {
        String[] p;
        if (route(path, "/game/pick-draw/events") != null) {
            JSONArray list = new JSONArray();
            // Only games of next week, this week and last week are listed, in that order.
            for (int week = 1; week >= -1; week--) {
                for (Event e : events) {
                    if (e.game && e.week == week) {
                        // The event JSON is copied, so game_id and the flags are not stored on the
                        // event.
                        list.put(new JSONObject(e.json.toString()).put("game_id", String.valueOf(e.id))
                                .put("locked", locked(e)).put("game_complete", complete(e)));
                    }
                }
            }
            return new JSONObject().put("events", list);
        } else if ((p = route(path, "/game/pick-draw/events/(\\d+)(/.*)?")) != null) {
            Event game = null;
            for (Event e : events) if (e.game && p[1].equals(String.valueOf(e.id))) game = e;
            if (game == null) throw new Fail(404, "no such game");
            String rest = p[2] == null ? "" : p[2];
            // An empty rest or "/" gives the game's draw.
            if (rest.matches("/?")) {
                return new JSONObject().put("event_name", game.json.get("name")).put("year", game.json.get("year"))
                        .put("draws", new JSONObject().put(game.gender.equals("w") ? "AWS" : "AMS", rounds(gameDraw(game))))
                        .put("locked", locked(game)).put("game_complete", complete(game)).put("entry_view", locked(game));
            } else if (route(rest, "/entry") != null) {
                // A POST stores the JSON array in the "entry" field. It is refused only when the
                // game is locked and the user already has an entry for it.
                if (post) {
                    if (locked(game) && need(me).entries.containsKey(game.id)) throw new Fail(403, "picks locked");
                    need(me).entries.put(game.id, new JSONArray(q.get("entry")));
                }
                return new JSONObject().put("entry", need(me).entries.getOrDefault(game.id, new JSONArray()));
            } else if ((p = route(rest, "/entry/([^/]+)")) != null) {
                need(me);
                return new JSONObject().put("entry", named(p[1]).entries.getOrDefault(game.id, new JSONArray()));
            } else if ((p = route(rest, "/leaderboard(/friends)?")) != null) {
                return board(List.of(game), need(me), p[1] != null);
            }
        } else if ((p = route(path, "/game/pick-draw/leaderboard/([jwm])(/friends)?")) != null) {
            List<Event> games = new ArrayList<>();
            for (Event e : events) if (e.game && (p[1].equals("j") || p[1].equals(e.gender))) games.add(e);
            return board(games, need(me), p[2] != null);
        } else if ((p = route(path, "/game/pick-draw/referral/([^/]+)")) != null) {
            // The code is tied to the asking user. A later claim of the same code replaces the
            // earlier one.
            referrals.put(p[1], need(me));
            return new JSONObject().put("referral", p[1]);
        }
        return null;
    }

    /** Users: register, log in, settings, push id, search and friends. */
    JSONObject account(String path, boolean post, Map<String, String> q, User me) throws Exception {
        String[] p;
        // Registration fills errors into a normal answer, sent with 200, and needs a non-empty
        // email and password. Emails are unique ignoring case. Success logs the new user in and
        // returns a token.
        if (route(path, "/user") != null && post) {
            String email = q.getOrDefault("email", ""), password = q.getOrDefault("password", "");
            if (email.isEmpty() || password.isEmpty()) return error("email and password needed");
            for (User u : users) if (email.equalsIgnoreCase(u.email)) return error("email taken");
            return login(newUser(email, password));
        } else if (route(path, "/user/get_token") != null) {
            // A user made from a "google:" token has a null password, so logging in here by email
            // always gives "wrong password".
            for (User u : users) {
                if (u.email.equalsIgnoreCase(q.getOrDefault("email", ""))) {
                    return u.password != null && u.password.equals(q.get("password")) ? login(u) : error("wrong password");
                }
            }
            return error("unknown email");
        } else if (route(path, "/user/settings") != null) {
            if (post && q.containsKey("name")) {
                // "user-" asks for a name of the service's choosing.
                String name = q.get("name").equals("user-") ? "user-" + need(me).id : q.get("name");
                // Names are unique ignoring case, checked against other users only, so users may
                // change the case of their own name.
                for (User u : users) if (u != need(me) && name.equalsIgnoreCase(u.name)) return error("name taken");
                me.name = name;
            }
            return new JSONObject().put("name", need(me).name == null ? NULL : me.name).put("email", me.email)
                    .put("friends", names(me.friends));
        } else if (route(path, "/user/gcm") != null) {
            // An absent "id" field sets the push id to null.
            need(me).gcm = q.get("id");
            return new JSONObject().put("gcm", me.gcm);
        } else if (route(path, "/user/search") != null) {
            JSONArray results = new JSONArray();
            // The search is a case-insensitive substring match that skips the asking user and
            // unnamed users. An empty q lists everyone else who has a name.
            String text = q.getOrDefault("q", "").toLowerCase(Locale.US);
            for (User u : users) {
                if (u != need(me) && u.name != null && u.name.toLowerCase(Locale.US).contains(text)) {
                    results.put(new JSONObject().put("name", u.name));
                }
            }
            return new JSONObject().put("results", results);
        } else if ((p = route(path, "/user/friends/([^/]+)")) != null) {
            // POST adds the friend, GET removes him or her.
            if (post) need(me).friends.add(named(p[1])); else need(me).friends.remove(named(p[1]));
            return new JSONObject().put("friends", names(me.friends));
        }
        return null;
    }

    User newUser(String email, String password) {
        User u = new User();
        // Users are never removed, so ids stay unique and run 1, 2, ... in creation order.
        u.id = users.size() + 1;
        u.email = email;
        u.password = password;
        users.add(u);
        return u;
    }

    JSONObject login(User u) throws Exception {
        // Each login makes a new random token. Earlier tokens stay valid.
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return new JSONObject().put("token", token);
    }

    /**
     * The user of a Token header; an unknown token fails with 401. "google:" + account, the token
     * of the sign-in stand-in, is that account's user, made on first use.
     */
    User user(String token) {
        // A "google:" token not seen before is tied to the user whose google account matches, or
        // to a new user with no password. After that, the token is found in tokens like any other.
        if (token.startsWith("google:") && !tokens.containsKey(token)) {
            String account = token.substring("google:".length());
            User u = null;
            for (User x : users) if (account.equals(x.google)) u = x;
            if (u == null) {
                u = newUser(account, null);
                u.google = account;
            }
            tokens.put(token, u);
        }
        if (!tokens.containsKey(token)) throw new Fail(401, "invalid token");
        return tokens.get(token);
    }

    static User need(User me) {
        // Routes that need a user call this, so a missing token gives 401.
        if (me == null) throw new Fail(401, "login required");
        return me;
    }

    User named(String name) {
        // This returns the first user whose name matches exactly, case included.
        for (User u : users) if (name.equals(u.name)) return u;
        throw new Fail(404, "no such user");
    }

    static JSONArray names(Set<User> list) {
        JSONArray names = new JSONArray();
        for (User u : list) names.put(u.name);
        return names;
    }

    /**
     * Unlike a Fail, this error is sent with status 200.
     */
    static JSONObject error(String message) throws Exception { return new JSONObject().put("error", message); }

    /** The events that have matches of the kind asked for, each with those matches. */
    JSONObject byEvent(Predicate<Match> which) throws Exception {
        JSONArray list = new JSONArray();
        for (Event e : events) {
            JSONArray chosen = new JSONArray();
            // Each event's JSON is copied before "matches" is added, so the shared event JSON is
            // not changed. Events with no chosen match are left out.
            for (List<Match> draw : e.draws.values()) for (Match m : draw) if (which.test(m)) chosen.put(m.json);
            if (chosen.length() > 0) list.put(new JSONObject(e.json.toString()).put("matches", chosen));
        }
        return new JSONObject().put("events", list);
    }

    /** Finished matches, newest first. */
    List<Match> finished(Predicate<Match> which) {
        List<Match> list = new ArrayList<>();
        // Matches are inserted at the front, and the sort is stable, so matches on the same date
        // come out in reverse order of matches.
        for (Match m : matches) if (m.status.equals("finished") && which.test(m)) list.add(0, m);
        list.sort(Comparator.comparing((Match m) -> m.date).reversed());
        return list;
    }

    static JSONArray jsons(List<Match> list) {
        JSONArray array = new JSONArray();
        for (Match m : list) array.put(m.json);
        return array;
    }

    static List<JSONObject> objects(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    /** A draw as rounds, first round first, each with its matches in draw-position order. */
    static JSONArray rounds(List<Match> draw) throws Exception {
        JSONArray rounds = new JSONArray();
        for (Match m : draw) {
            // This relies on the draw running round by round: a round's object is added when its
            // first match arrives.
            if (rounds.length() == m.round) {
                rounds.put(new JSONObject().put("rnd_id", m.rounds - m.round).put("rnd", ROUNDS[m.rounds - m.round])
                        .put("matches", new JSONArray()));
            }
            rounds.getJSONObject(m.round).getJSONArray("matches").put(m.json);
        }
        return rounds;
    }

    /**
     * The game's singles draw is chosen by gender; it is null when the event has no such draw
     * code.
     */
    static List<Match> gameDraw(Event e) { return e.draws.get(e.gender.equals("w") ? "AWS" : "AMS"); }

    /** Picks lock once the draw's first match has started. */
    static boolean locked(Event e) { return gameDraw(e).stream().anyMatch(m -> !m.status.equals("upcoming")); }

    static boolean complete(Event e) {
        List<Match> draw = gameDraw(e);
        // The last match of a draw is the final.
        return draw.get(draw.size() - 1).status.equals("finished");
    }

    /**
     * Scores the saved entries of the games against the results: a right pick is worth 1, 2, 4, ...
     * by round. Named users with an entry are ranked; "user" is the asking user's own row, whose
     * "index" is null when he or she is not on the board.
     */
    JSONObject board(List<Event> games, User me, boolean friendsOnly) throws Exception {
        // Friends-only boards list the asking user first, followed by his or her friends. Other
        // boards list every user.
        List<User> who = new ArrayList<>(friendsOnly ? me.friends : users);
        if (friendsOnly) who.add(0, me);
        List<JSONObject> rows = new ArrayList<>();
        for (User u : who) {
            int points = 0, correct = 0;
            boolean entered = false;
            for (Event game : games) {
                JSONArray entry = u.entries.get(game.id);
                if (entry == null) continue;
                entered = true;
                List<Match> draw = gameDraw(game);
                // Slot k is compared with the winner's first-round position. A right pick is worth
                // 1 << round. For example, in a 32-team draw, right picks for a first-round match
                // and the final give 1 + 16 = 17.
                for (int k = 0; k < draw.size() && k < entry.length(); k++) {
                    Match m = draw.get(k);
                    if (m.winner != null && entry.optInt(k) == m.winner.pos) {
                        correct++;
                        points += 1 << m.round;
                    }
                }
            }
            // Only users with a name and at least one entry among these games get a row.
            if (entered && u.name != null) {
                rows.add(new JSONObject().put("name", u.name).put("points", points).put("correct", correct));
            }
        }
        // Rows are ordered by points, highest first, and then by name ignoring case. Indexes are
        // 1-based and distinct even for tied users.
        rows.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("points"))
                .thenComparing(o -> o.optString("name").toLowerCase(Locale.US)));
        // mine keeps this zero row with a null index when no row has the asking user's name.
        JSONObject mine = new JSONObject().put("name", me.name == null ? NULL : me.name).put("points", 0)
                .put("correct", 0).put("index", NULL);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("index", i + 1);
            if (rows.get(i).getString("name").equals(me.name)) mine = rows.get(i);
        }
        return new JSONObject().put("leaderboard", new JSONArray(rows)).put("user", mine);
    }

    /** The news feed: a story on each singles final played, and the data set's articles, newest first. */
    String news() throws Exception {
        List<Object[]> items = new ArrayList<>();
        for (Match m : matches) {
            // Each finished singles final becomes a story dated 20:00 on its match day, with its
            // slug built from the match id.
            if (m.round == m.rounds - 1 && m.winner != null && m.winner.p2 == null) {
                String winner = m.winner.p1.getString("fullname"), event = m.event.json.getString("name");
                String loser = (m.winner == m.a ? m.b : m.a).p1.getString("fullname"), slug = "final-" + m.json.get("id");
                items.add(new Object[] {m.date.atTime(20, 0), winner + " wins the " + event,
                        NEWS + "/" + m.date.getYear() + "/" + slug + "/",
                        "<img src=\"" + NEWS + "/images/" + slug + ".png\"/><p>" + winner + " beat " + loser + " "
                                + m.json.getString("score") + " in the final of the " + event + ".</p>"});
            }
        }
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        List<JSONObject> articles = objects(data.getJSONArray("news"));
        // Articles get the slugs news-1, news-2, ... in data order. Each is dated hours_ago hours
        // before now, at UTC.
        for (int i = 0; i < articles.size(); i++) {
            JSONObject a = articles.get(i);
            String slug = "news-" + (i + 1);
            String image = a.getBoolean("img") ? "<img src=\"" + NEWS + "/images/" + slug + ".png\"/>" : "";
            items.add(new Object[] {now.minusHours(a.getInt("hours_ago")), a.getString("title"),
                    NEWS + "/" + now.getYear() + "/" + slug + "/",
                    image + "<p>" + a.getString("text") + "</p>"});
        }
        // Items are sorted newest first.
        items.sort(Comparator.comparing((Object[] item) -> (LocalDateTime) item[0]).reversed());
        return rss("Tennis news", NEWS + "/feed/", items);
    }

    /** A shop category's feed: the products of the cid in the path. */
    String shop(String path) throws Exception {
        // The category comes from "/cid/<digits>/" in the path, and a path without it gives "",
        // which matches only a product whose cid is empty.
        Matcher cid = Pattern.compile("/cid/(\\d+)/").matcher(path);
        String category = cid.find() ? cid.group(1) : "";
        List<JSONObject> products = objects(data.getJSONArray("shop"));
        List<Object[]> items = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            JSONObject p = products.get(i);
            if (!p.get("cid").toString().equals(category)) continue;
            // Each run of characters other than lowercase letters and digits becomes "-", so "Pro
            // Racket 2" gives "pro-racket-2".
            String slug = p.getString("title").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
            // Products of the category are dated one day apart, going back from today at 09:00 in
            // data order.
            items.add(new Object[] {today.minusDays(i).atTime(9, 0), p.getString("title"), SHOP + "/shop/" + slug + ".html",
                    "<img src=\"" + SHOP + "/media/" + slug + ".png\"/><p>" + p.getString("text") + "</p><p><b>$"
                            + p.getString("price") + "</b></p>"});
        }
        return rss("Shop", SHOP + path, items);
    }

    /** RSS 2.0; each item is {time, title, link, description HTML}. */
    static String rss(String title, String link, List<Object[]> items) {
        // The channel title and link are written unescaped. Item titles and descriptions go
        // through escape, so the description's HTML arrives as text.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>").append(title).append("</title><link>").append(link).append("</link><description>")
                .append(title).append("</description>\n");
        for (Object[] item : items) {
            xml.append("<item><title>").append(escape((String) item[1])).append("</title><link>").append(item[2])
                    .append("</link><guid>").append(item[2]).append("</guid><description>").append(escape((String) item[3]))
                    .append("</description><pubDate>")
                    .append(((LocalDateTime) item[0]).atOffset(ZoneOffset.UTC).format(RSS_DATE))
                    .append("</pubDate></item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    static String escape(String text) {
        // "&" is replaced first, so the entities added afterwards are not escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small image of one colour, chosen by the image's path. */
    static byte[] png(String path) throws IOException {
        int[] colours = {0x2E6DB4, 0xC0504D, 0x4E9A06, 0x8064A2, 0x1F9E9E, 0xE08A1E};
        // floorMod gives an index from 0 to 5 even for a negative hash, so the same path always
        // gets the same colour.
        int colour = colours[Math.floorMod(path.hashCode(), colours.length)];
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 120; x++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Query or form parameters. */
    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        // Pairs without "=" or with an empty name are skipped, and a repeated name keeps its last
        // value. URLDecoder also turns "+" into a space. For example, "a=1&b&=2&a=3" gives {a=3}.
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }
}
