/*
 * Stand-in for the game's reward server (api.coin.example), which the coin SDK client calls. It
 * keeps its users in memory: a user is known by the X-Token of a WeChat login, else by the device's
 * X-User-Id; a token it did not give answers 401. It answers {"code":"0","data":...}, or one of its
 * error codes with a message: H4026 coins below the option's target, H4027 option used up, H4028
 * not signed in with WeChat, H4032 red packet below the minimum or the amount asked, H4000 unknown.
 * Rules: a verified reward ad gives 100 coins (else 50) and a red packet ad 30; 3 reward ad views a
 * day clock the day in; the sign task of day n (id n-1) gives 50*n once n days are clocked in.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RewardServer {
    static final int VIEWS_TO_CLOCK_IN = 3;
    static final int TASKS = 7;
    static final long[][] COIN_ITEMS = {{30, 1}, {100, 2}, {500, 3}};
    static final long[][] RED_ITEMS = {{30, 1}, {100, 3}, {500, 5}};

    static final class User {
        long id;
        String uuid = UUID.randomUUID().toString();
        String openid;
        String name;
        String avatar = "";
        long coins;
        long red;
        int days;
        String clockDay;
        String viewDay;
        int views;
        Set<Integer> claimed = new HashSet<>();
        Map<String, Integer> used = new HashMap<>();
        JSONArray records = new JSONArray();
    }

    private static final Map<String, User> BY_DEVICE = new HashMap<>();
    private static final Map<String, User> BY_TOKEN = new HashMap<>();
    private static final Map<String, User> BY_OPENID = new HashMap<>();
    private static final List<User> USERS = new ArrayList<>();
    private static final JSONArray BROADCASTS = new JSONArray();
    private static long recordIds;

    static void register() {
        StubServer.route("api.coin.example/", RewardServer::handle);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = ex.getRequestURI().getPath().substring(1);
        String token = ex.getRequestHeaders().getFirst("X-Token");
        String device = ex.getRequestHeaders().getFirst("X-User-Id");
        User u = path.equals("wechat/login") || token == null ? deviceUser(device) : BY_TOKEN.get(token);
        if (u == null) {
            StubServer.send(ex, 401, "application/json", "{}");
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            try {
                answer.put("code", "0").put("data", answer(path, q, u));
            } catch (Refusal r) {
                answer.put("code", r.code).put("message", r.getMessage());
            }
        } catch (JSONException | RuntimeException e) {
            StubServer.send(ex, 500, "text/plain", String.valueOf(e));
            return;
        }
        StubServer.send(ex, 200, "application/json", answer.toString());
    }

    private static Object answer(String path, Map<String, String> q, User u) throws JSONException {
        String today = LocalDate.now().toString();
        if (!today.equals(u.viewDay)) {
            u.viewDay = today;
            u.views = 0;
        }
        switch (path) {
            case "wechat/login":
                return login(q.getOrDefault("code", ""), u);
            case "user":
                return user(u);
            case "coin/reward": {
                long before = u.coins;
                long number = "true".equals(q.get("verified")) ? 100 : 50;
                u.coins += number;
                JSONObject reward = new JSONObject().put("number", number).put("coinBalance", u.coins).put("hasTips", 0);
                for (long[] item : COIN_ITEMS) {
                    if (before < item[0] * 100 && u.coins >= item[0] * 100) {
                        reward.put("hasTips", 1).put("tips", "You can withdraw " + item[0] / 100.0 + " now");
                    }
                }
                return reward;
            }
            case "coin/wallet":
                return new JSONObject().put("items", items(u, COIN_ITEMS, "c", 100, 1)).put("coinBalance", u.coins);
            case "coin/exchange": {
                String code = q.getOrDefault("code", "");
                long[] item = null;
                for (long[] option : COIN_ITEMS) {
                    item = code.equals("c" + option[0]) ? option : item;
                }
                if (item == null) {
                    throw new Refusal("H4000", "No such withdrawal");
                }
                mustBeSignedIn(u);
                if (u.used.getOrDefault(code, 0) >= item[1]) {
                    throw new Refusal("H4027", "This withdrawal is used up");
                }
                if (u.coins < item[0] * 100) {
                    throw new Refusal("H4026", "Not enough coins");
                }
                u.coins -= item[0] * 100;
                u.used.merge(code, 1, Integer::sum);
                record(u, item[0]);
                return true;
            }
            case "redpacket/profile": {
                long pending = 0;
                for (int i = 0; i < TASKS; i++) {
                    pending += taskStatus(u, i) == 1 ? taskNumber(i) : 0;
                }
                return new JSONObject().put("redPacketTotal", u.red).put("clockInDays", u.days)
                        .put("pendingReward", pending).put("authorized", u.openid != null);
            }
            case "redpacket/reward":
                if (!"NF0001".equals(q.get("actionCode"))) {
                    throw new Refusal("H4000", "Unknown action");
                }
                u.red += 30;
                return new JSONObject().put("success", true).put("number", 30).put("totalNumber", u.red);
            case "redpacket/clock-in": {
                u.views++;
                boolean changed = u.views >= VIEWS_TO_CLOCK_IN && !today.equals(u.clockDay);
                if (changed) {
                    u.days++;
                    u.clockDay = today;
                }
                return new JSONObject().put("success", true).put("days", u.days).put("changed", changed);
            }
            case "redpacket/sign-task": {
                JSONArray tasks = new JSONArray();
                int ready = 0;
                for (int i = 0; i < TASKS; i++) {
                    int status = taskStatus(u, i);
                    ready += status == 1 ? 1 : 0;
                    tasks.put(new JSONObject().put("id", i).put("title", "Day " + (i + 1))
                            .put("number", taskNumber(i)).put("status", status));
                }
                return new JSONObject().put("needViewAdCount", VIEWS_TO_CLOCK_IN).put("alreadyViewAdCount", u.views)
                        .put("canCompletedCount", ready).put("todayAlreadyClockIn", today.equals(u.clockDay))
                        .put("tasks", tasks);
            }
            case "redpacket/claim": {
                int id = Integer.parseInt(q.getOrDefault("id", "-1"));
                boolean ok = id >= 0 && id < TASKS && taskStatus(u, id) == 1;
                if (ok) {
                    u.claimed.add(id);
                    u.red += taskNumber(id);
                }
                return new JSONObject().put("success", ok).put("number", ok ? taskNumber(id) : 0).put("totalNumber", u.red);
            }
            case "redpacket/verify":
                return u.openid != null;
            case "redpacket/items":
                return items(u, RED_ITEMS, "r", 1, 2);
            case "redpacket/withdraw": {
                mustBeSignedIn(u);
                long amount = q.containsKey("amount") ? Long.parseLong(q.get("amount")) : u.red;
                if (amount < RED_ITEMS[0][0] || amount > u.red) {
                    throw new Refusal("H4032", "Not enough in the red packet");
                }
                u.red -= amount;
                record(u, amount);
                return new JSONObject().put("amount", amount);
            }
            case "withdraw/records":
                return u.records;
            case "broadcasts":
                return BROADCASTS;
            case "ranking": {
                List<User> sorted = new ArrayList<>(USERS);
                sorted.sort((a, b) -> Long.compare(b.coins, a.coins));
                JSONArray ranking = new JSONArray();
                int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
                for (int i = 0; i < Math.min(limit, sorted.size()); i++) {
                    User ranked = sorted.get(i);
                    ranking.put(new JSONObject().put("rank", i + 1).put("name", ranked.name).put("avatar", ranked.avatar).put("coins", ranked.coins));
                }
                return ranking;
            }
            default:
                throw new Refusal("H4000", "Unknown request " + path);
        }
    }

    private static User deviceUser(String device) {
        if (device == null) {
            return null;
        }
        return BY_DEVICE.computeIfAbsent(device, d -> {
            User u = new User();
            u.id = USERS.size() + 1;
            u.name = "Guest " + u.id;
            USERS.add(u);
            return u;
        });
    }

    /** Trades a WeChat code "<openid>.<n>" for that WeChat user, binding them to this device's user. */
    private static JSONObject login(String code, User u) throws JSONException {
        int dot = code.indexOf('.');
        if (dot <= 0) {
            throw new Refusal("H4000", "Bad WeChat code");
        }
        String openid = code.substring(0, dot);
        User user = BY_OPENID.computeIfAbsent(openid, o -> u);
        user.openid = openid;
        user.name = "WeChat " + openid;
        user.avatar = "https://img.coin.example/avatar/" + openid + ".png";
        String token = UUID.randomUUID().toString();
        BY_TOKEN.put(token, user);
        return user(user).put("token", token);
    }

    private static JSONObject user(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("uuid", u.uuid).put("name", u.name)
                .put("avatar", u.avatar).put("coinBalance", u.coins);
    }

    private static JSONArray items(User u, long[][] table, String prefix, long scale, int type) throws JSONException {
        JSONArray items = new JSONArray();
        for (long[] option : table) {
            String code = prefix + option[0];
            int left = (int) option[1] - u.used.getOrDefault(code, 0);
            long balance = type == 1 ? u.coins : u.red;
            items.put(new JSONObject().put("code", code).put("money", option[0]).put("targetAmount", option[0] * scale)
                    .put("status", left <= 0 ? 2 : balance >= option[0] * scale ? 1 : 0)
                    .put("amountType", type).put("remainTimes", left));
        }
        return items;
    }

    private static int taskStatus(User u, int id) {
        return u.claimed.contains(id) ? 2 : u.days >= id + 1 ? 1 : 0;
    }

    private static long taskNumber(int id) {
        return 50L * (id + 1);
    }

    private static void mustBeSignedIn(User u) {
        if (u.openid == null) {
            throw new Refusal("H4028", "Sign in with WeChat to withdraw");
        }
    }

    private static void record(User u, long money) throws JSONException {
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        u.records.put(new JSONObject().put("id", ++recordIds).put("method", "wechat").put("money", money)
                .put("taskState", 1).put("time", time));
        BROADCASTS.put(new JSONObject().put("name", u.name).put("money", money).put("time", time));
    }

    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
