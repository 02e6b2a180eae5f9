/*
 * Keeps all data in one in-memory JsonObject parsed from the seed.json resource, where the device,
 * agreement and push lists always start empty even if the seed has them. Each call tries the
 * routes in the order they were registered and runs the first whose method and whole-path regex
 * match, so /news/smart, /inductionItem/attivi and the /idee paths must stay ahead of any broader
 * pattern that would also match them. Operations read and change the shared lists in place, and
 * call is synchronized so concurrent requests don't interleave. A missing record or bad input
 * surfaces as a Failure with a code such as "404" or "400", while a path with no route gives null.
 */
package it.fenlenex.softhub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the company backend's services behind the REST API: its data in memory for the
 * process life, seeded from seed.json, and the operations the client.api classes call.
 */
class Backend {

    private static final String ACCETTATA = "4";

    /** A business failure, answered as an envelope with error true. */
    static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One incoming call: path groups, query, body and the caller's token claims. */
    static class Call {
        Matcher path;
        Map<String, String> query;
        JsonObject body;
        JsonObject claims;

        String arg(int group) {
            return path.group(group);
        }

        String sub() {
            return claims.get("sub").getAsString();
        }

        String claim(String name) {
            return str(claims, name);
        }
    }

    private interface Op {
        JsonElement run(Call call);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Op op;

        Route(String method, String path, Op op) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.op = op;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final JsonObject data;
    private long nextId = 1000;

    Backend() {
        try (Reader reader = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String name : new String[]{"device", "agreement", "push"}) {
            data.add(name, new JsonArray());
        }

        route("GET", "/user/([^/]+)", c -> require("user", "sub", c.arg(1)));
        route("POST", "/user", c -> put("user", "sub", c.body));
        route("DELETE", "/user/([^/]+)", c -> remove("user", require("user", "sub", c.arg(1))));
        route("GET", "/user", c -> list("user"));
        route("GET", "/sede", c -> list("sede"));
        route("POST", "/prenotazione", c -> savePrenotazione(c.body));
        route("GET", "/prenotazione/meeting/([^/]+)", c -> filter("prenotazione", p -> isInMeeting(p, c.arg(1))));
        route("POST", "/prenotazione/([^/]+)/conferma", c -> accept(require("prenotazione", "id", c.arg(1)), null));
        route("POST", "/prenotazione/([^/]+)/accepted/([^/]+)",
                c -> accept(require("prenotazione", "id", c.arg(1)), require("sala", "id", c.arg(2))));
        route("GET", "/news/smart", c -> newsSmart());
        route("GET", "/news/([^/]+)", c -> require("news", "id", c.arg(1)));
        route("GET", "/notification/([^/]+)", c -> filter("notification",
                n -> !n.has("destinatario") || c.arg(1).equals(str(n, "destinatario"))));
        route("POST", "/device", c -> put("device", "deviceId", c.body));
        route("POST", "/png/push", c -> push(c));
        route("GET", "/inductionItem/attivi", c -> filter("inductionItem", i -> i.get("attivo").getAsBoolean()));
        route("GET", "/inductionItem/([^/]+)", c -> require("inductionItem", "id", c.arg(1)));
        route("GET", "/idee/lastApproved", c -> first(approvedIdeas()));
        route("POST", "/idee", c -> addIdea(c));
        route("GET", "/idee/mine", c -> newestFirst(filter("idea", i -> c.sub().equals(str(i, "sub")))));
        route("GET", "/idee/approved", c -> approvedIdeas());
        route("GET", "/eatAndDrink/sede/([^/]+)", c -> placesBySede(require("sede", "id", c.arg(1))));
        route("GET", "/review/place/([^/]+)", c -> newestFirst(filter("review", r -> c.arg(1).equals(str(r, "idGooglePlace")))));
        route("POST", "/review", c -> saveReview(c));
        route("GET", "/agreement/category/sede/([^/]+)", c -> categoriesBySede(require("sede", "id", c.arg(1))));
        route("POST", "/agreement", c -> saveAgreement(c));
        route("GET", "/badge/timbrature", c -> timbrature(c));
    }

    private void route(String method, String path, Op op) {
        routes.add(new Route(method, path, op));
    }

    /** Runs the operation for method and path; null when none matches. */
    synchronized JsonElement call(String method, String path, Call call) {
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                call.path = m;
                return route.op.run(call);
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject require(String name, String key, String value) {
        JsonObject o = find(name, key, value);
        if (o == null) {
            throw new Failure("404", name + " " + value + " non trovato");
        }
        return o;
    }

    private JsonObject remove(String name, JsonObject o) {
        list(name).remove(o);
        return o;
    }

    private JsonArray filter(String name, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsJsonObject();
    }

    private static JsonArray sorted(JsonArray items, Comparator<JsonElement> order) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        sorted.sort(order);
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    private static JsonArray newestFirst(JsonArray items) {
        return sorted(items, Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("created").getAsLong()).reversed());
    }

    private static JsonElement first(JsonArray items) {
        return items.size() == 0 ? JsonNull.INSTANCE : items.get(0);
    }

    /** Adds o to the list, or puts it in place of the one with the same key value. */
    private JsonObject put(String name, String key, JsonObject o) {
        if (str(o, key) == null) {
            throw new Failure("400", key + " mancante");
        }
        JsonObject old = find(name, key, str(o, key));
        if (old == null) {
            list(name).add(o);
        } else {
            list(name).set(indexOf(name, old), o);
        }
        return o;
    }

    private int indexOf(String name, JsonObject o) {
        JsonArray items = list(name);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    /** The author's data: the stored user, else the token's claims. */
    private JsonObject signed(Call c, JsonObject o) {
        JsonObject user = find("user", "sub", c.sub());
        o.addProperty("sub", c.sub());
        o.addProperty("nome", user != null ? str(user, "name") : c.claim("name"));
        o.addProperty("cognome", user != null ? str(user, "lastname") : c.claim("family_name"));
        o.addProperty("created", System.currentTimeMillis());
        return o;
    }

    private JsonObject savePrenotazione(JsonObject p) {
        JsonObject stato = obj(p, "stato");
        p.add("stato", require("stato", "id", stato == null ? "1" : str(stato, "id")).deepCopy());
        if (str(p, "id") == null) {
            // New reservation and idea ids share one counter starting at 1000, so the first new
            // reservation gets id 1000 and an idea added next gets 1001.
            p.addProperty("id", nextId++);
            list("prenotazione").add(p);
            return p;
        }
        require("prenotazione", "id", str(p, "id"));
        return put("prenotazione", "id", p);
    }

    private static boolean isInMeeting(JsonObject p, String sub) {
        if (sub.equals(str(obj(p, "richiedente"), "sub"))) {
            return true;
        }
        for (JsonElement e : p.getAsJsonArray("elencoPartecipanti")) {
            if (sub.equals(str(e.getAsJsonObject(), "idDipendente"))) {
                return true;
            }
        }
        return false;
    }

    /** Confirms a reservation as accepted, in the given room if any. */
    private JsonObject accept(JsonObject p, JsonObject sala) {
        if (sala != null) {
            JsonObject s = new JsonObject();
            s.add("id", sala.get("id"));
            s.add("nome", sala.get("nome"));
            p.add("sala", s);
        }
        p.add("stato", require("stato", "id", ACCETTATA).deepCopy());
        return p;
    }

    private JsonArray newsSmart() {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("news")) {
            JsonObject smart = e.getAsJsonObject().deepCopy();
            smart.remove("sottotitolo");
            smart.remove("descrizione");
            out.add(smart);
        }
        return out;
    }

    /** Keeps a push request for the recipients' devices. */
    private JsonObject push(Call c) {
        JsonElement to = c.body.get("sub");
        if (to == null || !to.isJsonArray() || to.getAsJsonArray().size() == 0) {
            throw new Failure("400", "Nessun destinatario");
        }
        JsonObject p = c.body.deepCopy();
        p.addProperty("mittente", c.sub());
        p.addProperty("created", System.currentTimeMillis());
        list("push").add(p);
        return p;
    }

    private JsonArray approvedIdeas() {
        return newestFirst(filter("idea", i -> i.get("status").getAsInt() == 1));
    }

    private JsonObject addIdea(Call c) {
        JsonObject idea = signed(c, new JsonObject());
        JsonObject user = find("user", "sub", c.sub());
        idea.addProperty("id", nextId++);
        idea.add("title", c.body.get("title"));
        idea.add("text", c.body.get("text"));
        idea.addProperty("gender", user != null ? str(user, "gender") : c.claim("gender"));
        idea.add("noteApprovatore", JsonNull.INSTANCE);
        idea.addProperty("status", 0);
        list("idea").add(idea);
        return idea;
    }

    /** The places near the office, nearest first: the app lists a new reply in the order it comes. */
    private JsonArray placesBySede(JsonObject sede) {
        return sorted(filter("places", p -> str(sede, "id").equals(str(p, "idSede"))),
                Comparator.comparingInt((JsonElement e) -> e.getAsJsonObject().get("distanceValue").getAsInt()));
    }

    private JsonObject saveReview(Call c) {
        require("places", "idGooglePlace", str(c.body, "idGooglePlace"));
        JsonObject review = signed(c, new JsonObject());
        review.add("idGooglePlace", c.body.get("idGooglePlace"));
        review.add("rating", c.body.get("rating"));
        review.add("text", c.body.get("text"));
        list("review").add(review);
        return review;
    }

    /** The categories with only the agreements of the office; a category with none has no list (null). */
    private JsonArray categoriesBySede(JsonObject sede) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("category")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            JsonArray agreements = new JsonArray();
            for (JsonElement a : category.getAsJsonArray("agreementList")) {
                if (str(sede, "id").equals(str(a.getAsJsonObject(), "idSede"))) {
                    agreements.add(a);
                }
            }
            category.add("agreementList", agreements.size() == 0 ? JsonNull.INSTANCE : agreements);
            out.add(category);
        }
        return out;
    }

    private JsonObject saveAgreement(Call c) {
        require("sede", "id", str(c.body, "sede"));
        JsonObject agreement = c.body.deepCopy();
        agreement.addProperty("sub", c.sub());
        agreement.addProperty("created", System.currentTimeMillis());
        list("agreement").add(agreement);
        return agreement;
    }

    /** The caller's punches (by e-mail) from dataDa to dataA (yyyyMMdd, inclusive), oldest first. */
    private JsonArray timbrature(Call c) {
        String from = c.query.get("dataDa");
        String to = c.query.get("dataA");
        if (from == null || to == null || !from.matches("\\d{8}") || !to.matches("\\d{8}")) {
            throw new Failure("400", "Date non valide");
        }
        return sorted(filter("timbrature", t -> {
            String day = str(t, "checkTime").substring(0, 10).replace("-", "");
            return str(t, "email").equals(c.claim("email")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
        }), Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), "checkTime")));
    }
}
